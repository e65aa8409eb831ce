package com.s.plugin.platform.entity;

import java.util.Map;

/** A role as the game gives it; pay data fills the same keys for the role that pays. */
public final class RoleInfo {
    public String roleName, charId, level, serverId, serverName, amount;

    public RoleInfo(Map<String, String> data) {
        roleName = data.get("roleName");
        charId = data.get("charId");
        level = data.get("level");
        serverId = data.get("serverId");
        serverName = data.get("serverName");
        amount = data.get("amount");
    }
}
