/*
 * An X5 WebView with JavaScript, automatic window opening, DOM storage and databases turned on,
 * built from layout XML through its only constructor.
 */
package com.hj.devices.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5内核WebView：开启JS和DOM存储（localStorage）
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
    }

    /**
     * 内核取不到网页快照时（系统内核），按当前显示的内容绘制快照
     */
    @Override
    public Picture capturePicture() {
        Picture picture = super.capturePicture();
        // A positive width and height are required because recording uses the view's current size;
        // otherwise the null result is returned unchanged.
        if (picture == null && getWidth() > 0 && getHeight() > 0) {
            picture = new Picture();
            Canvas canvas = picture.beginRecording(getWidth(), getHeight());
            // draw renders the view as currently shown into the recording canvas.
            draw(canvas);
            picture.endRecording();
        }
        return picture;
    }
}
