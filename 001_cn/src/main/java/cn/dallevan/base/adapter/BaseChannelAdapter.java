package cn.dallevan.base.adapter;

import android.app.Activity;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;

/**
 * Base of the core adapter and of the channels. A channel wraps the core adapter (mFTAdapter):
 * its init runs the core's init first, and its pay asks the core for an order (20014); the core
 * adapter itself has no parent.
 */
public abstract class BaseChannelAdapter implements ISdk {

    protected ISdk mFTAdapter;
    protected IEventPublisher mEventPublisher;
    protected InitState mInitState = InitState.NO_INIT;

    public BaseChannelAdapter(ISdk sdk, IEventPublisher publisher) {
        this.mFTAdapter = sdk;
        this.mEventPublisher = publisher;
    }

    protected void publish(int event, Object... data) {
        mEventPublisher.publish(event, data);
    }

    public boolean isInitSuccess() {
        return mInitState == InitState.INITED;
    }

    /**
     * A finished init reports success again (20001); one running ignores the call.
     */
    @Override
    public void init(Activity activity, SDKParams params) {
        switch (mInitState) {
        case INITED:
            publish(20001);
            break;
        case NO_INIT:
            mInitState = InitState.INITING;
            doInit(activity, params);
            break;
        default:
            break;
        }
    }

    protected void doInit(Activity activity, SDKParams params) {
        if (mFTAdapter != null) {
            mFTAdapter.init(activity, params);
        }
    }

    @Override
    public void login(Activity activity, SDKParams params) {
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
    }

    /**
     * Asks the core to create the order; the activity goes along as "activityMain".
     */
    @Override
    public void pay(Activity activity, SDKParams params) {
        publish(20014, params.put("activityMain", activity));
    }

    @Override
    public void exit(Activity activity, SDKParams params) {
    }

    @Override
    public void setRoleData(Activity activity, SDKParams params) {
    }

    @Override
    public void call(String api, Activity activity, SDKParams params) {
    }

    @Override
    public IActivityLifeCycle lifeCycle() {
        return null;
    }

    @Override
    public void checkProtocol() {
    }
}
