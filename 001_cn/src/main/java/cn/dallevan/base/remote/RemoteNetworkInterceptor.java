/*
 * Records, for each request, the IP address that OkHttp actually connected to, by reading the
 * route's socket address and passing it to RemoteStat.recordDnsIp keyed by the request URL. It
 * must be added as a network interceptor, where chain.connection() is available. Any exception
 * while reading the address is only logged, and the request proceeds unchanged.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.log.LogHelper;
import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * DNS 网络统计
 */
public class RemoteNetworkInterceptor implements Interceptor {
    private static final String TAG = "RemoteNetworkInterceptor";
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            // 获取真实的ip以及主机名
            InetSocketAddress address = chain.connection().route().socketAddress();
            String outIpAddress = address.getAddress().getHostAddress();
            String host = address.getHostName();

            RemoteLog.debug(TAG + " >> intercept, host:" + host + " , target ip:" + outIpAddress);
            // 记录统计信息，记录使用的 ip
            RemoteManager.getInstance().getStat().recordDnsIp(chain.request().url().toString(),outIpAddress);
        } catch (Exception e) {
            LogHelper.e(TAG + " >> intercept err:" + e.getMessage());
        }
        return chain.proceed(chain.request());
    }
}
