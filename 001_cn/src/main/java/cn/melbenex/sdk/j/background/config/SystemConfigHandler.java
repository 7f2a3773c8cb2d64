package cn.melbenex.sdk.j.background.config;

import android.text.TextUtils;

import cn.melbenex.library.log.NGLog;
import cn.melbenex.sdk.config.ConfigManager;
import cn.melbenex.sdk.config2.SdkConfig;
import cn.melbenex.sdk.crypto.file.SafetyFile;
import cn.melbenex.sdk.protocol.ResponseHandler;
import cn.melbenex.sdk.stats.component.CacheComponent;
import cn.melbenex.sdk.utils.ContextHolder;
import cn.melbenex.sdk.utils.StringUtils;
import cn.melbenex.sdk.utils.prefs.Prefs;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;

/**
 * 处理后台下发的系统配置
 */
public class SystemConfigHandler extends ResponseHandler {
    private static final String responseTag = "SystemConfigResponse";
    private static NGLog log = NGLog.createNGLog(SystemConfigHandler.class.getName());
    public static final String filesDir = ContextHolder.getContext().getFilesDir().getAbsolutePath();
    private static final String clientConfigPath = filesDir + File.separatorChar
            + "clientConfig";

    private void deleteCacheFile() {
        try {
            File file = new File(clientConfigPath);
            file.delete();
        } catch (Exception e) {
        }
    }
    private void saveCache(JsonObject clientConfig) {
        if ((clientConfig != null) && (!clientConfig.entrySet().isEmpty())) {
            byte[] data = null;
            try {
                data = clientConfig.toString().getBytes();

                SafetyFile configFile
                        = new SafetyFile(clientConfigPath, "");
                configFile.write(data);
            } catch (Exception e) {
                log.w(e);
            }
        }
    }

    @Override
    protected boolean handleConfig(JsonObject data) {
        boolean ret = false;

        if (data != null) {
            String si = Prefs.identity.getString("", null);
            if (StringUtils.isEmpty(si)) {
                JsonElement siEle = data.get("");
                if (siEle == null) {
                    log.e("SI from remote is empty.");
                    return false;
                }
                si = siEle.getAsString();
                if (StringUtils.isEmpty(si)) {
                    log.e("SI from remote is empty.");
                    return false;
                }
                Prefs.identity.putString("", si);
                if (TextUtils.isEmpty(CacheComponent.getSi())) {
                    CacheComponent.setSi(si);
                }
            }

            try {
                JsonElement element = data.get("configCheckTime");
                if (element != null) {
                    long newValue = element.getAsLong();
                    if (newValue > 0) {
                        Prefs.config.putLong("", newValue);
                    }
                }
            } catch (Exception e) {
                log.w(e);
            }

            JsonObject clientConfig = data.getAsJsonObject("clientConfig");
            if (clientConfig == null) {
                ret = false;
            } else {
                if (clientConfig.entrySet().isEmpty()) {
                    /* 内容为空时不更新本地配置 */
                    ret = true;
                } else {
                    JsonObject agaConfig = clientConfig.getAsJsonObject("agaConfig");
                    if(agaConfig != null)
                    {
                        Gson gson = new Gson();
                        SdkConfig sc = gson.fromJson(agaConfig, SdkConfig.class);
                        SdkConfig.getInstance().setExpire(sc.getExpire());
                        if (agaConfig.has("heartTime")) { // absent: sc holds the stored value, already in ms
                            SdkConfig.getInstance().setHeartTime(sc.getHeartTime() * SdkConfig.ONE_SECOND_MS); // 秒转换为毫秒
                        }
                        SdkConfig.getInstance().setBlackList(sc.getBlackList());
                        SdkConfig.getInstance().setMaxStoreSize(sc.getMaxStoreSize());
                        SdkConfig.getInstance().setMaxUpload(sc.getMaxUpload());
                        if (agaConfig.has("uploadTime")) { // absent: sc holds the stored value, already in ms
                            SdkConfig.getInstance().setUploadTime(sc.getUploadTime() * SdkConfig.ONE_SECOND_MS); // 秒转换为毫秒
                        }
                        SdkConfig.getInstance().setRetryCount(sc.getRetryCount());
                        SdkConfig.getInstance().setForbiddenKeys(sc.getForbiddenKeys());
                        SdkConfig.getInstance().setDiscardStrategy(sc.getDiscardStrategy());
                        SdkConfig.getInstance().setNotCoreEvents(sc.getNotCoreEvents());

                        log.d("agaConfig=%s", agaConfig.toString());
                    }
                    JsonPrimitive needEmptyConfigJson = clientConfig.getAsJsonPrimitive("needEmptyConfig");
                    if(needEmptyConfigJson != null && needEmptyConfigJson.getAsBoolean())
                    {
                        deleteCacheFile();
                        clientConfig = null;
                    }

                    if(clientConfig != null) {
                        saveCache(clientConfig);
                        ConfigManager.getInstance().setServerConfig(clientConfig);
                    }
                    ret = true;
                }
            }
        }

        return ret;
    }
}
