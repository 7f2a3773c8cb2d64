/*
 * Carries a role's details as eight strings set through chained setters. Nothing is parsed or
 * checked; only occasion can be read back, while toString prints every field.
 */
package cn.dallevan.channel.official.bean;

/**
 * The game's role as the channel reports it.
 */
public class RoleData {
    private String roleID;
    private String roleName;
    /**
     * Kept as text, so a level like "35" is passed on without numeric checks.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String occasion;
    private String unionName;
    /**
     * Also text; no number format is enforced here.
     */
    private String gameMoney;

    public RoleData setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public RoleData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public RoleData setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public RoleData setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public RoleData setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public RoleData setOccasion(String occasion) {
        this.occasion = occasion;
        return this;
    }

    public RoleData setUnionName(String unionName) {
        this.unionName = unionName;
        return this;
    }

    public RoleData setGameMoney(String gameMoney) {
        this.gameMoney = gameMoney;
        return this;
    }

    /**
     * The one field that other code can read back from this object.
     */
    public String getOccasion() {
        return occasion;
    }

    /**
     * Fields never set print as null.
     */
    @Override
    public String toString() {
        return "RoleData{roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverID="
                + serverID + ", serverName=" + serverName + ", occasion=" + occasion + ", unionName=" + unionName
                + ", gameMoney=" + gameMoney + "}";
    }
}
