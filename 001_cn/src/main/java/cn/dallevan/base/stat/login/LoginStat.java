package cn.dallevan.base.stat.login;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;

/**
 * Technical stats of the login the game calls: its start, then success or a result with its code
 * and reason.
 */
public class LoginStat {

    public static void statStart() {
        LogHelper.stat(ChannelBizStat.LOCAL_LOGIN_TECH).prepare().commit();
    }

    public static void statSucceeded() {
        LogHelper.statSucc(ChannelBizStat.LOCAL_LOGIN_TECH);
    }

    public static void statResult(boolean success, int code, String reason) {
        LogHelper.StatRecord record = LogHelper.stat(ChannelBizStat.LOCAL_LOGIN_TECH).code(code).add("reason", reason);
        (success ? record.success() : record.fail()).commit();
    }
}
