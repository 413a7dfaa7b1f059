/*
 * remindCouponsList reuses CouponItem, so its fields follow CouponItem.getCouponList parsing.
 */
package com.ld.sdk.account.entry.info;

import com.ld.sdk.account.entry.account.CouponItem;

import java.util.List;

/**
 * 登录后的用户公告
 */
public class UserNoticeInfo {
    public boolean hasVipNotice;
    public String title;
    public String content;
    public String link;
    public String qq;
    public String weChat;
    public List<CouponItem> remindCouponsList;
}
