package com.ld.sdk;

import com.ld.sdk.account.entry.info.GameInfo;

/**
 * 游戏传入的角色信息
 */
public class LdGameInfo extends GameInfo {
}
