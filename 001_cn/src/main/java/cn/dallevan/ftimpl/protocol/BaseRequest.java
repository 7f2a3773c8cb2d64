package cn.dallevan.ftimpl.protocol;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteRequest;
import cn.dallevan.base.security.CryptoParams;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.crypto.SecureCipher;
import cn.dallevan.ftimpl.protocol.host.HostProvider;
import cn.dallevan.ftimpl.protocol.host.HostProviderImpl;

import okhttp3.RequestBody;

/**
 * A request to the SDK's server: the payload goes in an EncryptedRequest envelope, and the URL is
 * the route's base URL followed by the service name. Subclasses fill their @Expose fields in init,
 * or return another payload from buildPayload.
 */
public class BaseRequest implements RemoteRequest {
    private static final HostProvider hostProvider = new HostProviderImpl();

    private EncryptedRequest envelope;

    public BaseRequest() {
    }

    @Override
    public void init(SDKParams params) {
    }

    /**
     * By default the request itself, of which only the @Expose fields are sent.
     */
    protected Object buildPayload() {
        return this;
    }

    @Override
    public RequestBody getBody() {
        envelope = new EncryptedRequest().setData(buildPayload());
        return envelope.toRequestBody(new SecureCipher());
    }

    /**
     * The key, IV and mode the body was sent with; the response comes back under the same ones.
     */
    @Override
    public CryptoParams getEncryptSpec() {
        return envelope != null ? envelope.getCipher() : null;
    }

    @Override
    public String getURL(String objName) {
        String host = hostProvider.getHost(objName);
        if (StringUtil.isEmpty(host)) {
            return null;
        }
        return host.endsWith("/") ? host + objName : host + "/" + objName;
    }
}
