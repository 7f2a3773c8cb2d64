/*
 * Receives scan outcomes, shows feedback and drives the follow-up action: publishing scan result
 * events, logging out on a rejected token, or launching payment with the scanned order. Creating
 * the singleton installs ScanRequestAdapter into ScanQrCode, so startScan sends both scan types
 * through it. startScan also keeps a weak reference to the activity, used later for logout, role
 * sync and pay. Pay results come back as events 10003 and 10004 to the static receiver.
 */
package cn.dallevan.scan.qrcode;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleData;
import cn.dallevan.base.utils.ToastUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.pay.model.role.PcRoleInfo;
import cn.dallevan.scan.base.QRConstants;
import cn.dallevan.scan.base.ScanQrCode;

import java.lang.ref.WeakReference;

/**
 * 扫描二维码登录和支付下单处理
 */
public class ScanResultHandler implements ScanQrCode.OnScanCallback {

    /**
     * An eager instance, so the adapter is installed once, when the class initializes.
     */
    private static final ScanResultHandler INSTANCE = new ScanResultHandler();
    public static final String PC_ROLE_INFO = "pcRoleInfo";
    public static final String IS_FROM_PC = "isFromPc";
    /**
     * Weak, so this long-lived handler does not keep a finished activity alive. It is read through
     * getActivity, or directly in handlePayOrder.
     */
    private WeakReference<Activity> activityRef = null;

    private ScanResultHandler() {
        ScanQrCode.getInstance().setRequestAdapter(new ScanRequestAdapter());
    }

    public static ScanResultHandler getInstance(){
        return INSTANCE;
    }

    public void startScan(final Activity activity, SDKParams params) {
        ScanQrCode.getInstance().scan(activity, params, this);
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Returns null before the first startScan or after the activity has been collected.
     */
    public Activity getActivity() {
        Activity activity = null;
        if (null != activityRef) {
            activity = activityRef.get();
        }
        return activity;
    }

    @Override
    public void onScanFailed(String scanType, int errCode, String errMsg) {
        LogHelper.stat(BizStat.QRCODE_SHOW_SCAN_RESULT).fail().add("errCode", String.valueOf(errCode)).add("errMsg", errMsg).commit();
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtil.show(errMsg);
        }
        // Event 11 with the code and message is the failure signal; event 10 is used for success.
        EventPublisher.instance().publish(11, "scanBusiness", errCode, errMsg);
        // Only the token-expired and token-invalid codes trigger a logout, which is posted to the
        // UI thread.
        if (null != activityRef && (errCode == QRConstants.ERR_CODE.SERVER_ERR_TOKEN_EXPIRED || errCode == QRConstants.ERR_CODE.SERVER_ERR_TOKEN_INVALID)) {
            if (getActivity() != null) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FTGameSdk.logout(getActivity(), new SDKParams());//为了退出登录
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onScanSuccess(String scanType, SDKParams responseParams) {
        LogHelper.stat(BizStat.QRCODE_SHOW_SCAN_RESULT).success().commit();
        // These type strings match the ones ScanRequestAdapter passes; any other type is only
        // counted in the stat.
        if ("auth".equals(scanType)) {
            // 登录
            ToastUtil.show("扫码登录成功");
            EventPublisher.instance().publish(10, "scanBusiness");

        } else if ("order".equals(scanType)) {
            // 支付，获取订单信息+角色信息
            handlePayOrder(responseParams);
        }
    }

    private void handlePayOrder(SDKParams responseParams) {
        final Activity activity = activityRef.get();
        if (null != activity) {
            LogHelper.stat(BizStat.QRCODE_SHOW_PAY).success().commit();
            String data = responseParams.get("data", "{}");
            Pair<SDKParams, RoleData> pair = PayDataParser.parseOrderData(data);
            final SDKParams orderParams = pair.first;
            // orderParams is null when the data is empty, cannot be parsed, or has a null
            // orderInfo.
            if (null != orderParams) {
                // 当前未保存角色信息时，先设置扫码带来的角色信息
                RoleData currentFTRoleData = PersistStore.getOrDefault("ft_role_data", null);
                if (null == currentFTRoleData) {
                    syncRoleData(activity, pair.second);
                }
                // This marker makes the pay result events recognisable to the receiver below,
                // which ignores params without it.
                orderParams.put(PC_ROLE_INFO, new PcRoleInfo(pair.second));
                // 跳起支付
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FTGameSdk.pay(activity, orderParams);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            EventPublisher.instance().publish(11, "scanBusiness", QRConstants.ERR_CODE.ERR_PAY_CREATE_ORDER_FAILED, "下单失败: "+e.getMessage());
                        }
                    }
                });
            } else {
                // 下单失败，订单信息错误
                EventPublisher.instance().publish(11, "scanBusiness", 1010, "下单失败，订单信息错误！");
            }
        } else {
            // 当前activity已经不存在
            EventPublisher.instance().publish(11, "scanBusiness", 1010, "下单失败，activity 已经不在！");
        }

    }

    // 用扫码带来的角色信息设置角色数据
    private void syncRoleData(Activity activity, RoleData roleInfo) {
        // The role is sent as an enterGame role update flagged with IS_FROM_PC. A failure is only
        // printed, and the pay still proceeds.
        SDKParams params = RoleData.toSdkParams(roleInfo);
        params.put("opportunityType", "enterGame");
        params.put(IS_FROM_PC, true);
        try {
            FTGameSdk.setRoleData(activity, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it exists once for the class. Both handlers act only on params that carry
     * PC_ROLE_INFO.
     */
    private static BaseReceiver receiver = new BaseReceiver() {

        @Subscribe(event = 10003)
        private void onPayOrderSuccess(Activity activity, SDKParams params) {
            if (null != params && params.contains(PC_ROLE_INFO)) {
                EventPublisher.instance().publish(10, "scanBusiness");
                ToastUtil.show("扫码支付下单成功");
            }
        }

        @Subscribe(event = 10004)
        private void onPayOrderFailed(SDKParams params) {
            if (null != params && params.contains(PC_ROLE_INFO)) {
                String errMsg = params.get("reason", "");
                // A missing stateCode defaults to 1012; for example, a failure event with only a
                // reason is published as 1012 with that reason.
                int stateCode = params.get("stateCode", Integer.valueOf(1012)).intValue();
                EventPublisher.instance().publish(11, "scanBusiness", stateCode, errMsg);
                ToastUtil.show(errMsg);
            }
        }
    };

}
