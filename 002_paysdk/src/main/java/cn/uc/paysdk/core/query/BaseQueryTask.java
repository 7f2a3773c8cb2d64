/*
 * Schedules polling messages on a Handler, using each message's what as the count of queries
 * already done.
 */
package cn.uc.paysdk.core.query;

import android.content.Context;
import android.os.Handler;

import cn.uc.paysdk.framework.common.util.QueryState;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 轮询调度: 消息what为已查询次数
 */
public class BaseQueryTask {

    /**
     * sec秒后再查
     */
    public static void scheduleWithInterval(Context context, HashMap<String, JSONObject> item, Handler handler,
            int what, int sec) {
        handler.sendEmptyMessageDelayed(what, sec * 1000L);
    }

    /**
     * 按间隔表的第what项安排下一次查询; 间隔用完时结束轮询并返回true
     */
    public static boolean scheduleNext(Context context, HashMap<String, JSONObject> item, Handler handler,
            int what, int[] intervals) {
        // With intervals {2,5,10}, what 1 schedules message 1 after 5 seconds. what 3 is past the
        // end, so QueryState.isQuerying is cleared and true is returned.
        if (what < intervals.length) {
            handler.sendEmptyMessageDelayed(what, intervals[what] * 1000L);
            return false;
        }
        QueryState.isQuerying = false;
        return true;
    }
}
