/*
 * Opens WebviewActivity for the customer-service page: doExecute packs the URL under loadUrl with
 * type 1001, which the activity reads to choose its customer-service stats, and starts it through
 * ActivityLauncher. Launch exceptions are only printed and the callback goes unused here;
 * finishTask finishes the activity that getActivity() returns.
 */
package cn.dallevan.ftimpl.operation.task;

import android.app.Activity;
import android.os.Bundle;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.operation.activity.WebviewActivity;

public class CustomerServiceTask extends ActivityTask {
    private final String tag =getClass().getSimpleName();
    private String url;

    public CustomerServiceTask(String url,Activity context, Task.Callback<Integer> callback) {
        super(context, callback);
        this.url = url;
    }

    @Override
    protected void doExecute(Task.Callback callback) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("loadUrl", url);
            bundle.putInt("type",1001);
            ActivityLauncher.startActivity(WebviewActivity.class.getPackage().getName(), WebviewActivity.class.getName(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finishTask() {
        getActivity().finish();
    }
}
