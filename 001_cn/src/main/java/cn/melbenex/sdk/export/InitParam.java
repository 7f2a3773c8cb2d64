/*
 * Plain holder of the values passed to IXDataSdk.onCreate and onUpdate. Every field is public and
 * mutable, with no defaults or validation, and EMPTY is a literal marker string kept beside them.
 */
package cn.melbenex.sdk.export;

import android.content.Context;

public class InitParam {

    public static final String EMPTY = "empty";

    /**
     * 初始化参数
     */
    public Context context;
    public String apiServer;
    public String apiToken;
    public String si;
    public String appId;
    public String sdkVer;
    public String channelId;
    public String subChannelId;
    public String gameId;
    public String serverId;
    public String roleId;
    public String roleName;
    public String accountId;
    public String roleLevel;
    public String bizSrc;
    public String serverName;
    public String ucId;
    public String creator;
    public String userType;
}
