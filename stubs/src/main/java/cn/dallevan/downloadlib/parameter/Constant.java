/*
 * Stand-in for the download library's constants: result codes and resource types.
 */
package cn.dallevan.downloadlib.parameter;

public class Constant {
    public static final int OK = 10000;
    public static final int ERROR = 10001;
    public static final int NO_TASK = 10002;
    public static final int TASK_RUNNING = 10006;

    public static class ResourceType {
        public static final int RES_TYPE_HTTP = 1;
        public static final int RES_TYPE_HTTPS = 2;
    }
}
