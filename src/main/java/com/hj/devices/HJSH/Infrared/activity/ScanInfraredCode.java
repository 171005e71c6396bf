/*
 * Lets the user scan a QR code with the camera, checks that its text carries the expected fields,
 * and passes it to DevYKBind. Views are built and the camera started only after camera and storage
 * permissions are all granted; a denial finishes the activity. onStop turns the flash off and
 * stops the camera, and onRestart starts it again through setCamera. The scanner delivers the
 * decoded text to handleResult, which hands it to initData for the check and the hand-off.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.BActivity;
import com.hj.devices.utils.AppUtil;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanInfraredCode extends BActivity implements ZXingScannerView.ResultHandler{
    private static final String TAG = ScanInfraredCode.class.getSimpleName();
    /**
     * Extra key under which the raw scanned text is passed to DevYKBind.
     */
    public static final String RESULT_CODE = "result_code";
    private AppTitleBar scan_qr_atb_bar;
    private TextView rightBtn;

    /**
     * Stays null until permissions are granted and initView runs; onRestart and onStop test for
     * null before using it.
     */
    private ZXingScannerView zxing_zsv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    setContentView(R.layout.activity_scan_qrcode_infrared);

        // onAllGranted is the only path to initView, so without every permission the scanner view
        // is never set up.
        new RTPermission.Builder()
                .permissions( Manifest.permission.CAMERA,  Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.READ_EXTERNAL_STORAGE)
                .start(ScanInfraredCode.this, new OnPermissionResultListener() {
                    @Override
                    public void onAllGranted(String[] permissions) {
                        initView();
                    }

                    @Override
                    public void onDeined(String[] permissions) {
                        finish();
                    }
                });
    }

    private void initView() {
        this.scan_qr_atb_bar = (AppTitleBar) findViewById(R.id.scan_qr_atb_bar);
        rightBtn = scan_qr_atb_bar.getRightBtn();
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setTextColor(AppUtil.getColor(R.color.white));
        zxing_zsv = (ZXingScannerView) findViewById(R.id.zxing_zsv);
        findViewById(R.id.scan_add_tv).setVisibility(View.GONE);
        scan_qr_atb_bar.setTitleText("扫描二维码");
        setCamera();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (zxing_zsv != null) {//回到扫描界面，重新打开onStop关掉的相机
            setCamera();
        }
    }

    /**
     * Each camera start resets the button label and the flash to off, so after a restart the label
     * matches the flash. The result handler is registered before startCamera so the first decode
     * is delivered.
     */
    private void setCamera() {
        rightBtn.setText("开灯");
        zxing_zsv.setFlash(false);
        zxing_zsv.setResultHandler(ScanInfraredCode.this);
        zxing_zsv.startCamera();
        scan_qr_atb_bar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLight();
            }
        });
    }

    private void setLight(){
        // Reads the flash state from the scanner view instead of keeping a separate flag, so the
        // label follows whatever setCamera or onStop last set.
        if (!zxing_zsv.getFlash()){
            rightBtn.setText("关灯");
            zxing_zsv.setFlash(true);
        }else {
            rightBtn.setText("开灯");
            zxing_zsv.setFlash(false);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (zxing_zsv == null) {//未授权时没有初始化扫描视图
            return;
        }
        // The flash is switched off before the camera stops, and setCamera switches it off again
        // when it starts the camera.
        zxing_zsv.setFlash(false);
        zxing_zsv.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        initData(result.getText());
    }

    private void initData(String text) {
        // These are plain substring checks: any text containing "did", "mac" and "name" anywhere
        // passes. On failure the user sees a toast and the screen closes rather than scanning
        // again.
        if (TextUtils.isEmpty(text)||!text.contains("did")||!text.contains("mac")||!text.contains("name")){
            AppUtil.shortToast("扫描的二维码不是遥控中心的，请重新扫描");
            finish();
            return;
        }
        mStartActivity(text);
    }

    /**
     * finish() after starting the bind screen, so going back does not return to the scanner.
     */
    private void mStartActivity(String text) {
        Intent intent = new Intent(ScanInfraredCode.this,DevYKBind.class);
        intent.putExtra(RESULT_CODE,text);
        startActivity(intent);
        finish();
    }

}
