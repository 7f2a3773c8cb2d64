package cn.dallevan.ftimpl.exitui;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.dallevan.base.config.ConfigObj;

/**
 * Read from system config under "exitUiConfig": whether the SDK asks the player before the game
 * exits, and with which text.
 */
@ConfigObj("exitUiConfig")
public class ExitUiConfig {

    @Expose
    @SerializedName("enabled")
    private boolean enabled;

    @Expose
    @SerializedName("message")
    private String message;

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }
}
