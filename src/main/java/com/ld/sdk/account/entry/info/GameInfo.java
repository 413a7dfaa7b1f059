/*
 * Role details, including level and money, are kept as text with no numeric parsing.
 */
package com.ld.sdk.account.entry.info;

/**
 * 进入游戏时上报的角色信息
 */
public class GameInfo {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
}
