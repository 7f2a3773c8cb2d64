/*
 * Holds preference key names, each built by joining a short name to a common namespace prefix so
 * these keys stay apart from other preferences.
 */
package cn.melbenex.sdk.utils.prefs;

/**
 * Prefs 保存的键
 */
public class PrefKeys {

    /**
     * Every key below is this prefix plus a suffix; clientVersion, for example, is the prefix
     * followed by "cver", so changing the prefix renames every stored key.
     */
    private final static String prefix = "cn.melbenex.xdatasdk.pref.";//前缀
    
    public final static String clientVersion = prefix + "cver";//客户端版本号
    public final static String configCheckTime = prefix + "config_check_time";
    public final static String sessionInterval = prefix + "si";
    public final static String configMd5 = prefix + "config_md5";
    public final static String heartTime = prefix + "heartTime";
    public final static String uploadTime = prefix + "uploadTime";
    public final static String retryCount = prefix + "retryCount";
    public final static String maxUpload = prefix + "maxUpload";
    public final static String maxStoreSize = prefix + "maxStoreSize";
    public final static String expire = prefix + "expire";
    public final static String blackList = prefix + "blackList";
    public final static String discardStrategy = prefix + "discardStrategy";
    public final static String forbiddenKeys = prefix + "ForbiddenKeys";
    public static final String notCoreEvents = prefix + "notCoreEvents";
}
