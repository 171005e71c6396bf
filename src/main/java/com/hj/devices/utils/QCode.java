/*
 * Encodes text as a barcode bitmap of black modules on white, using ZXing's MultiFormatWriter at a
 * requested 400 by 400 pixels.
 */
package com.hj.devices.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QCode {
    private static final int SIZE = 400;

    public static Bitmap qr_code(String text, BarcodeFormat format) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // The UTF-8 hint lets non-ASCII text such as Chinese be encoded; MARGIN 1 keeps a
        // one-module quiet zone instead of the wider default border.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, SIZE, SIZE, hints);
        // Width and height are read back from the matrix rather than assumed to be SIZE, because
        // the writer may return other dimensions.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Fills pixels row by row: in a 400-wide image, pixel (x=3, y=2) lands at index
                // 2*400+3 = 803.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
