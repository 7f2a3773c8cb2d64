/*
 * The calls a game makes into the SDK, each given the current activity and its parameters;
 * SdkLoader hands out a dynamic proxy of this interface, so every call reaches its invocation
 * handler.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.param.SDKParams;

/**
 * SDK接口，由SdkLoader加载的实现提供
 */
public interface ISdk {

    void init(Activity activity, SDKParams sdkParams);

    void login(Activity activity, SDKParams sdkParams);

    void pay(Activity activity, SDKParams sdkParams);

    void submitRoleData(Activity activity, SDKParams sdkParams);

    void logout(Activity activity, SDKParams sdkParams);

    void exit(Activity activity, SDKParams sdkParams);

    void execute(Activity activity, SDKParams sdkParams);

    String getSid();
}
