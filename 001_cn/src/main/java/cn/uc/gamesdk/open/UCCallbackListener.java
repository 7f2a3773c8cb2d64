/*
 * Receives an asynchronous result as a numeric code plus a typed message.
 */
package cn.uc.gamesdk.open;

/**
 * 异步结果回调
 */
public interface UCCallbackListener<T> {

    void callback(int code, T msg);
}
