/*
 * Holds the service names as constants. Each @RemoteRequestKey pairs a service name with the class
 * that builds its body. init hands this class to RemoteManager along with an HTTP-DNS adapter, and
 * it does so once per process.
 */
package cn.dallevan.ftimpl.protocol;

import android.content.Context;

import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.remote.RemoteRequestKey;
import cn.dallevan.base.remote.dns.DnsAdapterImpl;
import cn.dallevan.ftimpl.login.checklogin.CheckLoginEx;
import cn.dallevan.ftimpl.login.token.TokenParams;
import cn.dallevan.ftimpl.protocol.json.JsonRequest;
import cn.dallevan.log.request.LogUploadRequest;
import cn.dallevan.scan.qrcode.QrAuthProtocol;
import cn.dallevan.scan.qrcode.QrLoginProtocol;

/**
 * The services whose request bodies have their own class; any other service is sent as a
 * dynamic request. init registers them with RemoteManager.
 */
public class RequestConfig {
    /**
     * A service with no constant of its own is sent through JsonRequest.
     */
    @RemoteRequestKey(clasz = JsonRequest.class)
    public static final String DYNAMIC_REQUEST = RemoteObject.DYNAMIC_REQUEST_NAME;
    @RemoteRequestKey(clasz = BaseRequest.class)
    public static final String SECURITY_KEY = "system.getSecurityKey";
    @RemoteRequestKey(clasz = BaseRequest.class)
    public static final String CONFIG_CHECK = "system.config.check";
    @RemoteRequestKey(clasz = LogUploadRequest.class)
    public static final String LOG_UPLOAD = "log.collect.sdklog";
    @RemoteRequestKey(clasz = CheckLoginEx.class)
    public static final String LOGIN = "account.login";
    @RemoteRequestKey(clasz = TokenParams.class)
    public static final String TOKEN_EXCHANGE = "token.exchange";
    @RemoteRequestKey(clasz = QrLoginProtocol.class)
    public static final String QRCODE_LOGIN = "account.qrcode.login";
    @RemoteRequestKey(clasz = QrAuthProtocol.class)
    public static final String QRCODE_PAY_DETAIL = "pay.qrcode.queryDetail";

    /**
     * Read and written only inside the synchronized init, so concurrent callers see a consistent
     * value.
     */
    private static boolean initialized;

    private RequestConfig() {
    }

    /**
     * Sets up the remote pipeline once per process: the request classes above and HTTP-DNS.
     */
    public static synchronized void init(Context context) {
        // A repeated call returns at once, so RemoteManager is configured only once.
        if (initialized) {
            return;
        }
        // The application context is passed, so an Activity given as context is not kept alive by
        // the remote pipeline.
        RemoteManager.getInstance().init(new RemoteManager.RemoteConfig.Builder(context.getApplicationContext())
                .setConfigClass(RequestConfig.class)
                .setDnsAdapter(new DnsAdapterImpl(false))
                .build());
        initialized = true;
    }
}
