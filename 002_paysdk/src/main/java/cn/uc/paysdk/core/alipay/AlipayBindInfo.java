/*
 * Holds the bound Alipay account as a static instance that update replaces. A null or empty
 * account clears it, so getInstance returns null when nothing is bound.
 */
package cn.uc.paysdk.core.alipay;

import android.text.TextUtils;

/**
 * 已绑定的支付宝账号, 随支付数据下发; 未绑定时为null
 */
public class AlipayBindInfo {

    private static AlipayBindInfo instance;

    private final String account;

    private AlipayBindInfo(String account) {
        this.account = account;
    }

    public static AlipayBindInfo getInstance() {
        return instance;
    }

    public static void update(String account) {
        instance = TextUtils.isEmpty(account) ? null : new AlipayBindInfo(account);
    }

    public String getAccount() {
        return account;
    }
}
