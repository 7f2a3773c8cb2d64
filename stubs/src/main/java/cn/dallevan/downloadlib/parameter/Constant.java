/*
 * Stand-in for the outside download library: its constants.
 */
package cn.dallevan.downloadlib.parameter;

public class Constant {
    public static class ResourceType {
        public static final int RES_TYPE_HTTPS = 2;
    }
}
