/*
 * GameTaskRewardCallback sets status to 2 in place after a successful reward claim.
 */
package com.ld.sdk.account.entry.info;

/**
 * 游戏任务，status 0:未达成 1:已达成 2:已领取
 */
public class GameTaskInfo {
    public String cid;
    public String data;
    public int id;
    public String name;
    public String rewardLb;
    public String rewardPoints;
    public int status;
    public String type;
}
