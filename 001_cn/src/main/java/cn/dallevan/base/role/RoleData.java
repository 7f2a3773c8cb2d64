/*
 * Carries eighteen string attributes of a game role, including id, name, level, zone, union and
 * profession data. The SDKParams constructor reads each attribute under a key of the same name,
 * and toSdkParams writes those same eighteen keys back, so converting params to RoleData and back
 * keeps every value under its key. The remaining members are plain getters and setters.
 */
package cn.dallevan.base.role;

import cn.dallevan.base.param.SDKParams;

public class RoleData {

    /**
     * Every attribute is kept as a string with no parsing, including numeric ones such as level,
     * money and power, so any format checks fall to callers.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;

    /**
     * The fields from here down use same-named keys, just like the first five. None is required,
     * and any of them may stay null.
     */
    private String opportunityType;
    private String unionName;
    private String gameMoney;
    private String roleUnionId;
    private String roleProfessionId;
    private String roleProfessionName;
    private String roleGender;
    private String rolePowerValue;
    private String roleVipLevel;
    private String roleUnionTitleId;
    private String roleUnionTitleName;
    private String roleFriendList;
    private String roleCreateTime;

    /**
     * Leaves all eighteen fields null until setters fill them.
     */
    public RoleData() {
    }

    /**
     * params must be non-null because get is called on it directly, each time with null as the
     * second argument.
     */
    public RoleData(SDKParams params) {
        this.roleId = params.get("roleId", null);
        this.roleName = params.get("roleName", null);
        this.roleLevel = params.get("roleLevel", null);
        this.zoneId = params.get("zoneId", null);
        this.zoneName = params.get("zoneName", null);
        this.opportunityType = params.get("opportunityType", null);
        this.unionName = params.get("unionName", null);
        this.gameMoney = params.get("gameMoney", null);
        this.roleUnionId = params.get("roleUnionId", null);
        this.roleProfessionId = params.get("roleProfessionId", null);
        this.roleProfessionName = params.get("roleProfessionName", null);
        this.roleGender = params.get("roleGender", null);
        this.rolePowerValue = params.get("rolePowerValue", null);
        this.roleVipLevel = params.get("roleVipLevel", null);
        this.roleUnionTitleId = params.get("roleUnionTitleId", null);
        this.roleUnionTitleName = params.get("roleUnionTitleName", null);
        this.roleFriendList = params.get("roleFriendList", null);
        this.roleCreateTime = params.get("roleCreateTime", null);
    }

    /**
     * Static, and roleData must be non-null; null fields are passed to put as they are. For
     * example, a RoleData whose only set field is roleId "7" produces params with roleId "7" and
     * seventeen puts of null. The key strings here must stay equal to the constructor's, or a
     * round trip loses that attribute.
     */
    public static SDKParams toSdkParams(RoleData roleData) {
        SDKParams params = new SDKParams();
        params.put("roleId", roleData.roleId);
        params.put("roleName", roleData.roleName);
        params.put("roleLevel", roleData.roleLevel);
        params.put("zoneId", roleData.zoneId);
        params.put("zoneName", roleData.zoneName);
        params.put("opportunityType", roleData.opportunityType);
        params.put("unionName", roleData.unionName);
        params.put("gameMoney", roleData.gameMoney);
        params.put("roleUnionId", roleData.roleUnionId);
        params.put("roleProfessionId", roleData.roleProfessionId);
        params.put("roleProfessionName", roleData.roleProfessionName);
        params.put("roleGender", roleData.roleGender);
        params.put("rolePowerValue", roleData.rolePowerValue);
        params.put("roleVipLevel", roleData.roleVipLevel);
        params.put("roleUnionTitleId", roleData.roleUnionTitleId);
        params.put("roleUnionTitleName", roleData.roleUnionTitleName);
        params.put("roleFriendList", roleData.roleFriendList);
        params.put("roleCreateTime", roleData.roleCreateTime);
        return params;
    }

    /**
     * Getters return the stored string unchanged, or null when it was never set.
     */
    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getOpportunityType() {
        return opportunityType;
    }

    public String getUnionName() {
        return unionName;
    }

    public String getGameMoney() {
        return gameMoney;
    }

    public String getRoleUnionId() {
        return roleUnionId;
    }

    public String getRoleProfessionId() {
        return roleProfessionId;
    }

    public String getRoleProfessionName() {
        return roleProfessionName;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getRolePowerValue() {
        return rolePowerValue;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getRoleUnionTitleId() {
        return roleUnionTitleId;
    }

    public String getRoleUnionTitleName() {
        return roleUnionTitleName;
    }

    /**
     * The friend list is one string, and any list format inside it is whatever the caller
     * supplied.
     */
    public String getRoleFriendList() {
        return roleFriendList;
    }

    /**
     * The creation time is also a raw string; no date parsing happens here.
     */
    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * Setters store the given value without checks. Null or empty strings are kept as they are and
     * later written out by toSdkParams.
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setOpportunityType(String opportunityType) {
        this.opportunityType = opportunityType;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public void setGameMoney(String gameMoney) {
        this.gameMoney = gameMoney;
    }

    public void setRoleUnionId(String roleUnionId) {
        this.roleUnionId = roleUnionId;
    }

    public void setRoleProfessionId(String roleProfessionId) {
        this.roleProfessionId = roleProfessionId;
    }

    public void setRoleProfessionName(String roleProfessionName) {
        this.roleProfessionName = roleProfessionName;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setRolePowerValue(String rolePowerValue) {
        this.rolePowerValue = rolePowerValue;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setRoleUnionTitleId(String roleUnionTitleId) {
        this.roleUnionTitleId = roleUnionTitleId;
    }

    public void setRoleUnionTitleName(String roleUnionTitleName) {
        this.roleUnionTitleName = roleUnionTitleName;
    }

    public void setRoleFriendList(String roleFriendList) {
        this.roleFriendList = roleFriendList;
    }

    /**
     * To add a new attribute, add its field, its accessor pair, and matching keys in both the
     * constructor and toSdkParams, all kept in step.
     */
    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}
