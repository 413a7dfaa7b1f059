/*
 * Hosts the login and registration screens in one activity by swapping page views inside a single
 * FrameLayout. Every page change is an integer action code. Page buttons carry it as their view
 * tag and report clicks back here, and the "pageId" intent extra is turned into the same kind of
 * click, so both paths meet in handleAction. Pages are created on first use and kept in fields for
 * reuse. showPage records the visible page in currentPage, which the Enter key and back button
 * consult, and third-party login results come back through onActivityResult to LoginManager.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.stackview.AccountLoginView;
import com.ld.sdk.account.ui.stackview.AgreementPage;
import com.ld.sdk.account.ui.stackview.AuthPage;
import com.ld.sdk.account.ui.stackview.AutoLoginPage;
import com.ld.sdk.account.ui.stackview.BaseDialogView;
import com.ld.sdk.account.ui.stackview.BindPhonePage;
import com.ld.sdk.account.ui.stackview.FindPasswordPage;
import com.ld.sdk.account.ui.stackview.QuickLoginPage;
import com.ld.sdk.account.ui.stackview.RegisterPage;
import com.ld.sdk.account.ui.stackview.RegisterView;
import com.ld.sdk.account.ui.stackview.ThirdPartyLoginPage;
import com.ld.sdk.common.util.ActionReporter;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 负责登录UI的控制，此界面是各种登录和注册界面的控制层。
 * 根据传入的 pageId 或本地保存的登录信息来确定具体显示的界面。
 * */
public class LoginActivity extends Activity implements View.OnClickListener {

	private AccountLoginView loginPage;			//登录主界面
	private RegisterView registerView;
	private AutoLoginPage autoLoginPage;
	private RegisterPage registerPage;
	private ThirdPartyLoginPage thirdPartyLoginPage;		
	private FindPasswordPage findPasswordPage;				//找回账号方式选择界面
	private BindPhonePage bindPhonePage;					//绑定手机页面
	private QuickLoginPage quickLoginPage;					//手机快捷登录界面
	private AuthPage authPage;								//实名验证页面
	private AgreementPage agreementPage;					//用户协议页面
	private BaseDialogView blankPage;						//空白页面
	private FrameLayout container;
	/**
	 * Set only by showPage; onKeyDown and onBackPressed choose their behaviour from it.
	 */
	private BaseDialogView currentPage;						//当前界面
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//开启Activity布局
		container = new FrameLayout(this);
		// Tapping outside the window closes the activity only inside one specific host package;
		// elsewhere such taps are ignored.
		setFinishOnTouchOutside(getPackageName().equals("com.android.flysilkworm"));
		// When the intent requests a page, the analytics setup and saved-session check below are
		// skipped entirely.
		if(handleIntentPage()){	//根据Activity传递的参数显示不同的界面
			return;
		}
		
		if(!SdkCore.getInstance().isAnalyticsClosed()){
			AnalyticsManager.getInstance().init(this,SdkCore.getInstance().getAnalyticsParam());
		}
		
