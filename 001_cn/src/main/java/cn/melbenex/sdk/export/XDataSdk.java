/*
 * Public entry point that exposes version constants and hands out whatever IXDataSdk
 * SdkHolder.getSdk returns.
 */
package cn.melbenex.sdk.export;

import cn.melbenex.sdk.stats.SdkHolder;

public class XDataSdk {
    /** 统计SDK版本号 */
    public static final String VERSION = "1.0.6";

    /** SDK编译版本， [YYMMDDhhmmss] **/
    public static final String BUILD = String.valueOf(180920144126L);

    public static IXDataSdk getInstance() {
        return SdkHolder.getSdk();
    }
}
