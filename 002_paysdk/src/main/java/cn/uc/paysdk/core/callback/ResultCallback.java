/*
 * Receives a request's result as any number of untyped values.
 */
package cn.uc.paysdk.core.callback;

/**
 * 请求结果回调
 */
public interface ResultCallback {
    void onResult(Object... objs);
}
