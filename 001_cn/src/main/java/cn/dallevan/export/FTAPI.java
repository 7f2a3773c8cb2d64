/*
 * String keys naming optional SDK operations. They have the form of the api string that
 * FTGameSdk.call accepts. The class holds constants only and has no behaviour.
 */
package cn.dallevan.export;

/**
 * @desc: System  API list
 *
 */

public class FTAPI {

    public static final String BBS = "bbs";
    public static final String USER_CENTER = "userCenter";
    public static final String SCAN_BUSINESS = "scanBusiness";
    public static final String ROLE_DATA = "roleData";
    public static final String SHOW_FLOAT_WINDOW = "showFloatWindow";
    public static final String HIDE_FLOAT_WINDOW = "hideFloatWindow";

}
