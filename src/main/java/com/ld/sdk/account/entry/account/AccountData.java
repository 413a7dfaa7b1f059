/*
 * Parses the user-center reply found under a usercenter object into a status, a message, a VIP
 * level, gift bags and coupons. It also formats millisecond timestamps as dates. On a parse
 * failure it still returns an object, with status -1, and the lists may then be null or only
 * partly filled.
 */
package com.ld.sdk.account.entry.account;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户中心数据，USER-GETCENTER 的返回值
 */
public class AccountData {
    public int status;
    public String msg;
    public String vipLevel;
    public List<GiftBagItem> giftBagItemList;
    public List<CouponItem> couponsItemList;

    /**
     * status 1 成功，0 服务器返回失败，-1 数据无法解析；空内容返回 null
     */
    public static AccountData parseJson(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        AccountData data = new AccountData();
        try {
            JSONObject center = new JSONObject(content).getJSONObject("usercenter");
            // status arrives as text and is converted here; a non-numeric value throws and ends in
            // status -1.
            data.status = Integer.parseInt(center.getString("status"));
            data.msg = center.optString("msg");
            // When the key is absent the level defaults to "0" rather than an empty string.
            data.vipLevel = center.optString("viplevel", "0");
            data.giftBagItemList = new ArrayList<>();
            JSONArray gifts = center.optJSONArray("giftbags");
            // A missing giftbags array leaves the list empty; an element that is not an object
            // throws.
            for (int i = 0; gifts != null && i < gifts.length(); i++) {
                JSONObject object = gifts.getJSONObject(i);
                GiftBagItem item = new GiftBagItem();
                item.packageId = object.optString("packageid");
                item.name = object.optString("name");
                item.number = object.optString("number");
                item.desc = object.optString("desc");
                // icon is null when the key is absent, so callers can tell a missing icon apart
                // from the empty-string defaults of the other fields.
                item.iconUrl = object.has("icon") ? object.optString("icon") : null;
                item.package_content = object.optString("content");
                data.giftBagItemList.add(item);
            }
            // Coupons are read from the same usercenter object, and an absent coupons array yields
            // an empty list.
            data.couponsItemList = CouponItem.getCouponList(center);
        } catch (Exception e) {
            e.printStackTrace();
            data.status = -1;
            data.msg = "服务器数据错误，请联系客服！";
        }
        return data;
    }

    /**
     * 毫秒时间戳文本转为 yyyy-MM-dd
     */
    public static String stampToDate(String stamp) {
        try {
            // The text is parsed as milliseconds and formatted in the device's default time zone.
            // Null or non-numeric text yields "".
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(stamp)));
        } catch (Exception e) {
            return "";
        }
    }
}
