/*
 * Drives the game side of the SDK from one activity. onCreate passes the app secret to init and
 * opens the login view only when init reports 1000. A login result of 1000 then calls enterGame
 * with a fixed role. pay opens the charge view with a new order id, and exit asks for confirmation
 * and finishes the activity on code 1. Each callback writes one line under TAG, which is how a
 * caller can tell that a step has finished.
 */
package com.ld.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;

/**
 * The game's part only: init, login, the floating ball on resume / pause, enter game, pay and exit.
 * Every callback's result is written to the log.
 */
public class ExampleGameActivity extends Activity {
    /**
     * ExampleRun polls the log for this tag to know when each step is done.
     */
    static final String TAG = "ExampleGame";
    /** The game's app secret (the one the vendor-server stand-in checks signs with). */
    static final String APP_SECRET = "ld-demo-secret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LdInfo info = new LdInfo();
        info.appSecret = APP_SECRET;
        // Login is requested inside the init callback, so it never starts before init succeeds;
        // any other code is only logged.
        LdSdkManger.getInstance().init(this, info, (code, msg) -> {
            Log.i(TAG, "init: " + code + " " + msg);
            if (code == 1000) {
                LdSdkManger.getInstance().showLoginView(this, (loginCode, loginMsg, user) -> {
                    Log.i(TAG, "login: " + loginCode + " " + loginMsg + (user == null ? "" : " user=" + user.userName + " uid=" + user.uid));
                    if (loginCode == 1000) {
                        enterGame();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LdSdkManger.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LdSdkManger.getInstance().onPause(this);
    }

    void enterGame() {
        LdGameInfo role = new LdGameInfo();
        role.serverId = "1";
        role.serverName = "一区";
        role.roleId = "10001";
        role.roleName = "勇者";
        role.level = "1";
        LdSdkManger.getInstance().enterGame(this, role, (code, msg) -> Log.i(TAG, "enterGame: " + code + " " + msg));
    }

    void pay() {
        LdPayInfo payInfo = new LdPayInfo();
        // The millisecond clock gives each pay call made in a new millisecond its own id.
        payInfo.orderId = "order-" + System.currentTimeMillis();
        payInfo.amount = "6";
        payInfo.productName = "60 钻石";
        LdSdkManger.getInstance().showChargeView(this, payInfo,
                (code, msg, orderId) -> Log.i(TAG, "pay: " + code + " " + msg + " order=" + orderId));
    }

    void exit() {
        LdSdkManger.getInstance().showExitView(this, (code, msg) -> {
            Log.i(TAG, "exit: " + code + " " + msg);
            if (code == 1) {
                finish();
            }
        });
    }
}
