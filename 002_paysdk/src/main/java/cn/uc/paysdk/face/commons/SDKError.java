/*
 * Immutable error holding a message and a numeric code, both fixed at construction; the
 * constructor takes the message first.
 */
package cn.uc.paysdk.face.commons;

/**
 * SDK错误
 */
public class SDKError {

    private final String message;
    private final int code;

    public SDKError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
