/*
 * Resolves a key to a string resource of the app package, returning the key itself when SdkState
 * has no context or no resource matches.
 */
package cn.uc.paysdk.lib.loaders;

import android.content.Context;

import cn.uc.paysdk.framework.common.SdkState;

/**
 * 按键名读取字符串资源, 键中的"."对应资源名中的"_"
 */
public class ResourceLoader {

    public static String getString(String key) {
        Context context = SdkState.appContext;
        if (context == null) {
            return key;
        }
        int id = context.getResources().getIdentifier(key.replace('.', '_'), "string",
                context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
