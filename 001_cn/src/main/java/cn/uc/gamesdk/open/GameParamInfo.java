/*
 * Holds the CP, game and server ids and the screen orientation. toBundleObject copies them into a
 * Bundle under keys named like the fields. Orientation starts as PORTRAIT until it is set.
 */
package cn.uc.gamesdk.open;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 游戏参数：CP、游戏、服务器编号与屏幕方向
 */
public class GameParamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int cpId;
    private int gameId;
    private int serverId;
    private UCOrientation orientation = UCOrientation.PORTRAIT;

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public Bundle toBundleObject() {
        Bundle bundle = new Bundle();
        bundle.putInt("cpId", cpId);
        bundle.putInt("gameId", gameId);
        bundle.putInt("serverId", serverId);
        // A null orientation is written as a null string rather than throwing, so a reader of the
        // Bundle must allow for a missing name.
        bundle.putString("orientation", orientation == null ? null : orientation.name());
        return bundle;
    }
}
