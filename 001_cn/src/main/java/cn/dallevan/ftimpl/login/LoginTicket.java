/*
 * Gson-mapped ticket returned by the login check. On success it carries the token, user ids, the
 * extension string "ex" and the popup page configs. On an intercepted login it carries rejectType
 * and rejectPage, which LoginHandler uses to choose between a native intercept and an H5 dialog.
 */
package cn.dallevan.ftimpl.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.ftimpl.login.h5page.H5PageConfig;

import java.util.List;

public class LoginTicket {

    /**
     * Nested page info mapped from "successPageInfo"; LoginHandler does not read it.
     */
    public class SuccessPageInfo {
        @Expose
        @SerializedName("pageUrl")
        private String pageUrl;

        @Expose
        @SerializedName("pageClose")
        private int pageClose;

        public String getPageUrl() {
            return pageUrl;
        }

        public int getPageClose() {
            return pageClose;
        }
    }

    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("timeout")
    private long timeout;
    @Expose
    @SerializedName("cpUserId")
    private String cpUserId;
    @Expose
    @SerializedName("cpCreator")
    private String cpCreator;

    //拦截login
    @Expose
    @SerializedName("rejectMsg")
    private String rejectMsg;

    /**
     * Selects the native intercept path, which runs LoginInterceptTask.
     */
    public static final int TYPE_NATIVE_INTERCEPT = 1;
    /**
     * Selects the H5 intercept dialog with canClose false.
     */
    public static final int TYPE_H5_INTERCEPT = 2;

    /**
     * An H5 intercept whose dialog the user may close; TYPE_H5_INTERCEPT opens it with canClose
     * false.
     */
    public static final int TYPE_H5_INTERCEPT_CLOSABLE = 3;
    //拦截类型
    @Expose
    @SerializedName("rejectType")
    private int rejectType;

    @Expose
    @SerializedName("rejectPage")
    private String rejectPage;

    @Expose
    @SerializedName("successPageInfo")
    private SuccessPageInfo successPageInfo;

    @Expose
    @SerializedName("ex")
    private String ex;

    @Expose
    @SerializedName("popupConfigList")
    private java.util.List<H5PageConfig> popupConfigList;
    public String getEx() {
        return ex;
    }
    public String getToken() {
        return token;
    }
    public int getRejectType() {
        return rejectType;
    }

    public String getRejectPage() {
        return rejectPage;
    }

    public SuccessPageInfo getSuccessPageInfo() {
        return successPageInfo;
    }

    public String getUserId() {
        return userId;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getCpUserId() {
        return cpUserId;
    }

    public String getCpCreator() {
        return cpCreator;
    }

    public String getRejectMsg() {
        return rejectMsg;
    }

    public List<H5PageConfig> getPopupConfigList() {
        return this.popupConfigList;
    }
}
