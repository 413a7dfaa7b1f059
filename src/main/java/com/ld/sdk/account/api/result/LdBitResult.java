/*
 * Parses a balance reply into a code, a message and five data fields. Empty content gives code -1
 * with a network-error message. Content that cannot be parsed gives code -1 with a server-data
 * message.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @description 乐币数量：{"code":0,"message":"...","data":{"amount":"","bonus":"","total":"","extra":0,"remark":""}}，code 0 为成功
 */
public class LdBitResult {
    public int code;
    public String message;
    public String amount;
    public String bonus;
    public String total;
    public int extra;
    public String remark;

    public static LdBitResult parse(String content) {
        LdBitResult result = new LdBitResult();
        if (TextUtils.isEmpty(content)) {
            result.code = -1;
            result.message = "网络错误";
            return result;
        }
        try {
            JSONObject object = new JSONObject(content);
            // A missing or non-numeric code throws here, which ends in the catch with code -1.
            result.code = object.getInt("code");
            result.message = object.optString("message");
            // data is optional; when it is absent, code and message are still kept, the text
            // fields stay null and extra stays 0.
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                result.amount = data.optString("amount");
                result.bonus = data.optString("bonus");
                result.total = data.optString("total");
                result.extra = data.optInt("extra");
                result.remark = data.optString("remark");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = -1;
            result.message = "服务器数据错误，请联系客服！";
        }
        return result;
    }
}
