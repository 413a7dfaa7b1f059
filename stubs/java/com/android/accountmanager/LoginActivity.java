// Stand-in for the vendor's external login app (package com.android.flysilkworm, activity
// com.android.accountmanager.LoginActivity), which signs QQ / WeChat users in for the SDK. Tests register
// it with Robolectric's package manager. It signs the device's QQ or WeChat user in on the VendorServer
// stand-in and returns what LoginManager.handleLoginResult reads: code 0, login_type, secretKey and
// result, the USER-SIGN answer encrypted with secretKey and then with CryptoUtil.defaultKey.
package com.android.accountmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.ld.stub.VendorServer;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginActivity extends Activity {
    /** Same as com.ld.sdk.common.util.CryptoUtil.defaultKey. */
    static final String DEFAULT_KEY = "ld-account-manager";

    /** When set, the next launch is cancelled by the user: code -1 with desc. */
    public static boolean cancelNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("login_type");
        Intent result = new Intent();
        result.putExtra("login_type", type);
        if (cancelNext) {
            cancelNext = false;
            result.putExtra("code", -1);
            result.putExtra("desc", "用户取消了登录");
        } else {
            String answer = VendorServer.thirdPartyLogin(type, getIntent().getStringExtra("game_id"));
            String secretKey = Long.toHexString(System.nanoTime());
            result.putExtra("code", 0);
            result.putExtra("secretKey", secretKey);
            result.putExtra("result", encrypt(encrypt(answer, secretKey), DEFAULT_KEY));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /** AES/ECB/PKCS5Padding with the MD5 of key, as Base64. */
    static String encrypt(String text, String key) {
        try {
            byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
