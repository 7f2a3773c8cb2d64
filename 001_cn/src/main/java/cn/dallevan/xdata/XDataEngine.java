package cn.dallevan.xdata;

import android.content.Context;

import cn.dallevan.apk.ApkInfoUtil;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.FTGameSdkImpl;
import cn.dallevan.ftimpl.protocol.host.HostProviderImpl;
import cn.melbenex.sdk.config2.RemoteObjNames;
import cn.melbenex.sdk.export.InitCallback;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.export.XDataSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The core's use of the XData SDK: started once init has succeeded, fed the role the game sets,
 * its events, and the game Activity's lifecycle.
 */
public class XDataEngine {
    private static final String TAG = "XDataEngine";
    private static final XDataEngine INSTANCE = new XDataEngine();

    /** The values XData was started with; a later onCreate starts it again with them. */
    private InitParam initParam;

    public static XDataEngine getInstance() {
        return INSTANCE;
    }

    public void onInitSuccess() {
        Context context = AppContextHelper.appContext();
        InitParam param = new InitParam();
        param.context = context;
        param.sdkVer = FTGameSdkImpl.getVersion();
        param.channelId = FTGameSdk.getChannelId(context);
        param.subChannelId = FTGameSdk.getSubChannelId(context);
        param.gameId = ApkInfoUtil.getConfigValue(context, "GAMEID");
        // XData's services are the server's too: its base URL is the one the config routes them to
        param.apiServer = new HostProviderImpl().getHost(RemoteObjNames.COLLECT_LOG);
        initParam = param;
        start();
    }

    private void start() {
        XDataSdk.getInstance().onCreate(initParam, new InitCallback() {
            @Override
            public void onSuccess() {
                LogHelper.d(TAG, "xdata started");
            }

            @Override
            public void onFailed(String message) {
                LogHelper.w(TAG, "xdata not started: " + message);
            }
        });
    }

    public void reportRole(SDKParams params) {
        InitParam param = new InitParam();
        param.roleId = text(params, "roleId");
        param.roleName = text(params, "roleName");
        param.roleLevel = text(params, "roleLevel");
        param.serverId = text(params, "zoneId");
        param.serverName = text(params, "zoneName");
        XDataManager.getInstance().reportInitParam(param);
    }

    private static String text(SDKParams params, String key) {
        Object value = params.get(key, null);
        return value == null ? "" : value.toString();
    }

    /**
     * False when XData did not take the event (not started yet, or the name is empty).
     */
    public boolean commitEvent(String eventName, Map<String, Object> kvMap) {
        Map<String, String> values = new HashMap<>();
        if (kvMap != null) {
            for (Map.Entry<String, Object> e : kvMap.entrySet()) {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        try {
            XDataSdk.getInstance().commitEvent(eventName, values);
            return true;
        } catch (XDataException e) {
            LogHelper.w(TAG, "event " + eventName + " not committed: " + e.getMessage());
            return false;
        }
    }

    public void onCreate() {
        if (initParam != null) {
            start();
        }
    }

    public void onResume() {
        XDataSdk.getInstance().onResume();
    }

    public void onPause() {
        XDataSdk.getInstance().onPause();
    }

    public void onDestroy() {
        XDataSdk.getInstance().onDestroy();
    }
}
