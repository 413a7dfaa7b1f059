/*
 * Builds the account home page: it inflates the layout, writes the version and QQ-group text, tags
 * each entry row with an operation constant, and hands its clicks to the caller's listener. The QQ
 * row is the exception, copying the group itself through ScreenFitUtils. After construction the
 * caller drives the dynamic parts: updateNumberShow for gift and coupon counts, updateHotShow for
 * the message and real-name dots, and showGameTask for the task row. The title is read from the
 * session on every call.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.api.LdApiConfig;
import com.ld.sdk.account.entry.info.GameTaskInfo;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

/**
 * 账号首页
 */
public class AccountPageView extends BaseAccountView {
	private TextView coupons_number_tv;
	private TextView gift_number_tv;
	private TextView not_verify_realname_dot;
	/**
	 * Package-private, unlike the other views; updateHotShow changes it from inside a request
	 * callback.
	 */
	TextView new_msg_dot;

	private View game_task;
	private TextView game_task_complete;
	private View game_task_line;

	public AccountPageView(Context context, View.OnClickListener listener) {
		super(context);
		init(context, listener);
	}

	@Override
	public String getTitle() {
		// Read on each call, so the title follows the session's current user name.
		return SdkCore.getInstance().getSession().userName;
	}

	@Override
	public void resetView() {
	}

	private void init(Context context, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(getResources().getIdentifier("ld_account_page", "layout", context.getPackageName()), this);
		TextView version_text = view.findViewById(getResources().getIdentifier("version_text", "id", context.getPackageName()));
		TextView qq_text = view.findViewById(getResources().getIdentifier("qq_text", "id", context.getPackageName()));
		version_text.setText("当前版本：" + LdApiConfig.VERSION_NAME);
		qq_text.setText("官方QQ群：" + LdApiConfig.QQ);

		View qq_layout = ResourceUtil.findView(context, "qq_layout", view);
		qq_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handled here instead of by the caller's listener; context is the constructor
				// argument captured by the inner class.
				ScreenFitUtils.copyQQGroup(context);
			}
		});
		View msg_layout = view.findViewById(getResources().getIdentifier("msg_layout", "id", context.getPackageName()));
		msg_layout.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MSG);
		msg_layout.setOnClickListener(listener);

		View account_layout = view.findViewById(getResources().getIdentifier("account_layout", "id", context.getPackageName()));
		account_layout.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ACCOUNT_MANAGER);
		account_layout.setOnClickListener(listener);

		View gift_layout = view.findViewById(getResources().getIdentifier("gift_layout", "id", context.getPackageName()));
		gift_layout.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_GIFT_BAG);
		gift_layout.setOnClickListener(listener);

		View money_bag_layout = view.findViewById(getResources().getIdentifier("money_bag_layout", "id", context.getPackageName()));
		money_bag_layout.setTag(UserCenterPopupWindow.OPERATE_JUMP_MONEY_BAG);
		money_bag_layout.setOnClickListener(listener);

		// Kept as a field so showGameTask can reveal it together with its divider line and
		// completion marker.
		game_task = view.findViewById(getResources().getIdentifier("game_task", "id", context.getPackageName()));
		game_task.setTag(UserCenterPopupWindow.OPERATE_JUMP_GAME_TASK);
		game_task.setOnClickListener(listener);
		game_task_complete = (TextView) ResourceUtil.findView(context, "game_task_complete", view);
		game_task_line = ResourceUtil.findView(context, "game_task_line", view);

		View quitAccountPageView = view.findViewById(getResources().getIdentifier("quitAccountPageView", "id", context.getPackageName()));
        quitAccountPageView.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_CLOSE);
		quitAccountPageView.setOnClickListener(listener);

		coupons_number_tv = view.findViewById(getResources().getIdentifier("coupons_number_tv", "id", context.getPackageName()));
		gift_number_tv = view.findViewById(getResources().getIdentifier("gift_number_tv", "id", context.getPackageName()));
		new_msg_dot = view.findViewById(getResources().getIdentifier("new_msg_dot", "id", context.getPackageName()));
		not_verify_realname_dot = (TextView) ResourceUtil.findView(context, "not_verify_realname_dot", view);

		resetView();
	}

	/**
	 * A zero count leaves the current text as it is; for example, (3, 0) sets the gift text to "3
	 * 个" and leaves the coupon text unchanged.
	 */
	public void updateNumberShow(int giftNumber, int couponsNumber) {
		if (giftNumber != 0) {
			gift_number_tv.setText(giftNumber + " 个");
		}
		if (couponsNumber != 0) {
			coupons_number_tv.setText(couponsNumber + " 个");
		}
	}

	public void updateHotShow(final Context context) {
		// Hidden before the request so a stale dot does not stay on while waiting; the callback
		// shows it only on success, a non-null info object and a news count above zero.
		new_msg_dot.setVisibility(View.GONE);
		SdkCore.getInstance().requestHotInfo(new AccountCallback.OnGetHotCallback() {
			@Override
			public void onGetHot(int code, String message, final HotPosInfo hotInfo) {
				if (code == AccountCallback.ERROR_CODE_SUCCESS && hotInfo != null && hotInfo.getNewsNum() > 0) {
					new_msg_dot.setVisibility(View.VISIBLE);
				} else {
					new_msg_dot.setVisibility(View.GONE);
				}
			}
		});

		// The real-name dot is set synchronously and does not depend on the hot-info request.
		not_verify_realname_dot.setVisibility(GONE);

		if(SdkCore.getInstance().isRealnameUnverified()){
			not_verify_realname_dot.setVisibility(VISIBLE);
		}
	}

	/**
	 * Does nothing if the list is null or the row was not found. Any non-null list, even an empty
	 * one, reveals the row and its line. The completion marker shows when at least one task has
	 * status 1; for example, statuses [0, 1, 0] show it and stop at the second task.
	 */
	public void showGameTask(List<GameTaskInfo> list) {
		if (list != null && game_task != null) {
			game_task.setVisibility(View.VISIBLE);
			game_task_line.setVisibility(View.VISIBLE);
			game_task_complete.setVisibility(View.GONE);
			for (GameTaskInfo taskInfo : list) {
				if (taskInfo.status == 1) {
					game_task_complete.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}
}
