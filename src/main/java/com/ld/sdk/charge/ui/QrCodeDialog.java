/*
 * Shows a non-cancelable dialog with a QR code for a signed payment URL and redraws it with a
 * fresh token on a countdown. showQrCode stores the order, app id and host, renders the code,
 * shows the dialog and calls startCountdown, which posts a QrCodeRefreshTask on timeText each
 * second. That task reads these package-private fields and calls showQrCode again at zero; dismiss
 * sets dismissed so a pending tick stops reposting.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.charge.util.QrCodeUtils;
import com.ld.sdk.charge.util.ResUtils;
import com.ld.sdk.charge.util.SignUtils;

public class QrCodeDialog extends Dialog {

    private ImageView qrImage;

    String baseUrl;

    String orderId;

    String appId;

    static int defaultCountdown = 120;

    /**
     * Static, so every instance of the dialog shares one counter; startCountdown resets it to
     * defaultCountdown.
     */
    static int countdown = defaultCountdown;
    TextView timeText;


    boolean dismissed = false;

    /**
     * The refresh task reposts this field, so it must be assigned before the first post.
     */
    Runnable refreshTask;

    private Activity activity;

    public QrCodeDialog(Activity activity) {
        super(activity, ResUtils.getResId(activity, "style", "KKKDialog"));
        this.activity = activity;
        initView(activity);
    }

    private void initView(Context context) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(context)
                .inflate(ResUtils.getResId(context, "layout", "ld_scan_charge_dialog_layout"), null);
        setContentView(layout);
        qrImage = (ImageView) ResUtils.findViewByName(context, "qecode_img", layout);
        timeText = (TextView) ResUtils.findViewByName(context, "qecode_time", layout);
        ImageView closeImg = (ImageView) ResUtils.findViewByName(context, "dialog_close_img", layout);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void startCountdown() {
        countdown = defaultCountdown;
        timeText.setText(countdown + " 秒后刷新二维码，");
        refreshTask = new QrCodeRefreshTask(this);
        timeText.postDelayed(refreshTask, 1000);
    }

    public void showQrCode(String orderId, String appId, String chargeHost) {

        // Returning here also skips startCountdown, so a tick arriving after the activity finishes
        // ends the refresh cycle.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        this.orderId = orderId;
        this.baseUrl = chargeHost;
        this.appId = appId;
        //生成二维码
        String token = SignUtils.sign(orderId + "_" + (System.currentTimeMillis() / 1000) + "_" + appId);
        // chargeHost must end with "/" because the path is appended directly.
        String url = chargeHost + "qrcodepay?token=" + token;
        qrImage.setImageBitmap(QrCodeUtils.createQrCode(url, 240, 240, null));

        show();

        startCountdown();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = true;
    }
}
