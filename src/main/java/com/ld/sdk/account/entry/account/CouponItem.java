/*
 * Builds coupon objects from the coupons array of a JSON object. Entries that are not objects are
 * skipped, and each field defaults to 0 or "" when absent.
 */
package com.ld.sdk.account.entry.account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券，type 1 为折扣券，4 为抵扣券
 */
public class CouponItem {
    public int type;
    public String name;
    public String condition;
    public String couponRight;
    public int remainingAmount;
    public String desc;
    public boolean hasDeadline;
    public long deadline;
    public boolean isExpire;

    /**
     * 解析 param 中 coupons 数组，缺失时返回空列表
     */
    public static List<CouponItem> getCouponList(JSONObject param) {
        List<CouponItem> list = new ArrayList<>();
        JSONArray array = param.optJSONArray("coupons");
        if (array == null) {
            // An absent array gives an empty list, never null.
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                // A non-object entry is skipped instead of failing the whole list.
                continue;
            }
            CouponItem item = new CouponItem();
            item.type = object.optInt("type");
            item.name = object.optString("name");
            item.condition = object.optString("condition");
            item.couponRight = object.optString("couponRight");
            item.remainingAmount = object.optInt("remainingAmount");
            item.desc = object.optString("desc");
            item.deadline = object.optLong("deadline");
            // optLong gives 0 for a missing deadline, so a missing, zero or negative deadline all
            // mean no deadline.
            item.hasDeadline = item.deadline > 0;
            // Only the value 1 marks a coupon as expired; a missing key reads as 0.
            item.isExpire = object.optInt("isExpire") == 1;
            list.add(item);
        }
        return list;
    }
}
