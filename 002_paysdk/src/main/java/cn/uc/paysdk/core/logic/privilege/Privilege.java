/*
 * Parses one privilege from JSON, with defaults for missing fields: amount "0", available true,
 * and an empty pay-type list that matches every type.
 */
package cn.uc.paysdk.core.logic.privilege;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一项优惠: 抵扣金额, 适用的支付方式(空为全部), 当前是否可用
 */
public class Privilege {

    private final String id;
    private final String name;
    private final String amount;
    private final boolean available;
    private final List<String> payTypes = new ArrayList<String>();

    public Privilege(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        // Kept as a string; PrivilegeManager parses it into a BigDecimal when comparing amounts.
        amount = json.optString("amount", "0");
        available = json.optBoolean("available", true);
        JSONArray types = json.optJSONArray("payTypes");
        for (int i = 0; types != null && i < types.length(); i++) {
            // optString turns a non-string element into its text, so a numeric 101 is stored as
            // "101" and contains can match it.
            payTypes.add(types.optString(i));
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean appliesTo(String payType) {
        return payTypes.isEmpty() || payTypes.contains(payType);
    }
}
