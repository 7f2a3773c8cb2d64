/*
 * Holds the API endpoint, starting from SdkConfig.serverUrl and reassignable at runtime.
 */
package cn.uc.paysdk.framework.common;

public class ApiUrls {

    public static final String defaultValue = "";
    public static String apiUrl = SdkConfig.serverUrl; // 支付控制台API路径(可设置)

}
