/*
 * Callback that delivers three things in one call: the init notice, the user notice and the
 * message list.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.NoticeInfo;
import com.ld.sdk.account.entry.info.UserNoticeInfo;

import java.util.List;

public interface NoticeListener {
    void callback(NoticeInfo noticeInfo, UserNoticeInfo userNoticeInfo, List<AccountMsgInfo> msgList);
}
