/*
 * Gson-mapped wrapper for a list of popup configuration entries stored under the key
 * popupConfigList, the same key PopupWindowModel reads when it parses the raw JSON itself.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@ConfigObj("popupConfigList")
public class PopupConfigList {
    @SerializedName("popupConfigList")
    @Expose
    private List<PopupConfigItem> popupConfigList;

    public List<PopupConfigItem> getPopupConfigList() {
        return popupConfigList;
    }

    public void setPopupConfigList(List<PopupConfigItem> popupConfigList) {
        this.popupConfigList = popupConfigList;
    }
}
