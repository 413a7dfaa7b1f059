/*
 * Holds the server host addresses and local file path parts that the account code uses, in one
 * lazily created singleton, plus two static task URLs. Hosts and path parts start with built-in
 * defaults and can be replaced through the setters. The file-path getters join sdkPath with a file
 * part each time they are called, so a changed part takes effect on the next call. getConfigJson
 * returns a fixed JSON configuration string.
 */
package com.ld.sdk.account.api;

import com.ld.sdk.account.utils.DeviceIdUtils;

/**
 *  存放着服务器地址配置
 */
public class ServerConfig {
	public final static String logTag = DeviceIdUtils.class
			.getSimpleName();
	private static ServerConfig instance;

	/**
	 * These are public static fields and not final, so they are read without the instance and any
	 * code can reassign them.
	 */
	public static String gameListUrl = "http://community.vendor.example/api/rest/user/mission/game-list?";
	public static String rewardUrl = "http://community.vendor.example/api/rest/user/mission/reward?";

	private String appStoreHost = "http://appstore.vendor.example/";

	private String userHost = "https://sdkuser.vendor.example/";
	private String userCenterHost = "https://sdkusercenter.vendor.example/";
	private String baseHost = "http://community.vendor.example/";
	private String apiHost = "http://api.vendor.example/";

	/**
	 * Path parts are joined without adding a separator, so each file part carries its own leading
	 * slash.
	 */
	private String sdkPath = "/ldsdk";
	private String pluginPath = "plugin/";
	private String channelPath = "/ld_sp_channel";
	private String userInfoPath = "/ld_user_info.properties";



	private String newUserInfoPath = "/ld_new_user_info.properties";
	private String chargePath = "/charge";


	public String getApiHost() {
		return apiHost;
	}


	public void setChannelPath(String channelPath){
		this.channelPath = channelPath;
	}

	public void setNewUserInfoPath(String newUserInfoPath) {
		this.newUserInfoPath = newUserInfoPath;
	}


	/**
	 * Synchronization makes concurrent first calls share one instance; setter calls change that
	 * shared instance for every caller.
	 */
	public static synchronized ServerConfig getInstance() {
		if (instance == null) {
			instance = new ServerConfig();
		}

		return instance;
	}

	public void setSdkPath(String sdkPath) {
		this.sdkPath = sdkPath;
	}

	public String getAppStoreHost() {
		return appStoreHost;
	}

	public void setUserHost(String userHost) {
		this.userHost = userHost;
	}

	public String getUserHost() {
		return userHost;
	}

	public void setUserCenterHost(String userCenterHost) {
		this.userCenterHost = userCenterHost;
	}

	public String getUserCenterHost() {
		return userCenterHost;
	}

	public void setBaseHost(String baseHost) {
		this.baseHost = baseHost;
	}

	public String getBaseHost() {
		return baseHost;
	}

	public String getChannelFilePath() {
		// With the defaults this gives "/ldsdk/ld_sp_channel"; a call to setSdkPath or
		// setChannelPath changes the result.
		return sdkPath + channelPath;
	}

	public String getUserInfoFilePath() {
		// With the defaults this gives "/ldsdk/ld_user_info.properties".
		return sdkPath + userInfoPath;
	}

	public String getConfigJson() {
		return "{\"fast\":{\"type\":\"1\",\"tel\":\"020-00000000\",\"email\":\"support@vendor.example\",\"qq\":\"000000000\",\"wechat\":\"vendor_wechat\",\"bbsUrl\":\"bbs.vendor.example\",\"verifyimgurl\":\"http://res.vendor.example/gw_new/upload/5Kxf4t-1546848071988.jpg\",\"ldqdownloadlink_1\":\"http://www.vendor.example/m/weixin_splash.html?url=http://community.vendor.example/download\",\"ldqdownloadlink_2\":\"http://www.vendor.example/m/weixin_splash.html?url=http://community.vendor.example/download\",\"ldqimgurl\":\"http://img.vendor.example/sdk/sdk_out_img.jpg\",\"quickReg\":\"0\",\"ldbitPay\":\"0\",\"ispayreport\":\"1\",\"verifyimg\":\"0\",\"authflag\":\"1\"}}";
	}
}
