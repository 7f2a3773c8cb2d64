package cn.dallevan.log.model;

/**
 * Builds error and crash logs: the message and where it came from.
 */
public class LogFactory {

    public static LogEntry create(int type, String content, String clazz, String method) {
        return new LogEntry(type)
                .put("content", content)
                .put("class", clazz)
                .put("method", method);
    }
}
