/*
 * Integer result events reported to the game, numbered 1 to 11. FTAdapter maps channel ids onto
 * these values. Its receiver also treats any incoming id equal to one of these values as a known
 * result and does not dispatch it.
 */
package cn.dallevan.export;

public class SDKEventKey {

    // SDK相关事件反馈回调给游戏方
    public static final int ON_INIT_SUCC = 1;
    public static final int ON_INIT_FAILED = 2;
    public static final int ON_LOGIN_SUCC = 3;
    public static final int ON_LOGIN_FAILED = 4;
    public static final int ON_LOGOUT = 5;
    public static final int ON_PAY_SUCC = 6;
    public static final int ON_PAY_FAILED = 7;
    public static final int ON_EXIT_CONFIRMED = 8;
    public static final int ON_EXIT_CANCELED = 9;
    public static final int ON_CALL_SUCC = 10;
    public static final int ON_CALL_FAILED = 11;

}
