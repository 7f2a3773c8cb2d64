/*
 * Holds a per-game notify flag. A null gameId, or a game with no stored value, reads as true.
 * PayData.update stores a value only when the server sends "clientNotify".
 */
package cn.uc.paysdk.core.order.notify;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各游戏的通知方式: true 由客户端轮询订单并通知结果, false 由服务端通知游戏
 */
public class NotifyConfig {

    private static final Map<String, Boolean> clientNotify = new ConcurrentHashMap<String, Boolean>();

    public static boolean isClientNotify(String gameId) {
        Boolean value = gameId == null ? null : clientNotify.get(gameId);
        return value == null || value;
    }

    public static void setClientNotify(String gameId, boolean value) {
        clientNotify.put(gameId, value);
    }
}
