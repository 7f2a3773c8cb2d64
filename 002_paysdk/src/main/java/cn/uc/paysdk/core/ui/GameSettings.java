/*
 * Per-game cashier settings, created on first request and reused after. A null gameId shares the
 * entry kept under "". The only value is the query-result tip duration, fixed at 3 seconds.
 */
package cn.uc.paysdk.core.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各游戏的收银台设置
 */
public class GameSettings {

    private static final Map<String, GameSettings> settings = new ConcurrentHashMap<String, GameSettings>();

    // 查询结果提示的展示时长(秒)
    private final int checkStasticsSkipTime = 3;

    public static GameSettings getInstance(String gameId) {
        String key = gameId == null ? "" : gameId;
        GameSettings s = settings.get(key);
        if (s == null) {
            s = new GameSettings();
            settings.put(key, s);
        }
        return s;
    }

    public int getCheckStasticsSkipTime() {
        return checkStasticsSkipTime;
    }
}
