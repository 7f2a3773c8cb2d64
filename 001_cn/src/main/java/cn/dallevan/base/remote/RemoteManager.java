/*
 * Keeps the remote layer's shared state in one lazily created instance: the request registry, the
 * list of OkHttp network interceptors, the RemoteStat recorder, the debug flag and the DNS
 * manager. init must run before getDns or getRequestRegistry is used, because both depend on
 * objects created there. RemoteObject reads all of this state for each request it sends.
 */
package cn.dallevan.base.remote;

import android.content.Context;

import okhttp3.Interceptor;
import cn.dallevan.base.remote.dns.IDnsAdapter;
import cn.dallevan.base.remote.dns.RemoteDns;
import cn.dallevan.base.remote.dns.RemoteDnsManager;

import java.util.ArrayList;
import java.util.List;

public class RemoteManager {

    /**
     * Marked volatile so that the double-checked locking in getInstance cannot give another thread
     * a partly constructed instance.
     */
    private static volatile RemoteManager instance;
    private RemoteConfig config;
    // 请求注册表
    private RequestRegistry requestRegistry;
    // 网络拦截器
    private List<Interceptor> interceptors = new ArrayList<>();
    // 请求统计类
    private RemoteStat stat = new RemoteStat();

    private boolean debug = false; // 默认为线上环境

    // DNS信息封装
    private RemoteDnsManager dnsManager;

    public static RemoteManager getInstance() {
        if (instance == null) {
            synchronized (RemoteManager.class) {
                if (instance == null) {
                    instance = new RemoteManager();
                }
            }
        }
        return instance;
    }

    public void init(RemoteConfig config) {
        this.config = config;
        initialize();
    }

    public RequestRegistry getRequestRegistry() {
        return requestRegistry;
    }

    /**
     * Before init runs, the DNS manager is null, so this call throws NullPointerException.
     */
    public RemoteDns getDns() {
        return dnsManager.getRemoteDns();
    }

    public RemoteStat getStat() {
        return this.stat;
    }

    public List<Interceptor> getInterceptors() {
        return this.interceptors;
    }

    /**
     * 是否为调试模式
     *
     * @return 默认为线上环境
     */
    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Does nothing if init has not run, because the DNS manager is created there.
     */
    public void shutdown() {
        if (dnsManager != null) {
            dnsManager.shutdown();
        }
    }

    /**
     * The order matters. First debug is copied. Then the request classes from configClass are
     * registered, and a null configClass fails inside getFields. Next the DNS manager is
     * configured with the context and adapter. Last, the interceptor that records connection IPs
     * is added.
     */
    private void initialize() {
        this.debug = this.config.debug;
        requestRegistry = RequestRegistry.getInstance();
        // 远端配置
        requestRegistry.register(config.configClass);
        // 对 dnsManager 对象进行初始化
        dnsManager = new RemoteDnsManager();
        dnsManager.configure(config.context, config.dnsAdapter);
        interceptors.add(new RemoteNetworkInterceptor());
    }

    public static class RemoteConfig {
        Context context;
        IDnsAdapter dnsAdapter;
        Class configClass;
        boolean debug = false; // 默认为线上环境

        public static class Builder {
            RemoteConfig config;
            public Builder(Context context) {
                config = new RemoteConfig();
                config.context = context;
            }

            public Builder setDnsAdapter(IDnsAdapter dnsAdapter) {
                config.dnsAdapter = dnsAdapter;
                return this;
            }

            public Builder setConfigClass(Class configClass) {
                config.configClass = configClass;
                return this;
            }

            public Builder setDebug(boolean isDebug){
                config.debug = isDebug;
                return this;
            }

            /**
             * Returns the builder's own instance, so later setter calls on the same builder still
             * change the config it returned.
             */
            public RemoteConfig build() {
                return config;
            }
        }
    }
}
