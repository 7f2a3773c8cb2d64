/*
 * A Callback with empty methods, so a subclass overrides only the outcome it handles and the other
 * is ignored.
 */
package cn.uc.paysdk.framework.common.callback;

import android.os.Parcelable;

/**
 * 空实现的回调, 按需覆盖
 */
public abstract class SimpleCallback implements Callback {

    @Override
    public void onSuccess(Parcelable data) {
    }

    @Override
    public void onError(CallbackError error) {
    }
}
