/*
 * Dialog showing a message and a frame animation from the ld_charge_loading layout; the animation
 * runs only between explicit startAnim and stopAnim calls, and setMessage changes the text.
 */
package com.ld.sdk.charge.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private TextView messageText;

    private AnimationDrawable loadingAnim;

    public LoadingDialog(Context context) {
        super(context, ResUtils.getResId(context, "style", "KKKDialog"));

        View view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "ld_charge_loading"), null);
        messageText = (TextView) view.findViewById(ResUtils.getResId(context, "id", "kkk_loading_message"));
        // The cast requires the image's drawable to be an AnimationDrawable, otherwise
        // construction throws ClassCastException.
        loadingAnim = (AnimationDrawable) ((ImageView) view.findViewById(ResUtils.getResId(context, "id", "kkk_loading_img"))).getDrawable();
        setContentView(view);
    }


    public void startAnim() {
        // Skipping an already running animation avoids restarting it from the first frame.
        if (loadingAnim != null && !loadingAnim.isRunning())
            loadingAnim.start();
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    void stopAnim() {
        if (loadingAnim != null && loadingAnim.isRunning())
            loadingAnim.stop();
    }
}
