package cn.dallevan.ftimpl.init.checkupdate;

public interface GameUpdateParamsProvider {
    /**
     * The last answer of the update check, or null when there is none.
     */
    UpdateParams getUpdateParams();
}
