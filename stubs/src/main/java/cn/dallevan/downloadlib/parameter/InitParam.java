/*
 * Stand-in for the download library's init parameters (the library is not served by any
 * registry): the values NgDownloadManager sets.
 */
package cn.dallevan.downloadlib.parameter;

public class InitParam {
    public String mAppKey;
    public String mAppName;
    public String mAppVersion;
    public String mPartnerId;
}
