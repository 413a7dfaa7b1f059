package com.ld.sdk.charge.ui;

/**
 * One-second tick. At zero, unless the dialog was dismissed, it calls showQrCode, which redraws the
 * code and restarts the countdown with a new task. Otherwise it updates the text and reposts unless
 * the dialog was dismissed.
 */
class QrCodeRefreshTask implements Runnable {
    final QrCodeDialog dialog;

    QrCodeRefreshTask(QrCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        QrCodeDialog.countdown--;
        if (QrCodeDialog.countdown <= 0 && !dialog.dismissed) {
            //倒计时结束，重刷二维码
            QrCodeDialog.countdown = QrCodeDialog.defaultCountdown;
            dialog.showQrCode(dialog.orderId, dialog.appId, dialog.baseUrl);
        } else {
            dialog.timeText.setText(QrCodeDialog.countdown + " 秒后刷新二维码，");
            // Clearing the flag here lets a later showQrCode run its countdown normally.
            if (dialog.dismissed) {
                dialog.dismissed = false;
                return;
            } else {
                dialog.timeText.postDelayed(dialog.refreshTask, 1000);
            }

        }
    }
}
