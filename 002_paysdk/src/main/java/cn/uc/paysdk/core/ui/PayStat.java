/*
 * Writes cashier events to Logs as tagged key=value strings. payStep is shared mutable state that
 * tracks how far the payment flow has gone.
 */
package cn.uc.paysdk.core.ui;

import cn.uc.paysdk.lib.logger.Logs;

/**
 * 收银台行为统计
 */
public class PayStat {

    // 支付流程所处步骤: 0 收银台提交, 1 已拉起支付
    public static int payStep = 0;

    public static void onPayTypeListClick(String payType) {
        Logs.write("PayStat", "payTypeList", "payType=" + payType);
    }

    public static void onAdClick(String adId) {
        Logs.write("PayStat", "adClick", "id=" + adId);
    }

    public static void onAdShow(String adId) {
        Logs.write("PayStat", "adShow", "id=" + adId);
    }
}
