/*
 * Renders text as a square QR bitmap with ZXing, optionally stamping a logo in the center.
 * createQrCode scales the logo to fit a fifth of the code size, encodes the text at the requested
 * pixel size, then fills an ARGB pixel array row by row: logo pixels inside the centered logo
 * rectangle, black or white modules elsewhere. Empty text or an encoding failure yields null.
 */
package com.ld.sdk.charge.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtils {

    private static Bitmap scaleBitmap(Bitmap origin, int codeWidth, int codeHeight) {
        if (origin == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        float maxLogoWidth = codeWidth * 1.0f / 5;
        float maxLogoHeight = codeHeight * 1.0f / 5;
        // The smaller ratio keeps the aspect ratio and may also enlarge small logos; e.g. a 96x48
        // logo in a 240-pixel code gets min(48/96, 48/48) = 0.5 and becomes 48x24.
        float scale = Math.min(maxLogoWidth / origin.getWidth(), maxLogoHeight / origin.getHeight());
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    public static Bitmap createQrCode(String code, int width, int height, Bitmap logo) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        try {
            Bitmap logoBitmap = scaleBitmap(logo, width, height);
            int offsetX = width / 2;
            int offsetY = height / 2;
            // With no logo both sizes stay 0, so the logo rectangle is empty and every pixel comes
            // from the matrix.
            int logoW = 0;
            int logoH = 0;
            if (logoBitmap != null) {
                logoW = logoBitmap.getWidth();
                logoH = logoBitmap.getHeight();
                // Centers the logo, e.g. (240 - 48) / 2 = 96.
                offsetX = (width - logoW) / 2;
                offsetY = (height - logoH) / 2;
            }
            //配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //设置空白边距的宽度
            hints.put(EncodeHintType.MARGIN, 1);

            QRCodeWriter writer = new QRCodeWriter();
            // The matrix is produced at exactly width x height, so bitMatrix.get(w, h) covers every
            // pixel.
            BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.QR_CODE, width, height, hints);

            int[] colors = new int[width * height];

            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    // Pixels are stored row-major at h * width + w, matching the stride of width
                    // later passed to setPixels.
                    if (w >= offsetX && w < offsetX + logoW && h >= offsetY && h < offsetY + logoH) {
                        int color = logoBitmap.getPixel(w - offsetX, h - offsetY);
                        // Only fully transparent logo pixels show the module beneath; any other
                        // value, including partly transparent ones, is copied as is.
                        if (color == Color.TRANSPARENT)

                            colors[h * width + w] = bitMatrix.get(w, h) ? Color.BLACK : Color.WHITE;

                        else
                            colors[h * width + w] = color;

                    } else if (bitMatrix.get(w, h))
                        colors[h * width + w] = Color.BLACK;
                    else
                        colors[h * width + w] = Color.WHITE;

                }
            }
            Bitmap qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(colors, 0, width, 0, 0, width, height);
            return qrBitmap;

        } catch (WriterException we) {
            we.printStackTrace();
        }

        return null;
    }

}
