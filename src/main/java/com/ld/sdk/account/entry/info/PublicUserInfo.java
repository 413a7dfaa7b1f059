/*
 * Holds a saved account's name, password, login info and login way.
 */
package com.ld.sdk.account.entry.info;

/**
 * 本地保存的账号记录
 */
public class PublicUserInfo {
    public String username;
    public String password;
    public String login_info;
    public int login_way;
}
