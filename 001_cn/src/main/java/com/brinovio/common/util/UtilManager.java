/*
 * Gives one application context to ContextManager and LayoutHelper, setting the state that their
 * static getters read.
 */
package com.brinovio.common.util;

import android.content.Context;

public class UtilManager {
    public static void init(Context applicationContext) {
        Should.notNull(applicationContext);
        ContextManager.setAppContext(applicationContext);
        LayoutHelper.init(applicationContext);
    }
}
