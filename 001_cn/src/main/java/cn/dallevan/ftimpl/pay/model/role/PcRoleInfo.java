package cn.dallevan.ftimpl.pay.model.role;

import cn.dallevan.base.role.RoleData2;

/**
 * The PC side's role that a scanned order was placed for. Pay params carry it under "pcRoleInfo",
 * which marks the order as one from a scan.
 */
public class PcRoleInfo {
    private final RoleData2 role;

    public PcRoleInfo(RoleData2 role) {
        this.role = role;
    }
}
