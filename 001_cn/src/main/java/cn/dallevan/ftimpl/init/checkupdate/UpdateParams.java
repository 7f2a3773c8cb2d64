package cn.dallevan.ftimpl.init.checkupdate;

import com.google.gson.annotations.Expose;

/**
 * What res.game.check says about a newer game package: none when url is empty.
 */
public class UpdateParams {
    @Expose
    private String url;
    @Expose
    private String version;
    @Expose
    private String md5;
    @Expose
    private boolean forceUpdate;
    @Expose
    private String desc;

    public boolean needsUpdate() {
        return url != null && !url.isEmpty();
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDesc() {
        return desc;
    }
}
