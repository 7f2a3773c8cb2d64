package cn.melbenex.sdk.export;

/**
 * Thrown when the SDK cannot take a call: not initialised yet, or an argument it cannot use.
 */
public class XDataException extends Exception {
    public XDataException(String message) {
        super(message);
    }
}
