/*
 * Stand-in for the download library's extra source of a task: another URL for the same file.
 */
package cn.dallevan.downloadlib.parameter;

public class ServerResourceParam {
    public String mUrl;
    public int mResType;
}
