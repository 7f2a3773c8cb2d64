/*
 * Decodes a server reply in a fixed order: Base64, then decryption with the request's
 * CryptoParams, then an optional gunzip, then JSON. Each failure records its own state code and
 * message. Subclasses supply only parseData, and optionally parseErrorData. Callers read the
 * outcome through success, stateCode, message and composeMsg once parseBody has run.
 */
package cn.dallevan.ftimpl.protocol;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.dallevan.base.remote.RemoteErrorCodes;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.security.CryptoParams;
import cn.dallevan.base.security.EncryptMode;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.ZipUtil;
import cn.dallevan.ftimpl.crypto.SecureCipher;

/**
 * A response from the SDK's server. The body is Base64 of the inner JSON encrypted with the
 * request's key and IV (gzipped first when the request was): {"state":{"code","msg"},"data":{}}.
 * Code 2000000 hands data to parseData; code 4001100 hands it to parseErrorData.
 */
public abstract class BaseProtocol implements RemoteResponse {
    /**
     * Stays INVALID_CODE until parseBody sets a code, so a response that was never parsed reports
     * that code.
     */
    private int stateCode = RemoteErrorCodes.INVALID_CODE;
    private String message;
    private String url;
    private boolean success;

    public BaseProtocol() {
    }

    @Override
    public void parseBody(byte[] body, CryptoParams encryptSpec, String url) {
        this.url = url;
        // A null or zero-length body stops here, before any decoding.
        if (body == null || body.length == 0) {
            setState(RemoteErrorCodes.RESPONSE_EMPTY, "response empty");
            return;
        }
        byte[] plain;
        // A Base64 error or a failing decrypt is caught and treated like a null result, so both
        // end as DECRYPT_ERROR.
        try {
            plain = new SecureCipher().decrypt(Base64.decode(body, Base64.DEFAULT), encryptSpec);
        } catch (Exception e) {
            plain = null;
        }
        if (plain == null) {
            setState(RemoteErrorCodes.DECRYPT_ERROR, "response decrypt failed");
            return;
        }
        try {
            // The response follows the request's mode, so only a gzipped request gives a body that
            // must be unzipped after decryption.
            if (encryptSpec.getMode() == EncryptMode.GZ_RA) {
                plain = ZipUtil.gunzip(plain);
            }
            JsonObject root = GsonUtil.toJsonObject(plain);
            // A missing "state" object or "code" throws here and ends in the catch below as
            // RESPONSE_PARSE_ERROR.
            JsonObject state = root.getAsJsonObject("state");
            stateCode = state.get("code").getAsInt();
            JsonElement msg = state.get("msg");
            message = msg != null && !msg.isJsonNull() ? msg.getAsString() : null;
            JsonElement dataElement = root.get("data");
            JsonObject data = dataElement != null && dataElement.isJsonObject() ? dataElement.getAsJsonObject() : null;
            // Only the success code can set success to true, and only when parseData accepts the
            // data. Any other server code keeps success false along with the server's own code and
            // msg.
            if (stateCode == RemoteErrorCodes.SUCCESS) {
                success = parseData(data);
                if (!success) {
                    setState(RemoteErrorCodes.RESPONSE_PARSE_ERROR, "response data invalid");
                }
            } else if (stateCode == RemoteErrorCodes.ORDER_ERROR) {
                parseErrorData(data);
            }
        } catch (Exception e) {
            success = false;
            setState(RemoteErrorCodes.RESPONSE_PARSE_ERROR, "response parse failed: " + e.getMessage());
        }
    }

    protected abstract boolean parseData(JsonObject data);

    /**
     * Data that comes with code 4001100; ignored unless a subclass reads it.
     */
    protected boolean parseErrorData(JsonObject data) {
        return false;
    }

    private void setState(int code, String msg) {
        stateCode = code;
        message = msg;
    }

    @Override
    public boolean success() {
        return success;
    }

    @Override
    public int stateCode() {
        return stateCode;
    }

    @Override
    public String message() {
        return message;
    }

    @Override
    public String composeMsg() {
        // For example: "code:5, msg:null, url:…" when the server sent no msg.
        return "code:" + stateCode + ", msg:" + message + ", url:" + url;
    }
}
