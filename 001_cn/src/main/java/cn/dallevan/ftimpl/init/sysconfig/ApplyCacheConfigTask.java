package cn.dallevan.ftimpl.init.sysconfig;

import com.google.gson.JsonObject;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.security.CipherProvider;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task.TaskItem;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.assets.AssetFiles;

/**
 * Applies the game's bundled config (routes and switches), opened with the local key that
 * ExtractRsaKeyTask set, as SystemConfig's local config before any request goes out.
 */
public class ApplyCacheConfigTask extends TaskItem {
    private static final String TAG = "ApplyCacheConfigTask";

    @Override
    public void run() {
        try {
            byte[] encrypted = StreamUtil.readAndClose(AppContextHelper.assets().open(AssetFiles.CONFIG_FILE));
            JsonObject config = GsonUtil.toJsonObject(CipherProvider.getInstance().decrypt(encrypted));
            if (config != null) {
                SystemConfig.getInstance().setLocalConfig(config);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "bundled config not applied: " + e);
        }
    }
}
