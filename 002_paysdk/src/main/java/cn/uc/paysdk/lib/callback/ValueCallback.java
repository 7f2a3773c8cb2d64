/*
 * Generic single-method callback that hands one result value to its receiver.
 */
package cn.uc.paysdk.lib.callback;

/**
 * 单值回调
 */
public interface ValueCallback<T> {
    void onValue(T value);
}
