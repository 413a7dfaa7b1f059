/*
 * Builds the account-management page from a layout looked up by name at runtime. It sends each
 * row's clicks to the caller's listener, which tells the rows apart by the operation tag each one
 * carries. It fills the phone and real-name state from the current SDK session. The constructor
 * runs initView once, and initView ends by calling initData. resetView reruns only initData, so
 * the views that initData writes to must already be bound.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 账号管理页面
 */
public class AccountManagerView extends BaseAccountView {

	private TextView phone_number_tv;
	private TextView bind_phone_tv;
	private TextView not_verify_realname_dot;
	/**
	 * Its tag is set in initData rather than initView, so every refresh writes it again.
	 */
	private View bind_phone_code_layout;

	public AccountManagerView(Context context, View.OnClickListener listener) {
		super(context);
		initView(context, listener);
	}

	@Override
	public void resetView() {
		initData();
	}

	@Override
	public String getTitle() {
		return "账号管理";
	}

	public void initView(Context context, View.OnClickListener listener) {
        // Inflating with this as the root attaches the layout to this view; getIdentifier returns
        // 0 when no resource of that name exists in the package.
        View view = LayoutInflater.from(context).inflate(getResources().getIdentifier("ld_account_manager_layout", "layout", context.getPackageName()), this);

		View verify_id_card_layout = view.findViewById(getResources().getIdentifier("verify_id_card_layout", "id", context.getPackageName()));
		verify_id_card_layout.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD);
		verify_id_card_layout.setOnClickListener(listener);
		bind_phone_code_layout = view.findViewById(getResources().getIdentifier("bind_phone_code_layout", "id", context.getPackageName()));
		// No tag is set here; initData supplies it on each refresh.
		bind_phone_code_layout.setOnClickListener(listener);
		View update_password_layout = view.findViewById(getResources().getIdentifier("update_password_layout", "id", context.getPackageName()));
		update_password_layout.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD);
		update_password_layout.setOnClickListener(listener);

		View quitAccount = view.findViewById(getResources().getIdentifier("quitAccount", "id", context.getPackageName()));
		quitAccount.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_QUIT);
		quitAccount.setOnClickListener(listener);

		bind_phone_tv = (TextView) ResourceUtil.findView(context, "bind_phone_tv", view);
		phone_number_tv = (TextView) ResourceUtil.findView(context, "phone_number_tv", view);
		not_verify_realname_dot = (TextView) ResourceUtil.findView(context, "not_verify_realname_dot", view);
		initData();
	}

	private void initData(){
		Session session = SdkCore.getInstance().getSession();

        // Any non-null mobile, even an empty string, takes the bound branch and shows the rebind
        // label.
        if(session.mobile != null){
            phone_number_tv.setText(session.mobile);

			bind_phone_tv.setText("换绑手机");
        }else{
			phone_number_tv.setText("");
			bind_phone_tv.setText("绑定手机");
		}

		bind_phone_code_layout.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_CHANGE_PHONE);
		// The dot is hidden first and then shown only when unverified, so a refresh clears a dot
		// left over from an earlier state.
		not_verify_realname_dot.setVisibility(GONE);

        if(SdkCore.getInstance().isRealnameUnverified()){
            not_verify_realname_dot.setVisibility(VISIBLE);
        }
	}
}
