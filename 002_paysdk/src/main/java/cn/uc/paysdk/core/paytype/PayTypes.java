/*
 * Groups pay types by channel. A null type counts as no channel.
 */
package cn.uc.paysdk.core.paytype;

/**
 * 支付方式分类
 */
public class PayTypes {

    public static boolean isAlipay(PayType type) {
        return type != null && type.getChannel() == PayType.CHANNEL_ALIPAY;
    }
}
