package cn.melbenex.sdk.export;

/**
 * Result of IXDataSdk.onCreate; called on the SDK's worker thread.
 */
public interface InitCallback {
    void onSuccess();

    void onFailed(String message);
}
