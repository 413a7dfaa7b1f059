/*
 * Parses the vip node of a VIP level response into type and info.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @description vip等级结果返回值
 */
public class VipResult {

    // 0错误 1正确
    public int type;
    // 当前vip等级信息
    public String info;

    public static VipResult parseVip(String content) {
        VipResult vipResult = new VipResult();
        if (TextUtils.isEmpty(content)) {
            vipResult.info = "网络错误";
            vipResult.type = 0;
            return vipResult;
        }

        try {
            JSONObject vipObject = new JSONObject(content).getJSONObject("vip");
            vipResult.type = Integer.parseInt(vipObject.getString("type"));
            // info is read only for type 1. For {"vip":{"type":"0","info":"x"}}, type is 0 and
            // info stays null. Empty content and parse failures instead set type 0 with their own
            // message.
            if (vipResult.type == 1) {
                vipResult.info = vipObject.getString("info");
            }
        } catch (Exception e) {
            e.printStackTrace();
            vipResult.info = "无法获取VIP信息";
            vipResult.type = 0;
        }

        return vipResult;
    }

}
