package com.ld.sdk.account.api;

import com.ld.sdk.LdUserInfo;

/**
 * 登录结果：code 1000 登录成功并带回用户；2 退出登录，其余类型为退出游戏或错误，此时 userInfo 可能为 null
 */
public interface LoginCallBack {
    void callback(int code, String msg, LdUserInfo userInfo);
}
