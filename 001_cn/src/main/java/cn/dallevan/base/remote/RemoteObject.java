/*
 * Runs one named remote call. createWithParams resolves a RemoteRequest from the registry, falling
 * back to the dynamic request, and initialises it with the caller's parameters. runHttpRequest
 * then posts the request body to its URL through a freshly built OkHttp client, applying the
 * custom DNS and the shared network interceptors, and hands the parsed response to the callback.
 * Around the call it opens and closes a RemoteStat record for the URL. executeAsync moves this
 * blocking work onto a TaskPool thread.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogHelper;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.dns.DnsConfig;
import cn.dallevan.base.security.CryptoParams;
import cn.dallevan.base.taskpool.TaskPool;
import cn.dallevan.base.utils.StringUtil;

import java.io.IOException;
import java.util.List;

/**
 * 封装执行远程操作所需的信息，对请求串和响应操作进行了封装
 */
public class RemoteObject<T extends RemoteResponse> {

    public interface GetCallback<T>{
        void done(T result);
    }

    private String objName; // Remote 对象名称
    private RemoteRequest request; // 请求对象
    private Class<?> objClass; // Response 类

    private static final String TAG = "RemoteObject";

    public static final String DYNAMIC_REQUEST_NAME = "dynamic.request";

    /**
     * 构造函数
     *
     * @param objName    Remote 对象名称
     * @param req        请求对象
     * @param objClass   Response 类
     */
    public RemoteObject(String objName, RemoteRequest req, Class<?> objClass) {
        this.objName = objName;
        this.request = req;
        this.objClass = objClass;
    }

    /**
     * 注册的远程对象
     *
     * @param objName    Remote 对象名称
     * @param objClass   Response 类
     */
    public static <T extends RemoteResponse> RemoteObject<T> create(String objName, Class<?> objClass) {
        return createWithParams(objName, objClass, null);
    }

    /**
     * 使用参数注册的远程对象
     *
     * @param objName    Remote 对象名称
     * @param objClass   Response 类
     * @param reqParams  请求参数
     */
    public static <T extends RemoteResponse> RemoteObject<T> createWithParams(String objName, Class<?> objClass, SDKParams reqParams) {
        RemoteRequest req = null;
        // 创建请求对象
        try {
            // Any exception while looking up or instantiating the request is printed, and the name
            // is then treated like an unregistered one.
            req = RemoteManager.getInstance().getRequestRegistry().createRequest(objName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 未注册时使用动态请求
        if (req == null) {
            // The fallback name must also be registered. If it is not, createRequest returns null
            // and the init call below throws NullPointerException.
            req = RemoteManager.getInstance().getRequestRegistry().createRequest(DYNAMIC_REQUEST_NAME);
        }
        // 初始化请求内容
        req.init(reqParams);
        return new RemoteObject<>(objName, req, objClass);
    }

    /**
     * Builds the response through objClass's no-arg constructor and returns null if that fails. If
     * parseBody fails, the instance is still returned, in whatever state parsing left it.
     */
    protected T parseResponse(byte[] body, CryptoParams encryptSpec, String url) {
        T response = null;
        try {
            response = (T) objClass.newInstance();
            response.parseBody(body, encryptSpec, url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void runHttpRequest(GetCallback<T> callback) {
        T obj = null;
        String url = null;
        try {
            url = request.getURL(objName); // 获取请求的 url
            RequestBody reqBody = request.getBody();
            // With an empty URL or a null body, no call is made and no stat record is opened.
            // Control then falls through to the null-body parse below.
            if (!StringUtil.isEmpty(url) && reqBody != null) {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                DnsConfig dnsSwitchConfig = SystemConfig.getInstance().getObject(DnsConfig.class);
                boolean dnsOpen = dnsSwitchConfig.isEnabled();
                // The stat records dnsOpen even in debug mode, where the system resolver is used
                // instead of the custom one.
                if (!RemoteManager.getInstance().isDebug() && dnsOpen) { // 非调试模式且开关打开时使用自定义 DNS
                    clientBuilder.dns(RemoteManager.getInstance().getDns());
                }
                // 统计使用
                RemoteManager.getInstance().getStat().startStat(url, dnsOpen);
                // 拦截器配置
                List<Interceptor> networkInterceptorList = RemoteManager.getInstance().getInterceptors();
                // These are added as network interceptors so that RemoteNetworkInterceptor can
                // read the live connection's address.
                int networkInterceptorSize = 
                 networkInterceptorList != null ? networkInterceptorList.size() : 0;
                for (int i = 0; i < networkInterceptorSize; i++) {
                    clientBuilder.addNetworkInterceptor(networkInterceptorList.get(i));
                }
                OkHttpClient client = clientBuilder.build();

                RemoteLog.debug(TAG + " >> runHttpRequest, url:" + url);
                Request req = new Request.Builder()
                        .url(url)
                        .post(reqBody)
                        .header("User-Agent", "FT")
                        .build();

                // Blocks until the response arrives. Use executeAsync to keep this off the caller's
                // thread.
                Response response = client.newCall(req).execute();
                // The HTTP status is not inspected, so any response body is read, parsed and
                // recorded as a success.
                ResponseBody responseBody = response.body();

                // 脱壳回包 ：对回包数据按照对应的规则进行解密，构造统一格式的回包
                obj = parseResponse(responseBody.bytes(), request.getEncryptSpec(), url);
                responseBody.close();
                RemoteManager.getInstance().getStat().endSuccess(url);
            }
        } catch (IOException e) {
            // If getURL threw, url is still null and endFailure finds no record, so nothing is
            // reported. The same holds for anything thrown before startStat ran.
            LogHelper.w(e.getMessage());
            e.printStackTrace();
            // 统计结束
            RemoteManager.getInstance().getStat().endFailure(url, RemoteErrorCodes.IO_ERROR, e.getMessage());
        } catch (Throwable e) {
            LogHelper.w(e.getMessage());
            e.printStackTrace();
            // 统计结束
            RemoteManager.getInstance().getStat().endFailure(url, RemoteErrorCodes.UNKNOWN_ERROR, e.getMessage());
        }
        // Parsing a null body still gives the callback a response instance, unless the response
        // class cannot be instantiated.
        if (obj == null) {
            // 脱壳回包 ：对回包数据按照对应的规则进行解密，构造统一格式的回包
            obj = parseResponse(null, request.getEncryptSpec(), url);
        }
        callback.done(obj);
    }

    /**
     * The callback runs on a TaskPool thread, not on the caller's thread.
     */
    public void executeAsync(final GetCallback<T> callback) {
        TaskPool.execute(new Runnable() {
            @Override
            public void run() {
                runHttpRequest(callback);
            }
        });
    }

    @Override
    public String toString() {
        String ret = "{";
        ret += "RemoteRequest:" + request + ",";
        ret += "ObjClass:" + objClass.toString();
        ret += "}";
        return ret;
    }


}
