// Stand-in for the channel SDK, which no registry serves: only what the plug-in calls.
package com.kyzh.sdk2.beans;

public class RoleBean {
    private String roleName, charId, level, power, serverId, serverName;

    public RoleBean setRoleName(String v) { roleName = v; return this; }
    public RoleBean setCharId(String v) { charId = v; return this; }
    public RoleBean setLevel(String v) { level = v; return this; }
    public RoleBean setPower(String v) { power = v; return this; }
    public RoleBean setServerId(String v) { serverId = v; return this; }
    public RoleBean setServerName(String v) { serverName = v; return this; }

    @Override
    public String toString() {
        return "roleName=" + roleName + ", charId=" + charId + ", level=" + level + ", power=" + power
                + ", serverId=" + serverId + ", serverName=" + serverName;
    }
}
