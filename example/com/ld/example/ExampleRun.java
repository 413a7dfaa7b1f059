/*
 * Plays one scripted session of ExampleGameActivity under Robolectric. It starts the test server,
 * resets the SDK, adds an account, then builds the game and follows its login intent into
 * LoginActivity. After typing the credentials it cycles pause and resume, opens and closes
 * payment, and confirms exit. Each step waits in awaitMain until the game has logged a line with
 * that step's prefix.
 */
package com.ld.example;

import static com.ld.sdk.SdkTestSupport.awaitMain;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ld.sdk.LoginActivity;
import com.ld.sdk.SdkTestSupport;
import com.ld.stub.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example game under Robolectric against the vendor-server stand-in and plays one user through
 * login, enter game, pay and exit, as a person would tap. The game's log lines are printed.
 * Not part of `mvn test`; run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() {
        // Prints log output to stdout so the game's lines appear during the run.
        ShadowLog.stream = System.out;
        SdkTestSupport.startServer();
        SdkTestSupport.resetSdk();
        VendorServer.addAccount("demo_player", "demo123");

        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity game = controller.get();
        // The login intent is only sent from init's callback, so poll until one is queued.
        awaitMain(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent showLogin = shadowOf(game).getNextStartedActivity();
        // Robolectric does not launch a started activity by itself, so LoginActivity is built from
        // the captured intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, showLogin).setup().get();

        login.findViewById(id(login, "switch_login_layout")).performClick();
        ((EditText) login.findViewById(id(login, "login_account_username"))).setText("demo_player");
        ((EditText) login.findViewById(id(login, "login_account_password"))).setText("demo123");
        login.findViewById(id(login, "login_account_login")).performClick();
        awaitMain(() -> logged("enterGame:"));

        controller.pause().resume();

        game.pay();
        Dialog payDialog = ShadowDialog.getLatestDialog();
        // The pay: line comes from the dismiss listener in DefaultSdkImpl.showPayment, which
        // reports UNPAID.
        payDialog.findViewById(id(game, "dialog_close_img")).performClick();
        awaitMain(() -> logged("pay:"));

        game.exit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button logs out and reports EXIT, so the game logs the result and then
        // finishes.
        awaitMain(() -> logged("exit:"));
    }

    private static int id(android.content.Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static boolean logged(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleGameActivity.TAG)) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
