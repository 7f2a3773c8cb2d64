/*
 * Fixed table of pay types, each with a code, a channel, a display name and an optional
 * direct-payment page. fromCode finds a type by a linear search over ALL and returns null for
 * unknown codes. Channels are compared by identity, as in PayTypes.isAlipay, so channel tests
 * match only the shared CHANNEL_ constants.
 */
package cn.uc.paysdk.core.paytype;

import cn.uc.paysdk.core.payindex.DirectPayView;

/**
 * 支付方式: 代码, 所属渠道, 名称, 及直连支付时的页面(无则为null)
 */
public class PayType {

    public static final Channel CHANNEL_ALIPAY = new Channel("alipay");
    public static final Channel CHANNEL_WECHAT = new Channel("wechat");
    public static final Channel CHANNEL_SMS = new Channel("sms");
    public static final Channel CHANNEL_DISCOUNT = new Channel("discount");

    public static final PayType ALIPAY_207 = new PayType("207", CHANNEL_ALIPAY, "支付宝", DirectPayView.class);
    public static final PayType ALIPAY_211 = new PayType("211", CHANNEL_ALIPAY, "支付宝快付", null);
    public static final PayType WECHAT = new PayType("312", CHANNEL_WECHAT, "微信支付", DirectPayView.class);
    public static final PayType WECHAT_H5PAY = new PayType("313", CHANNEL_WECHAT, "微信H5支付", null);
    public static final PayType NOW_WECHAT_SDK = new PayType("314", CHANNEL_WECHAT, "微信支付", null);
    public static final PayType SMS = new PayType("401", CHANNEL_SMS, "短信支付", null);
    public static final PayType PURE_DISCOUNT = new PayType("999", CHANNEL_DISCOUNT, "优惠全额抵扣", null);

    /**
     * fromCode searches only this array, so a new constant must also be listed here before it can
     * be found.
     */
    private static final PayType[] ALL = {
            ALIPAY_207, ALIPAY_211, WECHAT, WECHAT_H5PAY, NOW_WECHAT_SDK, SMS, PURE_DISCOUNT };

    private final String code;
    private final Channel channel;
    private final String name;
    private final Class<?> target;

    private PayType(String code, Channel channel, String name, Class<?> target) {
        this.code = code;
        this.channel = channel;
        this.name = name;
        this.target = target;
    }

    public static PayType fromCode(String code) {
        for (PayType type : ALL) {
            // The stored code is the receiver, so a null argument matches nothing and yields null
            // instead of throwing.
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public Class<?> getTarget() {
        return target;
    }

    public static class Channel {
        private final String id;

        /**
         * Package-private, so channels can only be created inside this package.
         */
        Channel(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
