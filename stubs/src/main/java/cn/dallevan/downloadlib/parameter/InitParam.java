/*
 * Stand-in for the outside download library: who uses it.
 */
package cn.dallevan.downloadlib.parameter;

public class InitParam {
    public String mAppKey;
    public String mAppName;
    public String mAppVersion;
    public String mPartnerId;
}
