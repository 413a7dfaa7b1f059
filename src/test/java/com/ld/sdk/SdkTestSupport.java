package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.ApiClient;
import com.ld.sdk.account.api.ImageUploader;
import com.ld.sdk.account.db.SessionDatabase;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.ui.floatview.FlyingBall;
import com.ld.sdk.charge.ui.QrCodeDialog;
import com.ld.stub.VendorServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Shared test helpers: the vendor-server stand-in, a fresh SDK per test, a game activity and waits
 * on the main looper for answers that come back from OkHttp and background threads.
 */
public final class SdkTestSupport {
    static {
        // Retrofit then posts its callbacks to the main looper (see BUILD.md)
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static final AtomicInteger names = new AtomicInteger();

    private SdkTestSupport() {
    }

    public static void startServer() {
        VendorServer.start();
    }

    /** Clears the SDK's singletons, so each test starts from nothing in the shared sandbox. */
    public static void resetSdk() {
        VendorServer.resetOptions();
        clear(LdSdkManger.class, "instance");
        clear(SdkCore.class, "instance");
        clear(AccountManager.class, "instance");
        clear(ApiClient.class, "instance");
        clear(SessionDatabase.class, "instance");
        clear(AccountFileSystem.class, "instance");
        clear(LoginManager.class, "instance");
        clear(ImageUploader.class, "instance");
        clear(FlyingBall.class, "instance");
        clear(AnalyticsManager.class, "instance");
        clear(ReportManager.class, "instance");
        clear(PluginLoader.class, "instance");
        clear(DefaultSdkImpl.class, "payDialog");
        ToastUtil.countdown = 60;
        set(QrCodeDialog.class, "countdown", 120);
    }

    private static void clear(Class<?> type, String field) {
        set(type, field, null);
    }

    private static void set(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An activity standing for the game. */
    public static Activity newGame() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** startServer, resetSdk, newGame and initSdk in one. */
    public static Activity startGame() {
        startServer();
        resetSdk();
        Activity game = newGame();
        initSdk(game);
        return game;
    }

    /** LdSdkManger.init with the server's appSecret; returns when InitCallBack said 1000. */
    public static void initSdk(Activity game) {
        final int[] code = {0};
        LdInfo info = new LdInfo();
        info.appSecret = VendorServer.appSecret;
        LdSdkManger.getInstance().init(game, info, (c, msg) -> code[0] = c);
        awaitMain(() -> code[0] != 0);
        assertEquals(1000, code[0]);
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void awaitMain(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user name no other test used in this run, e.g. "player12". */
    public static String newUserName() {
        return "player" + names.incrementAndGet();
    }

    /** Registers the external login app stand-in under com.android.flysilkworm, so LoginManager finds it. */
    public static void installLoginApp() {
        ActivityInfo info = new ActivityInfo();
        info.packageName = "com.android.flysilkworm";
        info.name = "com.android.accountmanager.LoginActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
    }

    /** Runs the login app the caller started for a result and hands its result back to the caller. */
    public static void runLoginApp(Activity caller) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Activity app = Robolectric.buildActivity(com.android.accountmanager.LoginActivity.class, started.intent).setup().get();
        shadowOf(caller).receiveResult(started.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
    }

    /** Creates the account on the server stand-in; returns its uid. */
    public static String registerAccount(String user, String pwd) {
        return VendorServer.addAccount(user, pwd);
    }

    /** Account login through SdkCore; returns the logged-in session. */
    public static Session loginAccount(Activity game, String user, String pwd) {
        AccountInfo info = new AccountInfo();
        info.userName = user;
        info.password = pwd;
        final int[] code = {0};
        final String[] text = {null};
        SdkCore.getInstance().login(game, info, new LoginListener() {
            @Override
            public void callback(int c, String msg, Session session) {
                code[0] = c;
                text[0] = msg;
            }
        });
        awaitMain(() -> code[0] != 0);
        assertEquals(text[0], 1000, code[0]);
        return AccountManager.getInstance().getSession();
    }
}
