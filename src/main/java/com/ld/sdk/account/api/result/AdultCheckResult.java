/*
 * Turns an adult-check response into an AdultCheckResult, reading one of three JSON shapes chosen
 * by the type argument. Empty content or any exception gives status -1 with an empty msg.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @description 成人认证结果返回值接口
 */
public class AdultCheckResult extends BaseResult {

    /**
     * Set from the node's isadult value. It stays 0 for the task shape and the error shape.
     */
    public int adult;

    public static AdultCheckResult parseAdultCheck(String content,String type) {
        AdultCheckResult adultCheckResult = new AdultCheckResult();

        if (TextUtils.isEmpty(content)) {
            adultCheckResult.msg = "";
            adultCheckResult.status = -1;
            return adultCheckResult;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject adultObject = jsonObject.optJSONObject(type);
            // For type "task", status and msg come from the root's code and msg, and the node
            // named by type is ignored.
            if (type != null && type.equals("task")) {
                adultCheckResult.status = jsonObject.optInt("code");
                adultCheckResult.msg = jsonObject.optString("msg");
            } else {
                // When the typed node is absent, the error node's info is used with status 0. If
                // error is absent too, the catch below reports status -1.
                if (adultObject == null) {
                    adultObject = jsonObject.optJSONObject("error");
                    adultCheckResult.status = 0;
                    adultCheckResult.msg = adultObject.optString("info");
                } else {
                    adultCheckResult.msg = adultObject.optString("info");
                    // The node's type string must be numeric, or the catch resets status to -1.
                    adultCheckResult.status = Integer.parseInt(adultObject.getString("type"));
                    adultCheckResult.adult = adultObject.optInt("isadult");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            adultCheckResult.msg = "";
            adultCheckResult.status = -1;
        }

        return adultCheckResult;
    }
}
