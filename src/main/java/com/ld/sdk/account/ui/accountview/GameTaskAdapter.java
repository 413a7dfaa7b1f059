/*
 * Binds each GameTaskInfo to a row, showing the app icon, the task name, a reward line and a
 * status button. The list and context come from the owning GameTaskAccountView, not from a copy. A
 * click either shows a toast or asks SdkCore to claim the reward for the task's cid. The result
 * goes to a GameTaskRewardCallback that holds this adapter and the task.
 */
package com.ld.sdk.account.ui.accountview;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ld.sdk.SdkCore;
import com.ld.sdk.account.entry.info.GameTaskInfo;
import com.ld.sdk.common.util.LdToastUitl;

class GameTaskAdapter extends RecyclerView.Adapter<GameTaskViewHolder> {
    final GameTaskAccountView accountView;

    private Drawable appIconDrawable;


    public GameTaskAdapter(GameTaskAccountView accountView) {
        super();
        this.accountView = accountView;
        // Loaded once, so every row shows the same drawable; it is null if the lookup failed.
        appIconDrawable = GameTaskAccountView.getAppIcon(accountView.getContext(), accountView.getContext().getPackageName());

    }

    @Override
    public GameTaskViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row layout is found by name at run time in the host package's resources.
        int layout = accountView.getResources().getIdentifier("ld_game_task_item_layout", "layout", viewGroup.getContext().getPackageName());
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layout,viewGroup,false);
        return new GameTaskViewHolder(this,v);
    }

    @Override
    public void onBindViewHolder(GameTaskViewHolder holder, int pos) {
        // Skips positions past the end of the list; such a holder keeps whatever a previous bind
        // put in it.
        if (accountView.gameTaskInfos != null && pos < accountView.gameTaskInfos.size()) {
            try {
                final GameTaskInfo info = accountView.gameTaskInfos.get(pos);

                holder.iconView.setImageDrawable(appIconDrawable);

                holder.nameView.setText(info.name);
                // An empty or "0" rewardLb shows the points reward instead, so a rewardLb of "5"
                // shows 5 in the second text and hides the points.
                if (info.rewardLb.equals("") ||  info.rewardLb.equals("0")) {
                    holder.contentView.setText("奖励: "+info.rewardPoints+"积分");
                } else {
                    holder.contentView.setText("奖励: "+info.rewardLb+"雷币");
                }


                // The button is re-enabled first because a recycled holder may have been disabled
                // by an earlier status-2 bind.
                holder.task_btn.setEnabled(true);
                //任务状态 0:未达成 1:已达成 2:已领取
                switch (info.status) {
                    case 0:
                        holder.task_btn.setText("未达成");
                        break;
                    case 1:
                        holder.task_btn.setText("领取");
                        break;
                    case 2:
                        holder.task_btn.setText("已领取");
                        holder.task_btn.setEnabled(false);
                        break;
                }


                holder. task_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A disabled status-2 button fires no clicks, so requests come from
                        // status-1 rows; status 0 only shows a toast.
                        if(info.status == 0){
                            LdToastUitl.ToastMessage(accountView.mContext, "任务未达成");
                        }else {
                            SdkCore.getInstance().receiveTaskReward(new GameTaskRewardCallback(GameTaskAdapter.this, info),info.cid);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Uses the same null rule as the bind guard.
        return accountView.gameTaskInfos != null ? accountView.gameTaskInfos.size() : 0;
    }
}
