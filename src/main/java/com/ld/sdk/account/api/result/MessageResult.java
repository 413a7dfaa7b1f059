/*
 * Parses a response with a root code and msg into a MessageResult. Code 0 marks both an empty
 * response ("网络错误") and unparseable data; msg tells the two apart.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

public class MessageResult {
    public int code;
    public String msg;

    public static MessageResult parseMessage(String content){
        MessageResult messageGetResult = new MessageResult();
        if (TextUtils.isEmpty(content)){
            messageGetResult.msg = "网络错误";
            messageGetResult.code = 0;
            return messageGetResult;
        }else {
            try {
                JSONObject messageGetObject = new JSONObject(content);
                messageGetResult.msg = messageGetObject.optString("msg");
                // code is required and must be numeric. msg defaults to "" when absent.
                messageGetResult.code = Integer.parseInt(messageGetObject.getString("code"));
            } catch (Exception e) {
                e.printStackTrace();
                messageGetResult.msg = "服务器数据错误，请联系客服！";
                messageGetResult.code = 0;
            }
        }
        return messageGetResult;

    }
}
