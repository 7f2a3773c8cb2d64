/*
 * Decides whether quick pay can be offered for an order. isAvailable needs the requested code to
 * be on CHANNEL_ALIPAY and needs the current PayData snapshot to list ALIPAY_211. isAlipayQuickPay
 * adds the order's opt-in flag and, when asked, a non-empty sign number.
 */
package cn.uc.paysdk.core.order;

import android.text.TextUtils;

import cn.uc.paysdk.core.model.SignInfo;
import cn.uc.paysdk.core.pay.data.PayData;
import cn.uc.paysdk.core.paytype.PayType;
import cn.uc.paysdk.core.paytype.PayTypes;

import java.util.List;

/**
 * 支付宝快付(211)是否可用
 */
public class QuickPaySupport {

    /**
     * 支付宝类支付方式, 且下发的支付方式里有快付
     */
    public static boolean isAvailable(PayParam param, String payType) {
        if (!PayTypes.isAlipay(PayType.fromCode(payType))) {
            return false;
        }
        List<String> types = PayData.getResult().getPayTypes();
        return types != null && types.contains(PayType.ALIPAY_211.getCode());
    }

    /**
     * 用户开通了快付且快付可用; requireSign时还须已签约
     */
    public static boolean isAlipayQuickPay(PayParam param, boolean requireSign) {
        // ALIPAY_207 is passed only so that the channel check passes, which leaves the real test
        // to whether ALIPAY_211 was delivered.
        if (!param.isQuickPayOpen() || !isAvailable(param, PayType.ALIPAY_207.getCode())) {
            return false;
        }
        if (requireSign) {
            SignInfo signInfo = SignInfo.getInstance();
            return signInfo != null && !TextUtils.isEmpty(signInfo.getSignNo());
        }
        return true;
    }
}
