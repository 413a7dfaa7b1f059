/*
 * Sends SDK pay and login events to StatService through one lazily created instance. init must run
 * first: it sets up StatService with the distribution channel and stores a channel name under 渠道
 * in a map sent with every event. trackLogin turns a numeric login type into a Chinese name, picks
 * the login or registration event id, and can send a second event that buckets how long the
 * request took.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

  /**
   * volatile keeps the double-checked lock in getInstance from handing another thread a partly
   * built instance.
   */
  private static volatile AnalyticsManager instance;

  /**
   * Attribute map sent with every event; init adds its one entry, so events sent before init carry
   * an empty map.
   */
  private Map<String, String> channelParams = new HashMap<>();
  private boolean initialized;

  public static AnalyticsManager getInstance() {
    if (instance == null) {
      synchronized (AnalyticsManager.class) {
        if (instance == null) {
          instance = new AnalyticsManager();
        }
      }
    }

    return instance;
  }

  public void init(Context context, String distributionChannel) {
    StatService.setAppKey("YOUR_BAIDU_APP_KEY");
    initialized = true;

    StatService.setOn(context, 16);
    StatService.enableDeviceMac(context, true);
    //channel设置
    StatService.setAppChannel(context, distributionChannel, true);

    // 获取渠道名
    try {
      // Reads the app's label resource. If that throws, for instance when the label has no
      // resource id, the SDK channel name is stored instead.
      PackageInfo packageInfo = context.getPackageManager().
          getPackageInfo(context.getPackageName(), 0);
      channelParams.put("渠道", context.getResources().getString(packageInfo.applicationInfo.labelRes));
    } catch (Exception e) {
      channelParams.put("渠道", SdkCore.getInstance().getChannelName());
      e.printStackTrace();
    }
  }

  public void trackPay(Activity activity, String attach) {
    if (activity == null || activity.isFinishing()) {
      return;
    }

    StatService.onEvent(activity, "sdk_on_pay", attach, 1, channelParams);
  }

  public void trackLogin(Activity activity, int loginType, String attach, long requestStartTime) {
    if (activity == null || activity.isFinishing()) {
      return;
    }

    if (!initialized) {
      return;
    }

    String loginTypeName;
    switch (loginType) {
      case 3:
        loginTypeName = "账号登录";
        break;
      case 1:
        loginTypeName = "账号自动登录";
        break;
      case 2:
          loginTypeName = "第三方自动登录";
          break;
      case 8:
        loginTypeName = "账号注册";
        break;
      case 7:
        loginTypeName = "手机注册";
        break;
      case 4:
        loginTypeName = "手机登录";
        break;
      case 5:
        loginTypeName = "QQ登录";
        break;
      case 6:
        loginTypeName = "微信登录";
        break;
      default:
        loginTypeName = "未知";
    }

    String eventLabel = loginTypeName + "_" + attach;
    String loginEventId = "sdk_on_login";
    String regEventId = "sdk_on_reg";
    // Types above 4 use sdk_on_reg and the rest use sdk_on_login; for example, type 7 with attach
    // "x" sends the label 手机注册_x under sdk_on_reg.
    StatService.onEvent(activity, loginType > 4 ? regEventId : loginEventId, eventLabel, 1, channelParams);

    // A zero start time skips the timing event; otherwise type 3 at 4000 ms after the start also
    // sends 账号登录_超3秒返回.
    if (requestStartTime != 0) {
      StatService.onEvent(activity, loginType > 4 ? regEventId : loginEventId, loginTypeName + "_"
          + getReturnLabel(requestStartTime), 1, channelParams);
    }
  }

  /**
   * Buckets by milliseconds since requestStartTime: 7000 ms gives 超6秒返回, and exactly 3000 ms, or a
   * negative gap from a clock change, gives 正常返回.
   */
  private String getReturnLabel(long requestStartTime) {
    long elapsedTimeMillis = System.currentTimeMillis() - requestStartTime;

    // Thresholds are strict, so exactly 10000 ms still falls to 超6秒返回.
    if (elapsedTimeMillis > 10 * 1000) {
      return "超10秒返回";
    } else if (elapsedTimeMillis > 6 * 1000) {
      return "超6秒返回";
    } else if (elapsedTimeMillis > 3 * 1000) {
      return "超3秒返回";
    } else {
      return "正常返回";
    }
  }
}
