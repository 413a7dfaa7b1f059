/*
 * Parses the register node of a registration response in three variants. parseRegister takes the
 * username, password and uid from the server. The two credential variants take only the uid from
 * the server and the username and password from their arguments. All three map the node's type to
 * status, and status 1 means the account fields are set.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 注册接口返回值
 */
public class RegisterResult extends BaseResult {

    /**
     * Set only when status is 1.
     */
    public String username;
    public String pwd;
    public String uid;

    /**
     * 解析返回结果
     */
    public static RegisterResult parseRegister(String content) {

        RegisterResult registerResult = new RegisterResult();

        // parseRegister reports empty content as status 0 with "网络错误", whereas the other two
        // methods return null for it.
        if (TextUtils.isEmpty(content)) {
            registerResult.status = 0;
            registerResult.msg = "网络错误";
            return registerResult;
        }

        // An empty or non-numeric type is a parse failure like a JSONException: status -1.
        try {
            JSONObject registerObject = new JSONObject(content).getJSONObject("register");
            registerResult.msg = registerObject.optString("info");
            registerResult.status = Integer.parseInt(registerObject.optString("type"));

            if (registerResult.status == 1) {
                // All three keys are required. If any is absent, the result becomes status -1 with
                // an empty msg.
                registerResult.username = registerObject.getString("username");
                registerResult.pwd = registerObject.getString("pwd");
                registerResult.uid = registerObject.getString("uid");
            }

        } catch (JSONException | NumberFormatException e) {
            registerResult.msg = "";
            registerResult.status = -1;
            e.printStackTrace();
        }
        return registerResult;
    }


    /**
     * 根据用户设置的账号密码构建返回值
     */
    public static RegisterResult parseRegisterWithCredentials(String content, String username, String password) {
        // Callers must handle a null result for empty content.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        RegisterResult registerResult = new RegisterResult();
        try {
            JSONObject registerObject = new JSONObject(content).getJSONObject("register");
            registerResult.msg = registerObject.optString("info");
            registerResult.status = Integer.parseInt(registerObject.optString("type"));
            // On success only uid is read from the response; the given username and password are
            // stored as passed.
            if (registerResult.status == 1) {
                registerResult.uid = registerObject.getString("uid");
                registerResult.username = username;
                registerResult.pwd = password;
            }
        } catch (JSONException | NumberFormatException e) {
            registerResult.msg = "";
            registerResult.status = -1;
            e.printStackTrace();
        }
        return registerResult;
    }

    /**
     * 根据传入的账号密码构建返回值
     */
    public static RegisterResult parseRegisterWithAccount(String content, String account, String pwd) {
        // Same parsing as parseRegisterWithCredentials, including the null return for empty
        // content.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        RegisterResult registerResult = new RegisterResult();
        try {
            JSONObject registerObject = new JSONObject(content).getJSONObject("register");
            registerResult.msg = registerObject.optString("info");
            registerResult.status = Integer.parseInt(registerObject.optString("type"));
            if (registerResult.status == 1) {
                registerResult.uid = registerObject.getString("uid");
                registerResult.username = account;
                registerResult.pwd = pwd;
            }
        } catch (JSONException | NumberFormatException e) {
            registerResult.msg = "";
            registerResult.status = -1;
            e.printStackTrace();
        }
        return registerResult;
    }
}
