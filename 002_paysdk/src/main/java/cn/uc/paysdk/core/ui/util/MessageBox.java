/*
 * Shows a payment-progress toast posted to the main handler, so callers on any thread can use it;
 * a null context shows nothing.
 */
package cn.uc.paysdk.core.ui.util;

import android.content.Context;
import android.widget.Toast;

import cn.uc.paysdk.lib.thread.HandlerHolder;

/**
 * 支付过程提示
 */
public class MessageBox {

    public static final int TYPE_PAYING = 1;
    public static final int TYPE_QUERYING = 2;

    /**
     * 在主线程提示; seconds大于3时用长提示
     */
    public static void show(final Context context, final int type, final int seconds) {
        if (context == null) {
            return;
        }
        HandlerHolder.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any type other than TYPE_QUERYING gets the paying text. The seconds value only
                // chooses the toast length: 4 gives a long toast, 3 a short one.
                String text = type == TYPE_QUERYING ? "正在确认支付结果" : "正在支付";
                Toast.makeText(context, text, seconds > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
