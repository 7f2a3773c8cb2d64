package cn.dallevan.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.utils.AppContextHelper;

/**
 * Starts the SDK's screens from the application context.
 */
public class ActivityLauncher {

    /**
     * Starts the host activity that data names under "className" (BridgeActivity when absent) in
     * this application, with data as extras, to run className inside it. pkg names where the
     * target comes from; the host is always declared by this application, so it is found there.
     */
    public static void startActivity(String pkg, String className, Bundle data) {
        Context context = AppContextHelper.appContext();
        Intent intent = new Intent();
        intent.setClassName(context, data.getString("className", BridgeActivity.class.getName()));
        intent.putExtras(data);
        intent.putExtra(BridgeActivity.TARGET_CLASS_NAME, className);
        start(context, intent);
    }

    /**
     * Outside an Activity, the intent gets FLAG_ACTIVITY_NEW_TASK, which Android requires there.
     */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
