/*
 * One user-center message; every value except id is kept as uninterpreted text.
 */
package com.ld.sdk.account.entry.info;

/**
 * 用户中心消息
 */
public class AccountMsgInfo {
    public int id;
    public String msg_title;
    public String msg_content;
    public String msg_type;
    public String link_type;
    public String msg_range;
    public String msg_link;
    public String msgStatus;
    public String msg_img_url;
    public String create_time;
    public String update_time;
}
