/*
 * Parses a reply into a download address, an update flag and a version code. code is left at its
 * default 0 for empty input and set to 0 on any parse error, so a caller testing for 1 sees both
 * cases as failure.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @description 登录插件信息：{"code":1,"data":{"download_url":"...","isUpdate":0,"version_code":1}}，code 1 为成功
 */
public class LDQInfoResult {
    public int code;
    public String download_url;
    public int isUpdate;
    public int version_code;

    public static LDQInfoResult parse(String content) {
        LDQInfoResult result = new LDQInfoResult();
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        try {
            JSONObject object = new JSONObject(content);
            JSONObject data = object.getJSONObject("data");
            result.download_url = data.optString("download_url");
            result.isUpdate = data.optInt("isUpdate");
            result.version_code = data.optInt("version_code");
            // code is read last, so a reply missing its data object throws first and leaves code
            // at 0 even if the reply carried a code.
            result.code = object.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
            result.code = 0;
        }
        return result;
    }
}
