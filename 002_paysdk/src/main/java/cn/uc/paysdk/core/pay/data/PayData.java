/*
 * Holds the cashier data last delivered by the server as an immutable snapshot: a list of pay type
 * codes plus a default code. update parses one server reply and pushes its other sections into the
 * privilege, ad, sign, bind, bank card, SMS and notify holders. It then swaps in a new snapshot.
 * Readers get whichever snapshot getResult returns at that moment.
 */
package cn.uc.paysdk.core.pay.data;

import cn.uc.paysdk.core.alipay.AlipayBindInfo;
import cn.uc.paysdk.core.logic.privilege.PrivilegeManager;
import cn.uc.paysdk.core.model.AdInfo;
import cn.uc.paysdk.core.model.SignInfo;
import cn.uc.paysdk.core.model.sms.SmsConfig;
import cn.uc.paysdk.core.order.SmsInfo;
import cn.uc.paysdk.core.order.notify.NotifyConfig;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardService;
import cn.uc.paysdk.framework.common.SdkState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收银台数据: 可用支付方式与默认支付方式; 优惠, 广告, 签约等随之更新
 */
public class PayData {

    private static final PayDataLoader loader = new PayDataLoader();
    /**
     * Starts as an empty list with no default, so getResult never returns null and callers such as
     * QuickPaySupport can read it before any load.
     */
    private static volatile PayData result = new PayData(Collections.<String>emptyList(), null);

    private final List<String> payTypes;
    private final String defaultPayType;

    private PayData(List<String> payTypes, String defaultPayType) {
        this.payTypes = payTypes;
        this.defaultPayType = defaultPayType;
    }

    public static PayDataLoader getLoader() {
        return loader;
    }

    public static PayData getResult() {
        return result;
    }

    /**
     * 应用服务端下发的数据
     */
    static void update(JSONObject data) {
        List<String> types = new ArrayList<String>();
        JSONArray array = data.optJSONArray("payTypes");
        for (int i = 0; array != null && i < array.length(); i++) {
            types.add(array.optString(i));
        }
        // When "defaultPayType" is absent, the first listed code is used; for example,
        // ["312","207"] gives "312". With an empty list the default stays null.
        String def = data.optString("defaultPayType", null);
        if (def == null && !types.isEmpty()) {
            def = types.get(0);
        }
        PrivilegeManager.update(data.optJSONArray("privileges"));
        AdInfo.update(data.optJSONArray("ads"));
        SignInfo.update(data.optJSONObject("signInfo"));
        AlipayBindInfo.update(data.optString("alipayAccount", null));
        List<String> cards = new ArrayList<String>();
        JSONArray cardArray = data.optJSONArray("bankCards");
        for (int i = 0; cardArray != null && i < cardArray.length(); i++) {
            cards.add(cardArray.optString(i));
        }
        BankCardService.cardList = cards;
        SmsInfo.setPayCode(data.optString("smsPayCode", null));
        SmsConfig.setConfirmFlag(data.optString("smsConfirmFlag", null));
        if (data.has("clientNotify")) {
            NotifyConfig.setClientNotify(SdkState.gameId, data.optBoolean("clientNotify"));
        }
        // The volatile snapshot is written last. A thread that reads the new snapshot therefore
        // also sees the side holders updated above.
        result = new PayData(Collections.unmodifiableList(types), def);
    }

    public List<String> getPayTypes() {
        return payTypes;
    }

    public String getDefaultPayType() {
        return defaultPayType;
    }
}
