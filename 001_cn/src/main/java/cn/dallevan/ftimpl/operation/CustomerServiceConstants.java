/*
 * Request codes, intent extra keys and customer-service page URL templates for the operation
 * screens.
 */
package cn.dallevan.ftimpl.operation;

public class CustomerServiceConstants {


    public static final int REQUEST_CODE_PORTAL = 1001;

    public static final int REQUEST_CODE_ACT = 1002;

    public static final String KEY_LOAD_URL = "loadUrl";

    public static final String KEY_TYPE = "type";

    /**
     * This token appears literally in PORTAL_URL and ACT_URL, so it must match the text in those
     * templates.
     */
    public static final String GAME_ID_PLACEHOLDER = "{gameid}";

    public static final String PORTAL_URL = "https://render.portal.example/p/q/ds_kefu/portal.html?biz_str=O%3Alandscape&gameid={gameid}";

    public static final String ACT_URL = "https://render.portal.example/p/q/ds_kefu/act.html?biz_str=O%3Alandscape&gameid={gameid}";

}
