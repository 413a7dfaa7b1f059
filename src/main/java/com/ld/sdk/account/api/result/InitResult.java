/*
 * Parses the init response into an InitResult, reading from the fast node or, failing that, the
 * error node. The node's type becomes the status. Only status 1 fills in the support contacts, the
 * verification-image settings, the notice details via getNoticeInfo, the LdPay flag and the
 * download links. Empty content returns null, and parse failures give status -1 with an empty msg.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import com.ld.sdk.account.entry.info.NoticeInfo;

import org.json.JSONObject;

/**
 * @description 初始化返回值接口
 */
public class InitResult extends BaseResult {

    /**
     * 1表示需要输入验证码
     **/
    public static final int SER_NEED_VERIFY_IMG = 1;
    /**
     * 快速注册标识
     **/
    public int quickReg;
    //客服电话
    public String tel;
    //客服Email
    public String email;
    //客服QQ
    public String qq;
    public String wechat;
    //论坛地址
    public String bbsUrl;
    //验证码地址
    public String verifyimgurl;
    //是否支持LdPay支付
    public boolean isSupportLdPay;
    //是否有公告
    public boolean hasNotice;
    //是否需要图片验证码
    public int verifyimg;
    //公告信息
    public NoticeInfo noticeInfo;
    public String ldqdownloadlink_1;
    public String ldqdownloadlink_2;
    public String ldqimgurl;

    /**
     * 解析init接口响应数据
     */
    public static InitResult parseJson(String content) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // The result object is created before any parsing so the catch always has an object to
        // write to.
        InitResult initResult = null;
        try {
            initResult = new InitResult();
            JSONObject initObject = new JSONObject(content).optJSONObject("fast");
            if (initObject == null) {
                // If neither fast nor error is present, initObject is null and the catch below
                // sets status -1.
                initObject = new JSONObject(content).optJSONObject("error");
            }
            String code = initObject.optString("type");
            /* 原始返回的为服务器code码，未做转换 */
            initResult.msg = initObject.optString("info");
            // A missing type yields status 0, which skips the detail block below.
            if (!TextUtils.isEmpty(code)) {
                initResult.status = Integer.parseInt(code);
            } else {
                initResult.status = 0;
            }

            if (initResult.status == 1) {
                initResult.email = initObject.optString("email");
                initResult.tel = initObject.optString("tel");
                initResult.qq = initObject.optString("qq");
                initResult.wechat = initObject.optString("wechat");
                initResult.bbsUrl = initObject.optString("bbsUrl");
                // quickReg and ldbitPay go through Integer.parseInt. An absent or non-numeric
                // value jumps to the catch, which resets msg and status, while fields assigned
                // before it keep their values.
                initResult.quickReg = Integer.parseInt(initObject.optString("quickReg"));
                initResult.verifyimgurl = initObject.optString("verifyimgurl");
                initResult.verifyimg = initObject.optInt("verifyimg");

                String ispn = initObject.optString("ispn");
                // hasNotice is true only when ispn is "1". An empty ispn leaves it false and
                // noticeInfo null.
                if (ispn != null && !ispn.equals("")) {
                    initResult.hasNotice = Integer.valueOf(ispn) == 1;
                }
                if (initResult.hasNotice) {
                    initResult.noticeInfo = getNoticeInfo(initObject);
                }
                initResult.isSupportLdPay = Integer.parseInt(initObject.optString("ldbitPay")) == 1;
                initResult.ldqdownloadlink_1 = initObject.optString("ldqdownloadlink_1");
                initResult.ldqdownloadlink_2 = initObject.optString("ldqdownloadlink_2");
                initResult.ldqimgurl = initObject.optString("ldqimgurl");
            }
        } catch (Exception e) {
            e.printStackTrace();
            initResult.msg = "";
            initResult.status = -1;
        }
        return initResult;
    }

    /**
     * 获取公告信息详情
     */
    private static NoticeInfo getNoticeInfo(JSONObject param) {
        try {
            NoticeInfo noticeInfo = new NoticeInfo();
            noticeInfo.imageUrl = param.optString("pnimg");
            noticeInfo.respondUrl = param.optString("pnlink");
            noticeInfo.title = param.optString("pntitle");
            noticeInfo.content = param.optString("pncontent");
            noticeInfo.pntype = param.optInt("pntype");
            return noticeInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
