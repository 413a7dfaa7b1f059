/*
 * Callback that delivers a list of user-center messages.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.AccountMsgInfo;

import java.util.List;

public interface MsgListener {
    void callback(List<AccountMsgInfo> list);
}
