/*
 * Parses the verify node of a real-name verification response into status and msg. Empty content
 * returns null. A missing node, or a missing or non-numeric type, gives status -1 with an empty
 * msg.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @description 实名认证返回值接口
 */
public class VerifyResult extends BaseResult {

    public static VerifyResult parseVerify(String content) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        VerifyResult verifyResult = new VerifyResult();

        try {
            JSONObject verifyObject = new JSONObject(content).getJSONObject("verify");
            // info defaults to "", but type is required.
            verifyResult.msg = verifyObject.optString("info");
            verifyResult.status = Integer.parseInt(verifyObject.getString("type"));
        } catch (Exception e) {
            verifyResult.msg = "";
            verifyResult.status = -1;
            e.printStackTrace();
        }

        return verifyResult;

    }

}
