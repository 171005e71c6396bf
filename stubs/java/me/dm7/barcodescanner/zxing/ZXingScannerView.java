// Stand-in for ZXingScannerView (me.dm7.barcodescanner.zxing): the camera scanner view; onPreviewFrame takes a camera frame and decodes it with zxing core (ZXingView's decode).
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.ReaderException;
import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler mResultHandler;
    private boolean cameraOn;
    private boolean flash;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler handler) {
        mResultHandler = handler;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
        flash = false;
    }

    /** 闪光灯只在相机打开时可开 */
    public void setFlash(boolean on) {
        flash = on && cameraOn;
    }

    public boolean getFlash() {
        return flash;
    }

    /**
     * The camera delivers a frame (marked: tests hand frames in here). Decoded only while the camera is on;
     * on a result the handler is detached first and then called, as the library does.
     */
    public void onPreviewFrame(Bitmap frame) {
        if (!cameraOn || mResultHandler == null || frame == null) return;
        Result result;
        try {
            result = ZXingView.decode(frame);
        } catch (ReaderException e) {
            return;
        }
        ResultHandler handler = mResultHandler;
        mResultHandler = null;
        handler.handleResult(result);
    }
}
