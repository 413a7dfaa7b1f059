/*
 * Parses the roleinfo node of a role-info submit response into a code and info. Code 0 covers both
 * empty content and any parse failure, each with its own info text.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @description 角色信息提交返回值接口
 */
public class RoleInfoResult {

    public int code;
    public String info;

    public static RoleInfoResult parseRoleInfo(String content) {
        RoleInfoResult roleinfoResult = new RoleInfoResult();

        if (TextUtils.isEmpty(content)) {
            roleinfoResult.info = "网络错误";
            roleinfoResult.code = 0;
            return roleinfoResult;
        }

        try {
            // code and info are both required, and code must be numeric. Otherwise the catch sets
            // code 0 with the contact-support message.
            JSONObject roleinfoObject = new JSONObject(content).getJSONObject("roleinfo");
            roleinfoResult.code = Integer.parseInt(roleinfoObject.getString("code"));
            roleinfoResult.info = roleinfoObject.getString("info");
        } catch (Exception e) {
            e.printStackTrace();
            roleinfoResult.info = "服务器数据错误，请联系客服！";
            roleinfoResult.code = 0;
        }
        return roleinfoResult;
    }
}
