/*
 * Scans a QR code with the camera and hands the decoded text to DevBind. onCreate first asks for
 * camera and storage permissions through RTPermission. The scanner view is set up only once all of
 * them are granted, and the activity closes if any is denied. The lifecycle methods stop and
 * reopen the camera around that view. Each scan callback vibrates, and a non-empty result starts
 * DevBind with the text under RESULT_CODE and finishes this screen.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SysLog;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;

public class ScanQRCode extends BActivity implements QRCodeView.Delegate {
    /**
     * Extra key under which DevBind receives the scanned text.
     */
    public static final String RESULT_CODE="result_code";
    private AppTitleBar scan_qr_atb_bar;
    private ZXingView scan_view;
    private AppTitleBar appTitleBar;
    private TextView rightBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);

        // Until the grant callback runs initView, scan_view stays null, which is why the lifecycle
        // methods below check it.
        new RTPermission.Builder()
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .start(ScanQRCode.this, new OnPermissionResultListener() {
                    @Override
                    public void onAllGranted(String[] permissions) {
                        initView();
                    }

                    @Override
                    public void onDeined(String[] permissions) {
                        ScanQRCode.this.finish();
                    }
                });
    }

    private void initView(){
        scan_qr_atb_bar= (AppTitleBar) findViewById(R.id.scan_qr_atb_bar);
        // The title bar's right button is made visible in white; no click handler is attached to
        // it here.
        rightBtn = scan_qr_atb_bar.getRightBtn();
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setTextColor(AppUtil.getColor(R.color.white));


        // Looks up the same view as scan_qr_atb_bar, so both fields refer to one title bar.
        appTitleBar=(AppTitleBar)findViewById(R.id.scan_qr_atb_bar);
        appTitleBar.setTitleText("设备名称");

        scan_view=(ZXingView)findViewById(R.id.scan_view);

        // The delegate is set first so decoded results reach onScanQRCodeSuccess; then the camera
        // opens, the scan frame is drawn and recognition starts.
        scan_view.setDelegate(this);
        scan_view.startCamera();
        scan_view.showScanRect();
        scan_view.startSpot();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (scan_view != null) {//回到扫描界面，重新打开onStop关掉的相机
            scan_view.startCamera();
            scan_view.startSpot();
        }
    }

    @Override
    protected void onStop() {
        if (scan_view != null) {//未授权时没有初始化扫描视图
            scan_view.stopCamera();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (scan_view != null) {
            scan_view.onDestroy();
        }
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        // A 200 ms buzz as feedback on every scan callback, including one with an empty result.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // An empty result only shows a retry hint and leaves this screen open.
        if (result == null || TextUtils.isEmpty(result)) {
            Toast.makeText(this, "没有扫描到二维码信息,请重试", Toast.LENGTH_SHORT).show();
        } else {
            SysLog.e("Scan",result);
            setResult(result);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    private void setResult(String result){
        // Rather than returning a result to the caller, the text is forwarded to DevBind in a new
        // Intent, and this screen is finished so that going back does not reopen the scanner.
        Intent intent = new Intent(this, DevBind.class);
        intent.putExtra(RESULT_CODE,result);
        startActivity(intent);
        finish();
    }
}
