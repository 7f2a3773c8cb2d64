package cn.dallevan.ftimpl.protocol.exception;

/**
 * A service name without the "prefix." part that routes are matched on.
 */
public class InvalidServiceNameException extends Exception {
    public InvalidServiceNameException(String message) {
        super(message);
    }
}
