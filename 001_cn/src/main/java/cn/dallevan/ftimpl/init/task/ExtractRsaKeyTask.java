package cn.dallevan.ftimpl.init.task;

import com.google.gson.JsonObject;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task.TaskItem;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.assets.AssetFiles;
import cn.dallevan.ftimpl.init.key.PublicKeyLoader;

/**
 * First step of init: the keys bundled in the assets. The server's public key goes to
 * CipherManager (until system.getSecurityKey replaces it), the AES key and IV of the local files
 * to CipherProvider.
 */
public class ExtractRsaKeyTask extends TaskItem {
    private static final String TAG = "ExtractRsaKeyTask";

    @Override
    public void run() {
        try {
            byte[] content = StreamUtil.readAndClose(AppContextHelper.assets().open(AssetFiles.KEY_FILE));
            JsonObject keys = GsonUtil.toJsonObject(content);
            new PublicKeyLoader().applyKeys(keys.get("publicKey").getAsString(),
                    StringUtil.fromHexString(keys.get("key").getAsString()),
                    StringUtil.fromHexString(keys.get("iv").getAsString()));
        } catch (Exception e) {
            LogHelper.e(TAG, "bundled keys not loaded: " + e);
        }
    }
}
