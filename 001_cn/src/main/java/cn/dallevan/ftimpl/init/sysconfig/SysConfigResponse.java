package cn.dallevan.ftimpl.init.sysconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.PersistKey;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowModel;
import cn.dallevan.ftimpl.protocol.BaseProtocol;

/**
 * The answer of system.config.check: its data becomes SystemConfig's remote config, and its
 * settings, all but the routes, join the local config that the SDK's readers read; its phoneH5Url
 * is the phone page that showPhonePage opens.
 */
public class SysConfigResponse extends BaseProtocol {

    @Override
    protected boolean parseData(JsonObject data) {
        if (data == null) {
            return false;
        }
        SystemConfig.getInstance().setRemoteConfig(data);
        JsonObject local = SystemConfig.getInstance().getLocalConfig();
        JsonObject merged = local == null ? new JsonObject() : local.deepCopy();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (!"route".equals(entry.getKey())) {
                merged.add(entry.getKey(), entry.getValue());
            }
        }
        SystemConfig.getInstance().setLocalConfig(merged);
        PersistStore.put(PersistKey.PHONE_H5, GsonUtil.getSystemConfigStr("phoneH5Url"));
        PopupWindowModel.getInstance().parseConfig(data);
        return true;
    }
}
