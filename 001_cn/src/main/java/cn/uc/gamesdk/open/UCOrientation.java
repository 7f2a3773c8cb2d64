/*
 * Screen orientations; GameParamInfo passes the chosen one on by name.
 */
package cn.uc.gamesdk.open;

/**
 * 游戏屏幕方向
 */
public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
