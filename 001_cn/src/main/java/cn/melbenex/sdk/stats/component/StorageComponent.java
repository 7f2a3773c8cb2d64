/*
 * Game and role fields live per instance in the inherited map, while appId and the API server are
 * static, so the last update on any instance sets them for all readers, such as UploadTask.
 */
package cn.melbenex.sdk.stats.component;

import cn.melbenex.library.BuildConfig;
import cn.melbenex.sdk.export.InitParam;

import org.json.JSONObject;

/**
 * The app and game the SDK reports for, and the server it reports to.
 */
public class StorageComponent extends InfoComponent {

    private static volatile String appId;
    private static volatile String apiServer;

    public static String getAppId() {
        return appId;
    }

    /** InitParam.apiServer, else the library's default; ends with '/'. */
    public static String getApiServer() {
        // Example: "host/api" becomes "host/api/", so a method name can be appended directly; with
        // nothing set the build-time default is used.
        String server = apiServer != null ? apiServer : BuildConfig.API_SERVER;
        return server.endsWith("/") ? server : server + "/";
    }

    @Override
    public void update(InitParam param) {
        // The static fields skip InitParam.EMPTY handling: null keeps the old value, any other
        // value replaces it.
        if (param.appId != null) {
            appId = param.appId;
        }
        if (param.apiServer != null) {
            apiServer = param.apiServer;
        }
        set("gameId", param.gameId);
        set("serverId", param.serverId);
        set("serverName", param.serverName);
        set("roleId", param.roleId);
        set("roleName", param.roleName);
        set("roleLevel", param.roleLevel);
        set("sdkVer", param.sdkVer);
        set("bizSrc", param.bizSrc);
    }

    public JSONObject getGameInfo() {
        return toJson();
    }
}
