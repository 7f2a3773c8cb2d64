/*
 * Builds a new JsonObject on each call from the Build fields, the UTDevice id of the app context
 * and the stored game id.
 */
package cn.dallevan.ftimpl.protocol;

import android.os.Build;

import com.google.gson.JsonObject;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ta.utdid2.device.UTDevice;

/**
 * The "client" part of every request: the device and the game it runs.
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    public static Object getClientInfo() {
        JsonObject client = new JsonObject();
        client.addProperty("os", "android");
        client.addProperty("osVer", Build.VERSION.RELEASE);
        client.addProperty("model", Build.MODEL);
        client.addProperty("brand", Build.BRAND);
        client.addProperty("utdid", UTDevice.getUtdid(AppContextHelper.appContext()));
        // Any stored object is sent in its toString form. When nothing is stored, addProperty gets
        // null and Gson writes JSON null.
        Object gameId = PersistStore.get("ft_game_id");
        client.addProperty("gameId", gameId != null ? gameId.toString() : null);
        return client;
    }
}
