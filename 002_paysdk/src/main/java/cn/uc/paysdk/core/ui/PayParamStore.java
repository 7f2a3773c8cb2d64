/*
 * Keeps one PayParam per game, created on first get and reused after, so PayDataLoader and other
 * callers share one instance. A null gameId maps to the entry under "".
 */
package cn.uc.paysdk.core.ui;

import cn.uc.paysdk.core.order.PayParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各游戏当前订单的支付参数, 首次取时新建
 */
public class PayParamStore {

    private static final Map<String, PayParam> params = new ConcurrentHashMap<String, PayParam>();

    public static PayParam get(String gameId) {
        String key = gameId == null ? "" : gameId;
        PayParam param = params.get(key);
        if (param == null) {
            param = new PayParam();
            params.put(key, param);
        }
        return param;
    }
}
