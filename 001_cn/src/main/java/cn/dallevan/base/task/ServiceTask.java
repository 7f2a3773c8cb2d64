package cn.dallevan.base.task;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.utils.UIHandler;

/**
 * One request to the SDK's server: RemoteObject(service) with the params set, run off the main
 * thread. The callback gets the response on the main thread, through onSuccess when it succeeded
 * and onFailed otherwise (null when the response class cannot be made).
 */
public class ServiceTask<T extends RemoteResponse> extends Task<T> {
    private final String service;
    private final Class<T> responseClass;
    private SDKParams params = new SDKParams();

    public ServiceTask(String service, Class<T> responseClass, Callback<T> callback) {
        super(callback);
        this.service = service;
        this.responseClass = responseClass;
    }

    public void setParams(SDKParams params) {
        this.params = params;
    }

    @Override
    public void run() {
        RemoteObject<T> remote;
        try {
            remote = RemoteObject.createWithParams(service, responseClass, params);
        } catch (Exception e) {
            e.printStackTrace();
            deliver(null);
            return;
        }
        remote.executeAsync(new RemoteObject.GetCallback<T>() {
            @Override
            public void done(T result) {
                deliver(result);
            }
        });
    }

    private void deliver(final T result) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null && result.success()) {
                    taskCallback.onSuccess(result);
                } else {
                    taskCallback.onFailed(result);
                }
            }
        });
    }
}
