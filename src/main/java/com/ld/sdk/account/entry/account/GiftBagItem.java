/*
 * Holds one gift bag; GiftBagReceiveListener writes number after a successful claim.
 */
package com.ld.sdk.account.entry.account;

/**
 * 礼包，number 为空表示尚未领取
 */
public class GiftBagItem {
    public String packageId;
    public String name;
    public String number;
    public String desc;
    public String iconUrl;
    public String package_content;
}
