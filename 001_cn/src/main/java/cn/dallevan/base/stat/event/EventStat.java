package cn.dallevan.base.stat.event;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.dallevan.base.param.SDKParams;

import java.util.Iterator;
import java.util.Map;

/**
 * Technical stats of the pay results the game is told: a cleared payment, or a failed one with
 * the text values of its params.
 */
public class EventStat {

    public static void statCleared() {
        LogHelper.statSucc(ChannelBizStat.REMOTE_PAY_TECH);
    }

    public static void statParams(SDKParams params) {
        LogHelper.StatRecord record = LogHelper.stat(ChannelBizStat.REMOTE_PAY_TECH).fail();
        if (params != null) {
            Iterator<Map.Entry<String, Object>> it = params.iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> e = it.next();
                if (e.getValue() instanceof String) {
                    record.add(e.getKey(), (String) e.getValue());
                }
            }
        }
        record.commit();
    }
}
