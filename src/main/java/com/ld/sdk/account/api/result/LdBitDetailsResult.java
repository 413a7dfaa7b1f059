/*
 * Parses a record reply into Detail objects, one per element of the data array. Each field is read
 * as text, with an empty string when the key is absent.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 乐币记录：{"code":0,"data":[{"orderid":"","title":"","amount":"","time":"","status":""}]}；
 * 空内容或数据错误时 details 为 null
 */
public class LdBitDetailsResult {
    public List<Detail> details;

    /**
     * One record; every value is kept as the server's text, so amount and time keep whatever
     * format the server used.
     */
    public static class Detail {
        public String orderId;
        public String title;
        public String amount;
        public String time;
        public String status;
    }

    public static LdBitDetailsResult parse(String content) {
        LdBitDetailsResult result = new LdBitDetailsResult();
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        try {
            // A missing data array or a non-object element throws into the catch.
            JSONArray array = new JSONObject(content).getJSONArray("data");
            List<Detail> details = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Detail detail = new Detail();
                detail.orderId = object.optString("orderid");
                detail.title = object.optString("title");
                detail.amount = object.optString("amount");
                detail.time = object.optString("time");
                detail.status = object.optString("status");
                details.add(detail);
            }
            // details is assigned only after every element has parsed, so a failure part way
            // through never exposes a partial list.
            result.details = details;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
