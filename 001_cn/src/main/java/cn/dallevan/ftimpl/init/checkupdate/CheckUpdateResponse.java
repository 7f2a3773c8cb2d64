package cn.dallevan.ftimpl.init.checkupdate;

import com.google.gson.JsonObject;

import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.BaseProtocol;

/**
 * The answer of res.game.check.
 */
public class CheckUpdateResponse extends BaseProtocol {
    private UpdateParams updateParams = new UpdateParams();

    @Override
    protected boolean parseData(JsonObject data) {
        if (data != null) {
            updateParams = GsonUtil.gson().fromJson(data, UpdateParams.class);
        }
        return true;
    }

    public UpdateParams getUpdateParams() {
        return updateParams;
    }
}
