package cn.dallevan.ftimpl.pay.model.role;

import com.google.gson.annotations.Expose;

import cn.dallevan.base.role.RoleData2;

/**
 * The role a PC-side (scanned) order was placed for; it goes with the order request.
 */
public class PcRoleInfo {
    @Expose
    public String roleId;
    @Expose
    public String roleName;
    @Expose
    public String roleLevel;
    @Expose
    public String zoneId;
    @Expose
    public String zoneName;

    public PcRoleInfo(RoleData2 role) {
        if (role != null) {
            roleId = role.getRoleId();
            roleName = role.getRoleName();
            roleLevel = role.getRoleLevel();
            zoneId = role.getZoneId();
            zoneName = role.getZoneName();
        }
    }
}
