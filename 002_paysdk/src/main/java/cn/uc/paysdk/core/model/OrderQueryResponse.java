/*
 * Wraps a raw order-query JSON reply and extracts its orderInfo object into an OrderInfo. A null
 * reply or a missing orderInfo leaves getOrderInfo null, and toString prints the raw JSON, or {}
 * for a null reply.
 */
package cn.uc.paysdk.core.model;

import org.json.JSONObject;

/**
 * 订单查询应答
 */
public class OrderQueryResponse {

    private final JSONObject raw;
    private final OrderInfo orderInfo;

    public OrderQueryResponse(JSONObject raw) {
        this.raw = raw;
        JSONObject info = raw == null ? null : raw.optJSONObject("orderInfo");
        this.orderInfo = info == null ? null : new OrderInfo(info);
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    @Override
    public String toString() {
        return raw == null ? "{}" : raw.toString();
    }

    public static class OrderInfo {
        private final String status;
        private final String message;
        private final String queryInterval;
        private final String tradeId;
        private final String payMethod;
        private final String money;

        /**
         * Package-private, so only code in this package builds an OrderInfo, here from the reply's
         * orderInfo object.
         */
        OrderInfo(JSONObject info) {
            // Each field defaults to an empty string, so the getters never return null and a
            // missing status reads as "".
            status = info.optString("status", "");
            message = info.optString("message", "");
            queryInterval = info.optString("queryInterval", "");
            tradeId = info.optString("tradeId", "");
            payMethod = info.optString("payMethod", "");
            money = info.optString("money", "");
        }

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public String getQueryInterval() {
            return queryInterval;
        }

        public String getTradeId() {
            return tradeId;
        }

        public String getPayMethod() {
            return payMethod;
        }

        public String getMoney() {
            return money;
        }

        @Override
        public String toString() {
            // Only status, tradeId and message appear, e.g. status=S&tradeId=T&message= when the
            // message is missing.
            return "status=" + status + "&tradeId=" + tradeId + "&message=" + message;
        }
    }
}
