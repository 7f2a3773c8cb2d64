/*
 * Gson model of the scan-pay payload, made of an orderInfo object and a roleInfo object whose
 * fields PayDataParser copies into SDKParams and RoleData.
 */
package cn.dallevan.scan.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayOrderData {
    /**
     * Initialized so that a payload without an orderInfo key still yields an empty OrderInfo when
     * Gson builds the object through the implicit no-arg constructor. Only an explicit null leaves
     * it null, and that is what makes the parser skip the order.
     */
    @Expose
    @SerializedName("orderInfo")
    public OrderInfo orderInfo = new OrderInfo();
    /**
     * Uses the same default as orderInfo; an explicit null here makes the parser return no role
     * data.
     */
    @Expose
    @SerializedName("roleInfo")
    public RoleInfo roleInfo = new RoleInfo();

    public static class OrderInfo {
        @Expose
        @SerializedName("cpOrderId")
        public String cpOrderId;
        /**
         * Primitive, so an absent amount reads as 0 rather than null.
         */
        @Expose
        @SerializedName("amount")
        public int amount;
        @Expose
        @SerializedName("payCallbackURL")
        public String payCallbackURL;
        /**
         * The parser stores this under payCallbackParams, not under its own name.
         */
        @Expose
        @SerializedName("cpOrderParam")
        public String cpOrderParam;

        @Expose
        @SerializedName("payProductName")
        public String payProductName;
        @Expose
        @SerializedName("payProductID")
        public String payProductID;
        @Expose
        @SerializedName("payProductDescribe")
        public String payProductDescribe;
    }

    /**
     * Every field is a String, so numeric values such as level or VIP level arrive as text. The
     * parser replaces blank optional ones with defaults.
     */
    public static class RoleInfo {

        @Expose
        @SerializedName("roleId")
        public String roleId;
        @Expose
        @SerializedName("roleName")
        public String roleName;
        @Expose
        @SerializedName("roleLevel")
        public String roleLevel;
        @Expose
        @SerializedName("zoneId")
        public String zoneId;
        @Expose
        @SerializedName("zoneName")
        public String zoneName;
        @Expose
        @SerializedName("unionName")
        public String unionName;
        @Expose
        @SerializedName("gameMoney")
        public String gameMoney;
        @Expose
        @SerializedName("roleUnionId")
        public String roleUnionId;
        @Expose
        @SerializedName("roleProfessionId")
        public String roleProfessionId;
        @Expose
        @SerializedName("roleProfessionName")
        public String roleProfessionName;
        @Expose
        @SerializedName("roleGender")
        public String roleGender;
        @Expose
        @SerializedName("rolePowerValue")
        public String rolePowerValue;
        @Expose
        @SerializedName("roleVipLevel")
        public String roleVipLevel;
        @Expose
        @SerializedName("roleUnionTitleId")
        public String roleUnionTitleId;
        @Expose
        @SerializedName("roleUnionTitleName")
        public String roleUnionTitleName;
        @Expose
        @SerializedName("roleFriendList")
        public String roleFriendList;
        @Expose
        @SerializedName("roleCreateTime")
        public String roleCreateTime;

    }

}
