/*
 * Parses the nickname update response into status and msg. It starts from status 0 and an empty
 * msg, so empty content returns those defaults.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @description 更改昵称返回数据解析类
 */
public class UpdateNicknameResult extends BaseResult {
    public static UpdateNicknameResult parseUpdateNickname(String content) {
        UpdateNicknameResult updateNicknameResult = new UpdateNicknameResult();
        updateNicknameResult.msg = "";
        updateNicknameResult.status = 0;
        if (TextUtils.isEmpty(content)) {
            return updateNicknameResult;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject nicknameObject;
            /* 原始返回的为服务器code码，未做处理 */
            if (jsonObject.isNull("update-nickname")) {
                nicknameObject = jsonObject.optJSONObject("error");
            } else {
                nicknameObject = jsonObject.optJSONObject("update-nickname");
                updateNicknameResult.status = Integer.parseInt(nicknameObject.getString("code"));
            }

            // info is required in either node; if it is absent, the result also ends in status -1.
            updateNicknameResult.msg = nicknameObject.getString("info");
        } catch (Exception e) {
            e.printStackTrace();
            updateNicknameResult.msg = "";
            updateNicknameResult.status = -1;
        }

        return updateNicknameResult;
    }
}
