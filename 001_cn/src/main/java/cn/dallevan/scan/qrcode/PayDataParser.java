/*
 * Turns the JSON string returned by the scan-pay detail query into a pair of order parameters and
 * role data for the payment flow. The payload is mapped through PayOrderData. Each order field is
 * then copied into an SDKParams under the key the pay call expects, and each role field into a
 * RoleData, with defaults for blank values. ScanResultHandler calls it with the string that
 * PayDetailResponse captured.
 */
package cn.dallevan.scan.qrcode;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonSyntaxException;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleData;
import cn.dallevan.base.utils.GsonUtil;

public class PayDataParser {

    /**
     * Never returns null itself, but either half of the pair may be null. Both halves stay null
     * for an empty string or a syntax error, because the only call that can throw
     * JsonSyntaxException runs before either half is built.
     */
    public static Pair<SDKParams, RoleData> parseOrderData(String dataJsonStr) {
        SDKParams orderParams = null;
        RoleData roleInfo = null;
        if (TextUtils.isEmpty(dataJsonStr)) {
            return new Pair<SDKParams, RoleData>(orderParams, roleInfo);
        }
        try {
            PayOrderData response = GsonUtil.gson().fromJson(dataJsonStr, PayOrderData.class);
            if (null != response.orderInfo) {
                orderParams = new SDKParams();
                // Some keys are renamed here; for example, the JSON field cpOrderParam is stored
                // as payCallbackParams. amount is an int, so a missing amount arrives as 0.
                orderParams.put("cpOrderId", response.orderInfo.cpOrderId);
                orderParams.put("amount", response.orderInfo.amount);
                orderParams.put("payCallbackURL", response.orderInfo.payCallbackURL);
                orderParams.put("payCallbackParams", response.orderInfo.cpOrderParam);
                orderParams.put("payProductName", response.orderInfo.payProductName);
                orderParams.put("payProductID", response.orderInfo.payProductID);
                orderParams.put("payProductDescribe", response.orderInfo.payProductDescribe);
            }
            if (null != response.roleInfo) {
                roleInfo = new RoleData();
                roleInfo.setRoleId(response.roleInfo.roleId);
                roleInfo.setRoleName(response.roleInfo.roleName);
                roleInfo.setRoleLevel(response.roleInfo.roleLevel);
                roleInfo.setZoneId(response.roleInfo.zoneId);
                roleInfo.setZoneName(response.roleInfo.zoneName);
                // Blank or missing optional role fields get fixed placeholders: "0" for ids and
                // numeric values, an empty string for union name and game money, and a fixed text
                // for gender, profession name, union title and friend list.
                roleInfo.setRoleUnionId(TextUtils.isEmpty(response.roleInfo.roleUnionId)?"0":response.roleInfo.roleUnionId);
                roleInfo.setUnionName(TextUtils.isEmpty(response.roleInfo.unionName)?"":response.roleInfo.unionName);
                roleInfo.setGameMoney(TextUtils.isEmpty(response.roleInfo.gameMoney)?"":response.roleInfo.gameMoney);
                roleInfo.setRoleGender(TextUtils.isEmpty(response.roleInfo.roleGender)?"无":response.roleInfo.roleGender);
                roleInfo.setRoleProfessionId(TextUtils.isEmpty(response.roleInfo.roleProfessionId)?"0":response.roleInfo.roleProfessionId);
                roleInfo.setRoleProfessionName(TextUtils.isEmpty(response.roleInfo.roleProfessionName)?"无":response.roleInfo.roleProfessionName);
                roleInfo.setRolePowerValue(TextUtils.isEmpty(response.roleInfo.rolePowerValue)?"0":response.roleInfo.rolePowerValue);
                roleInfo.setRoleVipLevel(TextUtils.isEmpty(response.roleInfo.roleVipLevel)?"0":response.roleInfo.roleVipLevel);
                roleInfo.setRoleUnionTitleId(TextUtils.isEmpty(response.roleInfo.roleUnionTitleId)?"0":response.roleInfo.roleUnionTitleId);
                roleInfo.setRoleUnionTitleName(TextUtils.isEmpty(response.roleInfo.roleUnionTitleName)?"无":response.roleInfo.roleUnionTitleName);
                roleInfo.setRoleFriendList(TextUtils.isEmpty(response.roleInfo.roleFriendList)?"无":response.roleInfo.roleFriendList);
                // A blank creation time falls back to the current Unix time in seconds; for
                // example, 12345678 ms becomes "12345" through integer division.
                roleInfo.setRoleCreateTime(TextUtils.isEmpty(response.roleInfo.roleCreateTime)?String.valueOf(System.currentTimeMillis()/1000):response.roleInfo.roleCreateTime);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new Pair<SDKParams, RoleData>(orderParams, roleInfo);
    }
}
