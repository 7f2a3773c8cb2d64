/*
 * Holds one popup configuration entry as Gson reads it from JSON: how many times the popup may be
 * shown, the id that keys its stored show count, the page URL, and extra values that
 * PopupWindowModel appends as query parameters.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PopupConfigItem {
    /**
     * Bound to the JSON key spelled exactly as in the annotation; the Java field name plays no
     * part in parsing.
     */
    @SerializedName("dispayTimes")
    @Expose
    private int displayTimes;
    @SerializedName("configId")
    @Expose
    private String configId;
    @SerializedName("configUrl")
    @Expose
    private String configUrl;
    @SerializedName("configValue")
    @Expose
    private Map<String, String> configValue;

    public int getDisplayTimes() {
        return displayTimes;
    }

    public void setDisplayTimes(int displayTimes) {
        this.displayTimes = displayTimes;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public Map<String, String> getConfigValue() {
        return configValue;
    }

    public void setConfigValue(Map<String, String> configValue) {
        this.configValue = configValue;
    }
}
