package cn.dallevan.ftimpl.pay.model.role;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.dallevan.base.role.RoleData;

/**
 * The PC side's role that a scanned order was placed for. Pay params carry it under "pcRoleInfo",
 * which marks the order as one from a scan; the order request sends it as JSON.
 */
public class PcRoleInfo {
    @Expose
    @SerializedName("roleId")
    private String roleId;
    @Expose
    @SerializedName("roleName")
    private String roleName;
    @Expose
    @SerializedName("roleLevel")
    private String roleLevel;
    @Expose
    @SerializedName("zoneId")
    private String zoneId;
    @Expose
    @SerializedName("zoneName")
    private String zoneName;

    public PcRoleInfo(RoleData role) {
        if (role != null) {
            roleId = role.getRoleId();
            roleName = role.getRoleName();
            roleLevel = role.getRoleLevel();
            zoneId = role.getZoneId();
            zoneName = role.getZoneName();
        }
    }
}
