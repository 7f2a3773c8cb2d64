/*
 * Async result interface: success carries a Parcelable, failure a CallbackError.
 */
package cn.uc.paysdk.framework.common.callback;

import android.os.Parcelable;

/**
 * 异步结果回调
 */
public interface Callback {
    void onSuccess(Parcelable data);

    void onError(CallbackError error);
}
