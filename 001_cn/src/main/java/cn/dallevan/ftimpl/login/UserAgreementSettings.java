/*
 * Config object bound under the key "userAgreementSettings". LoginHandler shows the agreement page
 * only when enablePopupWin is true and url is non-empty, and skips the page when no object is
 * present.
 */
package cn.dallevan.ftimpl.login;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("userAgreementSettings")
public class UserAgreementSettings {

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("enablePopupWin")
    private boolean enablePopupWin; //弹窗显示

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getEnablePopupWin() {
        return enablePopupWin;
    }

    public void setEnablePopupWin(boolean enablePopupWin) {
        this.enablePopupWin = enablePopupWin;
    }
}
