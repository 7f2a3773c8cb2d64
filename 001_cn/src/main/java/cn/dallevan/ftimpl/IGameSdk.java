package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Context;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;

import java.util.Map;

/**
 * Entry points that the game calls. In FTGameSdkImpl, login, pay and the other account calls need
 * a finished init, or they throw IllegalAccessException.
 */
public interface IGameSdk {

    /**
     * 初始化SDK
     *
     * @param activity
     * @param params
     * @throws Exception
     */
    void init(Activity activity, SDKParams params) throws Exception;

    /**
     * 登录操作
     *
     * @param activity
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    void login(Activity activity, SDKParams params) throws IllegalAccessException,
            IllegalArgumentException;

    /**
     * 注销
     *
     * @param activity
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    void logout(Activity activity, SDKParams params) throws IllegalAccessException,
            IllegalArgumentException;

    /**
     * 支付操作
     *
     * @param activity
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    void pay(Activity activity, SDKParams params) throws IllegalAccessException,
            IllegalArgumentException;

    /**
     * 设置当前游戏服务器、玩家角色、等级等信息
     *
     * @param activity
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException,
            IllegalArgumentException;

    /**
     * 退出游戏
     *
     * @param activity
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    void exit(Activity activity, SDKParams params) throws IllegalAccessException,
            IllegalArgumentException;

    /**
     * 调用本SDK网关另行扩展的功能API
     *
     * @param api
     * @param activity
     * @param params
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    void call(String api, Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException;

    /**
     * The host must pass its Activity callbacks to this listener for the channel SDK to receive
     * them.
     */
    IActivityLifeCycle lifeCycle();

    // 展示客服反馈界面
    void showCustomerService(Activity activity, SDKParams params);

    // 展示用户满意度调查界面
    void showUserSurvey(Activity activity, SDKParams params);

    /**
     * In FTGameSdkImpl this returns "" for a null context or when reading fails.
     */
    String getChannelId(Context context); //获取渠道id
    /**
     * Returns "" for a null context. Otherwise the value comes from ZipPackInfoHelper.
     */
    String getSubChannelId(Context context); //获取子渠道id

    // 是否展示手机号
    boolean isShowPhone();

    // 显示手机号页面
    void showPhonePage(Activity activity, SDKParams params) throws IllegalAccessException,IllegalArgumentException;

    /**
     * 埋点逻辑，支持扩展事件。
     * @param eventName
     * @param kvMap
     */
    void commitEvent(String eventName, Map<String, Object> kvMap);
}
