package com.ld.sdk;

/**
 * 游戏传入的角色信息
 */
public class LdGameInfo {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
}
