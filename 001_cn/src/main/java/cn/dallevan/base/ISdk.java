package cn.dallevan.base;

import android.app.Activity;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;

/**
 * One layer of the SDK as the layer above calls it: the core adapter and the channel loaded from
 * port.apk both stand behind it.
 */
public interface ISdk {

    void init(Activity activity, SDKParams params);

    void login(Activity activity, SDKParams params);

    void logout(Activity activity, SDKParams params);

    void pay(Activity activity, SDKParams params);

    void exit(Activity activity, SDKParams params);

    void setRoleData(Activity activity, SDKParams params);

    void call(String api, Activity activity, SDKParams params);

    IActivityLifeCycle lifeCycle();

    void checkProtocol();
}
