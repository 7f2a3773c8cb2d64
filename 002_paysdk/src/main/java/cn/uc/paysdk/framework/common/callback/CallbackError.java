/*
 * Immutable callback error. Unlike SDKError, its constructor takes the code first and the message
 * second.
 */
package cn.uc.paysdk.framework.common.callback;

/**
 * 回调错误
 */
public class CallbackError {

    private final int code;
    private final String message;

    public CallbackError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
