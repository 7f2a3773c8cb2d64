package cn.dallevan.xdata;

import cn.dallevan.base.log.LogHelper;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.export.XDataSdk;

/**
 * Hands account and role values to the XData SDK; its later events carry them.
 */
public class XDataManager {
    private static final String TAG = "XDataManager";
    private static final XDataManager INSTANCE = new XDataManager();

    public static XDataManager getInstance() {
        return INSTANCE;
    }

    public void reportInitParam(InitParam param) {
        try {
            XDataSdk.getInstance().onUpdate(param);
        } catch (XDataException e) {
            LogHelper.w(TAG, "init param not taken: " + e.getMessage());
        }
    }
}
