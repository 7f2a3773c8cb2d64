/*
 * Defines public integer codes in two bands: 10001 to 10006 from a base of 10000, and 10201,
 * 10202, 10308, 10401 and 10402 from group bases of 10200, 10300 and 10400.
 */
package cn.dallevan.base.code;

public class ResultCode {

    private static final int BASE_CODE = 10000;

    public static final int CODE_10001 = BASE_CODE + 1;
    public static final int CODE_10002 = BASE_CODE + 2;
    public static final int CODE_10003 = BASE_CODE + 3;
    public static final int CODE_10004 = BASE_CODE + 4;
    public static final int CODE_10005 = BASE_CODE + 5;
    public static final int CODE_10006 = BASE_CODE + 6;

    private static final int GROUP_100 = 10100;

    private static final int GROUP_200 = 10200;
    public static final int CODE_10201 = GROUP_200 + 1;
    public static final int CODE_10202 = GROUP_200 + 2;

    /**
     * Group bases are private, and each public code adds a small offset to one of them; for
     * example, GROUP_300 + 8 gives 10308.
     */
    private static final int GROUP_300 = 10300;
    public static final int CODE_10308 = GROUP_300 + 8;

    private static final int GROUP_400 = 10400;
    public static final int CODE_10401 = GROUP_400 + 1;
    public static final int CODE_10402 = GROUP_400 + 2;
}
