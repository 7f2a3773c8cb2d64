/*
 * Static entry points that a game calls. Each method forwards its arguments unchanged to the
 * single GameSdkFacade instance and returns whatever the facade returns. There is no state or
 * logic here, so the order of calls, validation and results all depend on the facade. The declared
 * checked exceptions are passed through to the game rather than caught. Adding an API means adding
 * a matching facade method and forwarding to it in the same way.
 */
package cn.dallevan.export;

import android.app.Activity;
import android.content.Context;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.GameSdkFacade;

import java.util.Map;

/**
 * 提供游戏调用的SDK API集合
 *
 */
public class FTGameSdk {

    /**
     * Any exception thrown by the facade's init reaches the game as is, because nothing here
     * catches it.
     */
    public static void init(final Activity activity, SDKParams params) throws Exception {
        GameSdkFacade.getInstance().init(activity, params);
    }

    public static void login(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        GameSdkFacade.getInstance().login(activity, params);
    }

    public static void logout(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        GameSdkFacade.getInstance().logout(activity, params);
    }

    public static void pay(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        GameSdkFacade.getInstance().pay(activity, params);
    }

    public static void exit(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        GameSdkFacade.getInstance().exit(activity, params);
    }

    public static void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException,
            IllegalArgumentException {
        GameSdkFacade.getInstance().setRoleData(activity, params);
    }

    /**
     * Returns the facade's object as is. On the FTAdapter path this is null until initialisation
     * has succeeded, so callers should check it before use.
     */
    public static IActivityLifeCycle lifeCycle() {
        return GameSdkFacade.getInstance().lifeCycle();
    }

    // 客服
    public static void showCustomerService(Activity activity, SDKParams params) {
        GameSdkFacade.getInstance().showCustomerService(activity, params);
    }

    // 用户意见调查
    public static void showUserSurvey(Activity activity, SDKParams params) {
        GameSdkFacade.getInstance().showUserSurvey(activity, params);
    }

    /**
     * The api value is not checked here. The facade receives it exactly as given, for example one
     * of the FTAPI keys.
     */
    public static void call(String api, Activity activity, SDKParams params) throws IllegalAccessException,
            IllegalArgumentException {
        GameSdkFacade.getInstance().call(api, activity, params);
    }

    public static String getChannelId(Context context) {
        return GameSdkFacade.getInstance().getChannelId(context);
    }

    public static String getSubChannelId(Context context) {
        return GameSdkFacade.getInstance().getSubChannelId(context);
    }

    /**
     * 是否显示手机登陆界面
     */
    public static boolean isShowPhone() {
        // The flag is read from the facade on each call and is not cached.
        return GameSdkFacade.getInstance().isShowPhone();
    }

    public static void showPhonePage(final Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        GameSdkFacade.getInstance().showPhonePage(activity, params);
    }

    /**
     * The event name and parameter map are handed over without being copied.
     */
    public static void commitEvent(String eventName, Map<String, Object> eventParams) {
        GameSdkFacade.getInstance().commitEvent(eventName, eventParams);
    }
}
