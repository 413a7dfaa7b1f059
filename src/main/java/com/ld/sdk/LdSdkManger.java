/*
 * Routes every SDK call from the game through one shared implementation, which init chooses. It
 * uses a plugin from PluginLoader when the loader reports one as loadable for the activity, and
 * DefaultSdkImpl otherwise. Each public method forwards to that implementation and does nothing,
 * or returns null, an empty string or false, while it is unset. init must run first, and DoRelease
 * clears the implementation so that a later init chooses again.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;

public class LdSdkManger {
	/**
	 * Lazily created singleton; getInstance is synchronized so that concurrent first calls build
	 * only one.
	 */
	private static LdSdkManger  instance;
	/**
	 * Null until init and again after DoRelease; every forwarding method checks it first.
	 */
	private  ISdkApi impl;
	private LdSdkManger(){
		
	}
	
	public static synchronized LdSdkManger getInstance(){
		if(instance==null){
			instance=new LdSdkManger();
		}
		return instance;
	}
	
	/**
	 * A second call while impl is set returns at once, so the new callback is never invoked. Any
	 * exception from the plugin check or load is printed, and the default implementation is used
	 * instead.
	 */
	public void init(Activity activity,LdInfo ldInfo,InitCallBack initCallBack){
		if(impl!=null){
			return;
		}
			try {
				if(PluginLoader.getInstance().isLoadable(activity)){
					impl = (ISdkApi) PluginLoader.getInstance().load(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				impl=null;
			}
		if(impl == null){
			impl=new DefaultSdkImpl();
		}
		impl.init(activity, ldInfo, initCallBack);  
	}
	
	public void showLoginView(Activity activity, LoginCallBack loginCallBack) {		
		if(impl!=null){
			impl.showLoginView(activity,false,loginCallBack);
		}
	}
	
	public void silentLogin(Activity activity,LoginCallBack loginCallBack){
		if(impl!=null){
			impl.loginSilence(activity, loginCallBack);
		}
	}
	
	public void showReLoginView(Activity activity,LoginCallBack loginCallBack){
		if(impl!=null){
			impl.showReLoginView(activity,loginCallBack);
		}
	}
	
	/**
	 * Nulling impl after the release lets the next init load a fresh implementation.
	 */
	public void DoRelease(Context context) {
		if(impl!=null){
			impl.DoRelease(context);
			impl=null;
		}
	}
	
	public void showChargeView(Activity activity, LdPayInfo payInfo,PayCallback payCallback) {		
		if(impl!=null){		
			impl.showChargeView(activity,payInfo,payCallback);
		}
	}
	
	public void showExitView(Activity activity, ExitCallBack exitCallBack) {		
		if(impl!=null){		
			impl.showExitView(activity, exitCallBack);
		}
	}

	public void showFloatView(Activity activity){
		if(impl!=null){		
			impl.showFloatWindow(activity, true);
		}
	}
	
	public void hideFlowView(Activity activity){
		if(impl!=null){		
			impl.showFloatWindow(activity, false);
		}
	}
	
	public void enterGame(Context activity, LdGameInfo gameInfo, EntryCallback callback) {		
		if(impl!=null){		
			impl.enterGame(activity,gameInfo,callback);
		}
	}

	/**
	 * The lifecycle hooks only toggle the floating window through the singleton: shown on resume,
	 * hidden on pause.
	 */
	public void onResume(Activity activity) {
		getInstance().showFloatView(activity);
	}

	public void onPause(Activity activity) {
		getInstance().hideFlowView(activity);
	}

	public void onCreate(Activity activity) {

	}

	public void onDestroy(Activity activity) {
		
	}

	public LdUserInfo getUserInfo() {
		if(impl!=null){		
			return impl.getUserInfo();
		}
		return null;
		
		
	}

    /**
     * Static and independent of impl, so it does not depend on init having run.
     */
    public static void showLdPayment(Activity activity, String counterid, String roleId, String roleName, String serverId, String serverName, String bindId, LdPayInfo payInfo, PayCallback callback) {
        DefaultSdkImpl.showPayment(activity, counterid, roleId, roleName, serverId, serverName, bindId, payInfo, callback);
    }

	public void verifyIdCard(VerifyIdCardListener listener) {
		if(impl!=null){
			impl.showVerifyDialog(listener);
		}
	}
	
	public String getAppSecret(){
		return impl == null ? "" : impl.getAppSecret();
	}
	
	/**
	 * False before init, after DoRelease, or when the implementation itself reports not
	 * initialised.
	 */
	public boolean isInit(){
		return impl != null && impl.isInit();
	}

	public boolean isLogin() {
		return impl != null && impl.isLogin();
	}

	public void closeDialog() {
		if(impl != null){
			impl.closeDialog();
		}
	}

}
