/*
 * Shows the game-task panel, which is a scrolling list of tasks. The constructor stores the task
 * list and then inflates the layout. It then wires a RecyclerView to a GameTaskAdapter. The
 * adapter reads gameTaskInfos and mContext from this view each time it needs them, so the list is
 * shared with the adapter and never copied. The list must be assigned before initView so the
 * adapter sees it on first layout.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ld.sdk.account.entry.info.GameTaskInfo;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

public class GameTaskAccountView extends BaseAccountView {

    /**
     * Set in initView and used by the adapter as the context for toast messages.
     */
    Activity mContext;

    /**
     * A null list yields zero rows, because the adapter checks for null before every use.
     */
    List<GameTaskInfo> gameTaskInfos;

    private RecyclerView game_task_recycler;

    public GameTaskAccountView(Activity activity, List<GameTaskInfo> gameTaskInfos) {
        super(activity);
        this.gameTaskInfos = gameTaskInfos;
        initView(activity);
    }
    @Override
    public void resetView() {
        if(game_task_recycler != null){
        }

    }
    private void initView(Activity activity) {
        mContext = activity;
        // Passing this as the root attaches the layout to this view, so the returned view is this
        // view itself.
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity,"layout","ld_game_task_layout") , this);
        game_task_recycler = (RecyclerView) ResourceUtil.findView(activity,"game_task_recycler", view);
        game_task_recycler.setHasFixedSize(true);
        game_task_recycler.setLayoutManager(new LinearLayoutManager(activity));
        game_task_recycler.setAdapter(new GameTaskAdapter(this));
    }

    /**
     * Returns the package's icon, or null if the lookup throws, for example when no package has
     * that name.
     */
    static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo aInfo = pm.getApplicationInfo(packageName, 0);
            return aInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public String getTitle() {
        return "游戏任务";
    }
}
