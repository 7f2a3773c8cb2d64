/*
 * Gson model of one H5 page configuration entry. Each field is bound to a JSON key by
 * @SerializedName and reached through plain getters and setters, and toString formats the entry
 * for logs.
 */
package cn.dallevan.ftimpl.login.h5page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class H5PageConfig {

    /**
     * The JSON key is spelled dispayTimes, and the annotation must keep that spelling or the count
     * will not be read.
     */
    @Expose
    @SerializedName("dispayTimes")
    private int displayTimes;

    @Expose
    @SerializedName("configId")
    private String configId;

    @Expose
    @SerializedName("configUrl")
    private String configUrl;

    /**
     * configValue arrives as a JSON object of string pairs. It stays null when the key is absent.
     */
    @Expose
    @SerializedName("configValue")
    private Map<String, String> configValueMap;

    /**
     * Like the other int fields, this stays 0 when its key is missing from the JSON.
     */
    @Expose
    @SerializedName("matchLevel")
    private int matchLevel;

    @Expose
    @SerializedName("pageClose")
    private int pageCloseFlag;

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

    public Map<String, String> getConfigValueMap() {
        return configValueMap;
    }

    public void setConfigValueMap(Map<String, String> configValueMap) {
        this.configValueMap = configValueMap;
    }

    public int getMatchLevel() {
        return matchLevel;
    }

    public void setMatchLevel(int matchLevel) {
        this.matchLevel = matchLevel;
    }

    public int getPageCloseFlag() {
        return pageCloseFlag;
    }

    public void setPageCloseFlag(int pageCloseFlag) {
        this.pageCloseFlag = pageCloseFlag;
    }

    /**
     * The labels here differ from the field names, so search logs for these labels rather than for
     * the fields.
     */
    @Override
    public String toString() {
        return "H5PageConfigItem{" +
                "mDispayTimes=" + displayTimes +
                ", mMatchLevel=" + matchLevel +
                ", mPageCloseFlag=" + pageCloseFlag +
                ", mConfigId='" + configId + '\'' +
                ", mConfigUrl='" + configUrl + '\'' +
                ", mConfigValueMap=" + configValueMap +
                '}';
    }
}