		Session info = AccountFileSystem.getInstance().autoLoadUser(this); //读取本地保存的用户登录信息
		// A saved session with autoLogin equal to 1 opens the auto-login page; a missing session
		// or any other value opens the account login page.
		if (info != null && info.autoLogin == 1) {
			autoLoginPage = new AutoLoginPage(this, this);  //先显示自动登录界面
			showPage(autoLoginPage);
		} else{
			loginPage = new AccountLoginView(this, this);	//显示登录主界面
			showPage(loginPage);
		}
	}
	
	/**
	 * The page id doubles as the request code, so the caller's onActivityResult can tell which
	 * page returned. The method returns false whether or not the launch succeeded, and a launch
	 * exception is only printed.
	 */
	public static boolean startForResult(Activity activity, int pageId){
		try{ 
			Intent intent=new Intent(activity, LoginActivity.class);
			intent.putExtra("pageId", pageId);
			activity.startActivityForResult(intent, pageId);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The result code is always RESULT_OK; the real outcome travels in the "status" extra, with
	 * text in "desc".
	 */
	public static void finishWithResult(Activity activity, int resultCode, String data) {
		Intent intent = new Intent();
		intent.putExtra("status", resultCode);
		intent.putExtra("desc", data);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
	
	@Override
	protected void onDestroy() {
		// The event is sent only for that same host package, before the activity is torn down.
		if(getPackageName().equals("com.android.flysilkworm")){
			SdkCore.getInstance().sendEvent(20200218, "colse", null);
		}
		super.onDestroy();
	}
	
	private boolean handleIntentPage() {
		if(getIntent() != null){
			// -1 means no page was requested. Otherwise a throwaway View tagged with the id goes
			// to onClick, so the page opens exactly as if its button had been clicked. That view
			// has no id (View.NO_ID), which is what cases reading v.getId() then receive.
			int pageId = getIntent().getIntExtra("pageId", -1);
			if(pageId != -1){
				View view = new View(this);
				view.setTag(pageId);
				onClick(view);
				return true;
			}
		}
		return false;
	}

	/*
	 * 显示指定界面
	 * */
	private void showPage(BaseDialogView page) {
		// Clearing first keeps exactly one page view in the container; setContentView is repeated
		// on every switch.
		container.removeAllViews();
		container.addView(page.contentView);
		setContentView(container);
		container.requestFocus();
		currentPage = page;	
		// Only the auto-login and blank pages get a transparent background.
		if(page == autoLoginPage || page==blankPage){
			container.setBackgroundColor(Color.parseColor("#00000000"));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every view routed here must carry an Integer tag, since a missing tag fails on unboxing.
		// Clicks that arrive while the activity is finishing are dropped.
		int action = (Integer) v.getTag();
		if(isFinishing()){
			return;
		}
		handleAction(this, action, v);
	}


	/**
	 * Some action codes act on the page already built (submit, refresh, cancel) and skip when it
	 * is null. Others open a page, creating it on first use. Codes not listed are ignored.
	 */
	private void handleAction(Activity activity, int action, View v) {
		switch (action) {
		case 1:
			if(autoLoginPage != null){
				autoLoginPage.cancelLogin();
			}
			ActionReporter.report(112, 0);
			break;
		case 3:
			if(loginPage != null){
				loginPage.handleClick(activity);
			}
			break;
		case 4:		//找回密码选择方式界面
			if(findPasswordPage == null){
				findPasswordPage = new FindPasswordPage(activity, this);
			}
			findPasswordPage.prepare(activity, false);
			showPage(findPasswordPage);
			break;
		case 5:		//账号登录
			if(loginPage != null){
				loginPage.doLogin(this);
			}
			break;
		case 6:
			if(registerView == null){
				registerView = new RegisterView(activity, this);
			}
			ActionReporter.report(109, 0);
			showPage(registerView);
			registerView.refreshAgreementCheck();
			break;
		// Codes 8 and 105 open the same register page and differ only in the reported event.
		case 8:
		case 105:
			if(action == 105){
				ActionReporter.report(106, 0);
			}else{
				ActionReporter.report(110, 0);
			}
			if (registerPage == null) {
				registerPage = new RegisterPage(activity, this);
			}
			registerPage.refreshAgreementCheck();
			showPage(registerPage);
			break;
		case 10:
			if(registerView != null){
				registerView.doRegister(this);
				registerView.refreshAgreementCheck();
			}
			break;
		case 11:
			if(loginPage == null){
				loginPage = new AccountLoginView(activity, this);
			}
			loginPage.refresh();
			showPage(loginPage);
			break;
		// The clicked button's resource id picks which page requests the code. That page must
		// already exist, because it is not checked for null here.
		case 12:	//获取验证码
			int id = v.getId();
			if (id == ResourceUtil.getIdentifier(activity, "id", "register_phone_get_code")) {
				registerPage.requestVerifyCode(activity);
			} else if (id == ResourceUtil.getIdentifier(activity, "id", "find_account_password_get_code")) {
				findPasswordPage.requestVerifyCode(activity);
			} else if (id == ResourceUtil.getIdentifier(activity, "id", "bind_phone_get_code")) {
				bindPhonePage.requestVerifyCode(activity);
			}
			break;
		case 14:
			if(registerPage != null){
				registerPage.doRegister(activity);
				registerPage.refreshAgreementCheck();
			}
			break;
		case 23:
			if(blankPage == null){
				blankPage = new BaseDialogView(activity);
			}
			showPage(blankPage);
			break;
		case 24:
			if(thirdPartyLoginPage == null){
				thirdPartyLoginPage = new ThirdPartyLoginPage(activity, this);
			}
			showPage(thirdPartyLoginPage);
			break;
		case 25:	//切换账号
			if(loginPage != null){
				loginPage.toggleAccountList(activity);
			}
			break;
		case 26:
		// 26 and 106 share the bind-phone page; 106 passes its own code as the third configure
		// value, while 26 passes 0.
		case 106:
			if (bindPhonePage == null) {
				bindPhonePage = new BindPhonePage(activity, this);
			}
			bindPhonePage.configure(false, false, (action == 106) ? 106 : 0);
			showPage(bindPhonePage);
			break;
		case 27:
			if(bindPhonePage != null){
				bindPhonePage.refresh();
			}
			break;
		case 30:
			if(findPasswordPage != null){
				findPasswordPage.onBack(activity);
			}
			break;
		case 31:
			if(quickLoginPage == null){
				quickLoginPage = new QuickLoginPage(activity, this);
			}
			quickLoginPage.prepare(activity, v.getId());
			showPage(quickLoginPage);
			break;
		case 33: 	//显示实名验证界面
			if (authPage == null) {
				authPage = new AuthPage(activity, this);
			}
			authPage.prepare(activity,this, v.getId());
			showPage(authPage);
			break;
		case 40:
			finish();
			break;
		// Same page as 4, but prepared with true instead of false.
		case 41:
			if(findPasswordPage == null){
				findPasswordPage = new FindPasswordPage(activity, this);
			}
			findPasswordPage.prepare(activity, true);
			showPage(findPasswordPage);
			break;
		// Cases 42, 43 and 50 reuse the bind-phone page with different flag pairs and codes.
		case 42:
			if(bindPhonePage == null){
				bindPhonePage = new BindPhonePage(activity, this);
			}
			bindPhonePage.configure(true, false, 0);
			showPage(bindPhonePage);
			break;
		case 43:
			if(bindPhonePage == null){
				bindPhonePage = new BindPhonePage(activity, this);
			}
			bindPhonePage.configure(false, true, 11);
			showPage(bindPhonePage);
			break;
		case 50:
			if(bindPhonePage == null){
				bindPhonePage = new BindPhonePage(activity, this);
			}
			bindPhonePage.configure(true, true, 50);
			showPage(bindPhonePage);
			break;
		case 60:
		// 60 configures the agreement page with (true, true), 90 with (false, true).
		case 90:	//显示用户协议
			if(agreementPage == null){
				agreementPage = new AgreementPage(activity, this);
			}
			if(action == 90){
				agreementPage.configure(false, true);
			} else {
				agreementPage.configure(true, true);
			}
			
			showPage(agreementPage);
			break;
		// Shows a toast, then falls back to the account login page.
		case 70:
			LdToastUitl.ToastMessage(activity, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7ed1\u5b9a\u624b\u673a\uff01");
			showDefaultPage();
			break;
		case 80:
			// A new page is used as built; an existing one is restarted with false before being
			// shown again.
			if(autoLoginPage == null){
				autoLoginPage = new AutoLoginPage(this, this);
			} else {
				autoLoginPage.restart(false);
			}
			showPage(autoLoginPage);
			break;
		case 100: // 微信登录
			ActionReporter.report(105, 0);
			LoginManager.getInstance().login(this, "wx", this);
			break;
		case 102: // QQ
			ActionReporter.report(104, 0);
			LoginManager.getInstance().login(this, "qq", this);
			break;
		case 103:
			LoginManager.getInstance().login(this, "auto_login", this);
			break;
		case 104:
			if(autoLoginPage != null){
				autoLoginPage.cancelLogin();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1123 carries a third-party login result, forwarded only when data is present.
		// Request 8888 starts auto login and ignores the data.
		if(requestCode == 1123){
			if(data != null){
				LoginManager.getInstance().handleLoginResult(data);
			}
		} else if(requestCode == 8888){
			LoginManager.getInstance().startAutoLogin();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//当敲下回车键时，根据当前界面提交登录或注册请求
		if(keyCode == KeyEvent.KEYCODE_ENTER){
					// Enter submits the current page's form: login on the account page,
					// registration on either register page. The key still passes on to the default
					// handling afterwards.
					if (currentPage instanceof AccountLoginView && loginPage != null) {
						loginPage.doLogin(this);
					} else if(currentPage instanceof RegisterPage && registerPage != null){
						registerPage.doRegister(this);
						registerPage.refreshAgreementCheck();
					}else if (currentPage instanceof RegisterView) {
						 if (registerView != null) {
							 registerView.doRegister(this);
							 registerView.refreshAgreementCheck();
						}
					}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
    {
        super.onResume();
        ReportManager.getInstance().reportResume(this);
     }
	
	
	@Override
	public void finish() {
		super.finish();
	}
	

	@Override
	protected void onPause()//此方法与onResume()相反，在一个activity 对用户不可见的时候会调用此方法
	{
		super.onPause();
		ReportManager.getInstance().reportPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// In the host package, back on the login page takes the default route and closes the
		// activity.
		if(getPackageName().equals("com.android.flysilkworm") && currentPage instanceof AccountLoginView){
			super.onBackPressed();
			return;
		}
		// Leaving the auto-login page cancels it through onBack and returns to the login page.
		if(currentPage != null && autoLoginPage != null){
			if(currentPage == autoLoginPage){
				autoLoginPage.onBack();
				showDefaultPage();
			}
		}
		// Back from any page except agreement, real-name auth, quick login and bind phone returns
		// to the login page; on those four it does nothing here. Outside the host-package case
		// above, back never reaches the default handling, so it does not close the activity.
		if(currentPage != null && currentPage!=agreementPage &&  currentPage!=authPage && currentPage!=quickLoginPage && currentPage!=bindPhonePage){
			showDefaultPage(); 
		}
		
	}

	/**
	 * Creates the login page if needed; it is the fallback for back presses, action 70 and leaving
	 * auto login.
	 */
	private void showDefaultPage() {
		if(loginPage == null){
			loginPage = new AccountLoginView(this, this);
		}
		showPage(loginPage);
	}
}
