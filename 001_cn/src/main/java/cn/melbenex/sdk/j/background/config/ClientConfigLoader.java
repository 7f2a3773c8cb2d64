package cn.melbenex.sdk.j.background.config;

import android.os.Environment;

import cn.melbenex.library.log.NGLog;
import cn.melbenex.sdk.config.ConfigManager;
import cn.melbenex.sdk.crypto.CryptoManager;
import cn.melbenex.sdk.crypto.file.SafetyFile;
import cn.melbenex.sdk.io.StreamUtils;
import cn.melbenex.sdk.loader.ConfigLoader;
import cn.melbenex.sdk.source.AssetSource;
import cn.melbenex.sdk.source.FileSource;
import cn.melbenex.sdk.utils.ContextHolder;
import cn.melbenex.sdk.utils.GsonProvider;
import cn.melbenex.sdk.utils.prefs.Prefs;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;

/**
 * 加载内置配置与缓存配置
 */
public class ClientConfigLoader extends ConfigLoader {

    private static NGLog log = NGLog.createNGLog(ClientConfigLoader.class.getName());
    public static final String dataDirectory = ContextHolder.getContext().getFilesDir().getAbsolutePath();
    private static final String clientConfigPath = dataDirectory + File.separatorChar + "clientConfig";

    public ClientConfigLoader() {
        super(new FileSource(clientConfigPath), null);
    }

    @Override
    protected Object parse(InputStream is) {
        return parseStream(is);
    }

    private JsonObject applyCachedConfig(byte[] content) {
        JsonObject root = null;

        if ((content != null) && (content.length > 0)) {
            root = GsonProvider.toJsonObject(content);
            if (root != null) {
                ConfigManager.getInstance().setServerConfig(root);
            }
        }

        return root;
    }

    private JsonObject applyBundledConfig(byte[] content) {
        JsonObject root = null;

        if ((content != null) && (content.length > 0)) {
            root = GsonProvider.toJsonObject(content);
            if (root != null) {
                ConfigManager.getInstance().setLocalConfig(root);
            }
        }

        return root;
    }

    private byte[] readCacheFile() {
        byte[] content = null;

        File cacheFile = new File(clientConfigPath);
        if (cacheFile.exists()) {
            SafetyFile configFile = new SafetyFile(clientConfigPath, "");
            try {
                content = configFile.read();
            } catch (Exception e) {
                log.w(e);
            }
        }

        return content;
    }

    private byte[] readBundledConfig() {
        InputStream is = new AssetSource(ContextHolder.getContext(),
                File.separatorChar + "clientConfig").open();

        if (is == null) {
            return null;
        } else {
            return CryptoManager.getInstance().decrypt(StreamUtils.readBytes(is));
        }
    }

    @Override
    protected void loadConfig() {
        JsonObject root = null;

        try {
            /* 取内置的配置 */
            byte[] configBytes = readBundledConfig();

            /* 应用内置配置 */
            applyBundledConfig(configBytes);

            byte[] cacheBytes = readCacheFile();

            if (cacheBytes == null) {
                Prefs.config.remove("");
                root = GsonProvider.toJsonObject(configBytes);
            } else {
                /* 读取缓存 */
                root = applyCachedConfig(cacheBytes);
            }
        }
        finally {
            onConfigLoaded(root);
        }
    }

    protected JsonObject parseStream(InputStream is) {
        log.d("Won't reach here.");
        return null;
    }

}
