/*
 * Turns a JSON reply into a result code, a message and a list of id strings. Empty input is
 * reported as code -1 with a network-error message. Content that cannot be parsed is reported as
 * code -1 with a server-data message, so callers always get an object and never an exception.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 预约接口返回值：{"code":0,"message":"...","data":["id",...]}，code 0 为成功
 */
public class IdListResult {
    public int code;
    public String message;
    public List<String> ids;

    public static IdListResult parse(String content) {
        IdListResult result = new IdListResult();
        // Null or empty content takes this branch, so ids stays null here rather than becoming an
        // empty list.
        if (TextUtils.isEmpty(content)) {
            result.code = -1;
            result.message = "网络错误";
            return result;
        }
        try {
            JSONObject object = new JSONObject(content);
            result.code = object.getInt("code");
            result.message = object.optString("message");
            // The list is created before data is read, so a reply without a data array gives an
            // empty list, not null.
            result.ids = new ArrayList<>();
            JSONArray array = object.optJSONArray("data");
            for (int i = 0; array != null && i < array.length(); i++) {
                result.ids.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = -1;
            result.message = "服务器数据错误，请联系客服！";
        }
        return result;
    }
}
