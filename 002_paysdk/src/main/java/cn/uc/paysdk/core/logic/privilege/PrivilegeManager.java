/*
 * Holds the privilege list from the latest update, a loading flag and the selected pay type.
 * getDiscount keeps the available privileges that apply to a type and returns the largest amount
 * as a plain decimal string.
 */
package cn.uc.paysdk.core.logic.privilege;

import cn.uc.paysdk.core.utils.AmountUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单的优惠: 按支付方式取可用优惠中抵扣最多的一项
 */
public class PrivilegeManager {

    /**
     * Public and reassigned by update, so a caller that keeps a reference still holds the old
     * list.
     */
    public static List<Privilege> privileges = new ArrayList<Privilege>();

    private static volatile boolean pending = false;
    private static volatile String payType;

    public static void setPending(boolean value) {
        pending = value;
    }

    /**
     * 优惠数据加载中
     */
    public static boolean isPending() {
        return pending;
    }

    public static void update(JSONArray array) {
        List<Privilege> list = new ArrayList<Privilege>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(new Privilege(json));
            }
        }
        // The list is filled on the side and then swapped in, so code iterating privileges never
        // sees a half-filled list.
        privileges = list;
    }

    public static void selectPayType(String type) {
        payType = type;
    }

    public static List<Privilege> getAvailable() {
        List<Privilege> list = new ArrayList<Privilege>();
        for (Privilege p : privileges) {
            if (p.isAvailable()) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * 该支付方式可得的抵扣金额(数字串, 无优惠为"0"); type为null时用已选的支付方式
     */
    public static String getDiscount(String amount, String type) {
        String forType = type == null ? payType : type;
        BigDecimal best = BigDecimal.ZERO;
        for (Privilege p : getAvailable()) {
            // With no type given and none selected, no privilege applies and the result stays "0".
            if (forType != null && p.appliesTo(forType)) {
                BigDecimal value = AmountUtil.parse(p.getAmount());
                // Example: amounts "5" and "10.5" for the type give "10.5". toPlainString keeps
                // the result out of exponent form.
                if (value.compareTo(best) > 0) {
                    best = value;
                }
            }
        }
        return best.toPlainString();
    }
}
