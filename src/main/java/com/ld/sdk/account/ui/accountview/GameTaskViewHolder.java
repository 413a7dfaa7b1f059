/*
 * Caches the four views of one task row, found by their layout names through ResourceUtil.findView
 * so binding does not search the row again.
 */
package com.ld.sdk.account.ui.accountview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceUtil;

/**
 * 游戏任务列表的一行（ld_game_task_item_layout）
 */
class GameTaskViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    TextView nameView;
    TextView contentView;
    TextView task_btn;

    GameTaskViewHolder(GameTaskAdapter adapter, View itemView) {
        super(itemView);
        // Each cast fails when the holder is created if a view found by that name is of another
        // type.
        iconView = (ImageView) ResourceUtil.findView(itemView.getContext(), "iconView", itemView);
        nameView = (TextView) ResourceUtil.findView(itemView.getContext(), "nameView", itemView);
        contentView = (TextView) ResourceUtil.findView(itemView.getContext(), "contentView", itemView);
        task_btn = (TextView) ResourceUtil.findView(itemView.getContext(), "task_btn", itemView);
    }
}
