/*
 * Stand-in for the outside download library: one address a task's file can be fetched from.
 */
package cn.dallevan.downloadlib.parameter;

public class ServerResourceParam {
    public String mUrl;
    public int mResType;
}
