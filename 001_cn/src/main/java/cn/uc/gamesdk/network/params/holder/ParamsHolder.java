/*
 * Keeps the debug flag given to init and the game parameters set afterwards. Each init call builds
 * a new shared instance, so a holder returned by an earlier call stops matching it.
 */
package cn.uc.gamesdk.network.params.holder;

import cn.uc.gamesdk.open.GameParamInfo;

/**
 * 保存游戏初始化时传入的调试模式与游戏参数
 */
public class ParamsHolder {

    private static ParamsHolder sInstance;

    private final boolean mDebugMode;

    private GameParamInfo mGameParamInfo;

    private ParamsHolder(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public static ParamsHolder init(boolean debugMode) {
        sInstance = new ParamsHolder(debugMode);
        return sInstance;
    }

    public void setGameParamInfo(GameParamInfo gameParamInfo) {
        mGameParamInfo = gameParamInfo;
    }
}
