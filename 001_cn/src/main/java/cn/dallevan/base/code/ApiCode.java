/*
 * Defines sixteen public integer codes, 20001 to 20016. Each is computed as a private base of
 * 20000 plus an offset, so every constant's value equals the number in its name.
 */
package cn.dallevan.base.code;

public class ApiCode {

    /**
     * All sixteen codes are offsets from this base. Changing it would move every value away from
     * the number in its constant's name.
     */
    private static final int BASE_CODE = 20000;

    public static final int CODE_20001 = BASE_CODE + 1;
    public static final int CODE_20002 = BASE_CODE + 2;
    public static final int CODE_20003 = BASE_CODE + 3;
    public static final int CODE_20004 = BASE_CODE + 4;
    public static final int CODE_20005 = BASE_CODE + 5;
    public static final int CODE_20006 = BASE_CODE + 6;

    public static final int CODE_20007 = BASE_CODE + 7;
    public static final int CODE_20008 = BASE_CODE + 8;
    public static final int CODE_20009 = BASE_CODE + 9;
    public static final int CODE_20010 = BASE_CODE + 10;
    public static final int CODE_20011 = BASE_CODE + 11;
    public static final int CODE_20012 = BASE_CODE + 12;

    public static final int CODE_20013 = BASE_CODE + 13;
    public static final int CODE_20014 = BASE_CODE + 14;
    public static final int CODE_20015 = BASE_CODE + 15;
    public static final int CODE_20016 = BASE_CODE + 16;

}
