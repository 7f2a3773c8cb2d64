package cn.dallevan.ftimpl.protocol.exception;

/**
 * The config holds no routes.
 */
public class RouteConfigException extends Exception {
    public RouteConfigException(String message) {
        super(message);
    }
}
