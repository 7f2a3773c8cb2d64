package cn.dallevan.ftimpl.init.sysconfig;

import com.google.gson.JsonObject;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowModel;
import cn.dallevan.ftimpl.protocol.BaseProtocol;

/**
 * The answer of system.config.check: its data becomes SystemConfig's remote config.
 */
public class SysConfigResponse extends BaseProtocol {

    @Override
    protected boolean parseData(JsonObject data) {
        if (data == null) {
            return false;
        }
        SystemConfig.getInstance().setRemoteConfig(data);
        PopupWindowModel.getInstance().parseConfig(data);
        return true;
    }
}
