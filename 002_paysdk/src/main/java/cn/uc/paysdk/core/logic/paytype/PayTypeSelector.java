/*
 * Picks pay types from the type list of the current PayData result: the first one of a channel,
 * and the SMS one. It also says whether a code allows a zero payment.
 */
package cn.uc.paysdk.core.logic.paytype;

import cn.uc.paysdk.core.pay.data.PayData;
import cn.uc.paysdk.core.paytype.PayType;

import java.util.List;

/**
 * 在下发的支付方式中挑选
 */
public class PayTypeSelector {

    private static volatile String selected;

    /**
     * 下发列表中第一个属于该渠道的支付方式, 无则null
     */
    public static PayType find(String channelId) {
        List<String> types = PayData.getResult().getPayTypes();
        // Only a null list is handled here; getResult() itself must not return null.
        if (types == null) {
            return null;
        }
        for (String code : types) {
            PayType type = PayType.fromCode(code);
            // Codes that fromCode does not know give null and are skipped, so list order decides
            // which of several same-channel types wins.
            if (type != null && type.getChannel().getId().equals(channelId)) {
                return type;
            }
        }
        return null;
    }

    public static void select(String code) {
        selected = code;
    }

    /**
     * 下发了短信支付时返回它
     */
    public static PayType getSmsPayType() {
        return find(PayType.CHANNEL_SMS.getId());
    }

    /**
     * 能否以0元支付
     */
    public static boolean isZeroPayAllowed(String code) {
        // Only the PURE_DISCOUNT code passes; a null code gives false.
        return PayType.PURE_DISCOUNT.getCode().equals(code);
    }
}
