/*
 * Keeps one floating ball through a lazily created shared instance. show adds the inflated ball to
 * the activity's decor view at the left edge, vertically centred, or simply makes it visible again
 * on the same activity. hide detaches the ball and forgets both the view and the activity. A tap
 * hides the ball and opens UserCenterPopupWindow, and displayFull puts the ball back afterwards.
 */
package com.ld.sdk.account.ui.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 悬浮球：加在游戏 Activity 的 DecorView 上，点击后隐藏自己并打开用户中心，
 * 用户中心关闭时由 FlyingBallDismissListener 调用 displayFull 再显示出来
 */
public class FlyingBall implements View.OnClickListener {
    private static FlyingBall instance;

    private Activity mActivity;
    private View ballView;

    public static synchronized FlyingBall getInstance() {
        if (instance == null) {
            instance = new FlyingBall();
        }
        return instance;
    }

    /**
     * 同一个 Activity 上只有一个悬浮球，换了 Activity 则从旧的上面移走
     */
    public void show(Activity activity) {
        // Reusing the existing view on the same activity avoids adding a second ball to its decor
        // view. For a different activity, hide first detaches the old ball.
        if (ballView != null && mActivity == activity) {
            ballView.setVisibility(View.VISIBLE);
            return;
        }
        hide();
        mActivity = activity;
        ballView = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "layout", "floatbox"), null);
        ballView.setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ballView, params);
    }

    public void hide() {
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        ballView = null;
        mActivity = null;
    }

    /**
     * 用户中心关闭后重新完整显示
     */
    public void displayFull(Activity activity) {
        show(activity);
    }

    @Override
    public void onClick(View v) {
        // Read before hide, because hide sets mActivity to null and the popup still needs the
        // activity.
        Activity activity = mActivity;
        hide();
        new UserCenterPopupWindow(activity, true, 0);
    }
}
