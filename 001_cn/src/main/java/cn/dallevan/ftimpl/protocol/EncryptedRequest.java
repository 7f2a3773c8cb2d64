/*
 * Turns a request object into an encrypted OkHttp body. Gson serializes the instance (a random id,
 * client info and the payload), and the bytes are gzipped when they pass a shared size limit. They
 * are then encrypted by SecureCipher and wrapped in PostData with the cipher version and the key
 * and IV names. The resulting CryptoParams stay on the instance for getCipher.
 */
package cn.dallevan.ftimpl.protocol;

import android.util.Base64;
import android.util.Pair;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import cn.dallevan.base.security.CipherManager;
import cn.dallevan.base.security.CryptoParams;
import cn.dallevan.base.security.EncryptMode;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.ZipUtil;
import cn.dallevan.ftimpl.crypto.SecureCipher;

import java.util.UUID;

public class EncryptedRequest {

    /**
     * Outer JSON envelope that is actually sent; Gson writes it with the one-letter keys v, k, i
     * and d.
     */
    public static class PostData {

        @SerializedName(value = "v")
        @Expose
        private int version;

        @SerializedName(value = "k")
        @Expose
        private String key;

        @SerializedName(value = "i")
        @Expose
        private String iv;

        @SerializedName(value = "d")
        @Expose
        private String body;
    }

    /**
     * Size threshold in bytes for gzipping, shared by all instances; setMaxBodyLength changes it
     * for every later request.
     */
    private static long maxBodyLength = 4 * 1024;
    /**
     * Placeholder stored instead of null so data always holds an object.
     */
    private static final Object nullMarker = new Object();

    @SerializedName(value = "id")
    @Expose
    private String requestId;
    @SerializedName(value = "client")
    @Expose
    private Object client;
    @SerializedName(value = "data")
    @Expose
    private Object data;
    private CryptoParams cipher;

    public EncryptedRequest() {
        // 32 hex characters: the UUID string with its four dashes removed.
        this.requestId = UUID.randomUUID().toString().replace("-", "");
        this.client = DeviceInfo.getClientInfo();
        this.data = nullMarker;
    }

    public static void setMaxBodyLength(long maxLength) {
        maxBodyLength = maxLength;
    }

    public EncryptedRequest setData(Object data) {
        this.data = (null == data) ? nullMarker : data;
        return this;
    }

    /**
     * Stores the returned CryptoParams in the cipher field as a side effect; buildPostData reads
     * the key and IV names from it afterwards, so this must run first. Android's Base64.DEFAULT
     * output contains line breaks.
     */
    protected String encryptBody(SecureCipher security, byte[] source, EncryptMode encryptMode) throws Exception {
        Pair<CryptoParams, byte[]> result = security.encrypt(source);

        cipher = result.first;
        cipher.setMode(encryptMode);

        return new String(Base64.encode(result.second, Base64.DEFAULT));
    }

    protected PostData buildPostData(SecureCipher security) throws Exception {
        byte[] source = GsonUtil.gson().toJson(this).getBytes();
        Check.isTrue(source != null);

        EncryptMode encryptMode = EncryptMode.RA;
        // Strictly greater: with the default 4096, a 4096-byte JSON is sent as RA, while a
        // 5000-byte one is gzipped and marked GZ_RA.
        if (source.length > maxBodyLength) {
            source = ZipUtil.gzip(source);
            encryptMode = EncryptMode.GZ_RA;
        }
        String encrypted = encryptBody(security, source, encryptMode);
        Check.isTrue(!StringUtil.isEmpty(encrypted));

        PostData postData = new PostData();
        postData.version = CipherManager.getInstance().getVersion();
        postData.iv = this.cipher.getIvName();
        postData.key = this.cipher.getKeyName();
        postData.body = encrypted;
        return postData;
    }

    public RequestBody toRequestBody(SecureCipher security) {
        RequestBody requestBody = null;
        try {
            PostData postData = buildPostData(security);
            String json = GsonUtil.gson().toJson(postData);
            requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), json.getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    public CryptoParams getCipher() {
        return cipher;
    }
}
