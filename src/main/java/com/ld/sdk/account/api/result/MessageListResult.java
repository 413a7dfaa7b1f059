/*
 * Parses account messages into a MessageListResult. The input is either a bare JSON array or, when
 * isFilter is true, an object whose msg node holds info, type and msg_list. Each array element
 * becomes one AccountMsgInfo, with absent keys read as "" or 0. Empty content gives type 0 with
 * "获取数据失败！".
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import com.ld.sdk.account.entry.info.AccountMsgInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 账户消息获取解析类
 */
public class MessageListResult {
    public String msg;
    public int type;
    /**
     * Null after a failure, and an empty list when the array has no elements.
     */
    public List<AccountMsgInfo> messages;

    /**
     * LoginResult passes its msg_list in the unfiltered mode. The filtered mode expects the full
     * response object.
     */
    public static MessageListResult parseMessageList(String content, boolean isFilter) {
        MessageListResult messageListResult = new MessageListResult();

        if (TextUtils.isEmpty(content)) {
            messageListResult.msg = "获取数据失败！";
            messageListResult.type = 0;
            return messageListResult;
        }else {
            try {
                String msgListJson;
                if (!isFilter){
                    // type is set to 1 before the array is parsed; malformed content turns it
                    // back to 0 below.
                    messageListResult.type = 1;
                    messageListResult.msg = "获取成功！";
                    msgListJson = content;
                }else {
                    // In filtered mode, info, type and msg_list are all required and type must be
                    // numeric. The type is kept as given, so a type of 0 still comes back with the
                    // parsed messages.
                    JSONObject messageListObject = new JSONObject(content).getJSONObject("msg");
                    messageListResult.msg = messageListObject.getString("info");
                    messageListResult.type = Integer.parseInt(messageListObject.getString("type"));
                    msgListJson = String.valueOf(messageListObject.getJSONArray("msg_list"));
                }
                // A JSONException anywhere leaves messages null and reports type 0 with
                // "获取数据失败！".
                JSONArray msgJsonArray = new JSONArray(msgListJson);
                // A fresh list is filled and assigned only after every element has parsed, so a
                // failure midway leaves messages null rather than partly filled.
                List<AccountMsgInfo> messageList = new ArrayList<AccountMsgInfo>();
                for (int i=0; i< msgJsonArray.length(); i++){
                    AccountMsgInfo accountMsgInfo = new AccountMsgInfo();
                    // getJSONObject throws when an element is not an object, which ends the whole
                    // parse through the catch.
                    JSONObject msgObject = msgJsonArray.getJSONObject(i);
                    accountMsgInfo.id = msgObject.optInt("id");
                    accountMsgInfo.msg_title = msgObject.optString("msg_title");
                    accountMsgInfo.msg_content = msgObject.optString("msg_content");
                    accountMsgInfo.msg_type = msgObject.optString("msg_type");
                    accountMsgInfo.msg_type = msgObject.optString("msg_type");
                    accountMsgInfo.link_type = msgObject.optString("link_type");
                    accountMsgInfo.msg_range = msgObject.optString("msg_range");
                    accountMsgInfo.msg_link = msgObject.optString("msg_link");
                    accountMsgInfo.msgStatus = msgObject.optString("status");
                    accountMsgInfo.msg_img_url = msgObject.optString("msg_img_url");
                    accountMsgInfo.create_time = msgObject.optString("create_time");
                    accountMsgInfo.update_time = msgObject.optString("update_time");
                    messageList.add(accountMsgInfo);

                }
                messageListResult.messages = messageList;

            }catch (JSONException e){
                messageListResult.msg = "获取数据失败！";
                messageListResult.type = 0;
                e.printStackTrace();
            }
        }
        return messageListResult;
    }
}
