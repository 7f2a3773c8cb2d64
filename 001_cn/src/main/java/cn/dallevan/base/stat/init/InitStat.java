package cn.dallevan.base.stat.init;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;

/**
 * Stats of the SDK's init: success, or a result with its code and reason.
 */
public class InitStat {

    public static void statSucceeded() {
        LogHelper.statSucc(BizStat.INIT);
    }

    public static void statResult(boolean success, int code, String reason) {
        LogHelper.StatRecord record = LogHelper.stat(BizStat.INIT).code(code).add("reason", reason);
        (success ? record.success() : record.fail()).commit();
    }
}
