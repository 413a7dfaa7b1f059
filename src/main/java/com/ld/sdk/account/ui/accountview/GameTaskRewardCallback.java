/*
 * Handles the reply to a task reward claim. On success it marks the task claimed in place and
 * redraws the adapter; otherwise it shows the server's message as a toast.
 */
package com.ld.sdk.account.ui.accountview;

import com.ld.sdk.account.entry.info.GameTaskInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * 领取任务奖励的结果：code 0 成功（与任务列表接口一致），任务变为已领取并刷新列表；否则提示服务器信息
 */
class GameTaskRewardCallback implements RequestListener {
    final GameTaskAdapter adapter;
    final GameTaskInfo info;

    GameTaskRewardCallback(GameTaskAdapter adapter, GameTaskInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void callback(int code, String msg) {
        if (code == 0) {
            // 2 is the claimed state; the shared info object is changed before the redraw so its
            // row shows the new state.
            info.status = 2;
            adapter.notifyDataSetChanged();
        } else {
            LdToastUitl.ToastMessage(adapter.accountView.mContext, msg);
        }
    }
}
