/*
 * Scans a QR code and returns its text. BaseActivity.onCreate runs initView, which makes this page
 * the scan delegate, and then initData, which starts the camera if the permission is held or
 * requests it. A granted request starts scanning. A non-empty result is returned under
 * "ScanResult" with RESULT_OK and the page closes, while an empty result restarts spotting.
 */
package com.hj.devices.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.hj.devices.R;
import com.hj.devices.base.BaseActivity;
import com.hj.devices.utils.PermissionUtil;
import com.hj.devices.utils.SysLog;

import java.util.Collections;

/**
 * H5调用的扫描二维码页面，扫描结果以 ScanResult 返回
 */
public class QRcodeActivity extends BaseActivity implements QRCodeView.Delegate {
    private static final String TAG = QRcodeActivity.class.getSimpleName();
    private static final int P_CAMERA = 103;
    private ZXingView mScanView;

    @Override
    protected int getActivityLayoutID() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    protected void initView() {
        mScanView = findViewById(R.id.qrcode_scan_view);
        mScanView.setDelegate(this);
    }

    @Override
    protected void initData() {
        if (PermissionUtil.isPermissionValid(this, Manifest.permission.CAMERA)) {
            startScan();
        } else {
            PermissionUtil.requestPermissions(this, P_CAMERA, Collections.singletonList(Manifest.permission.CAMERA));
        }
    }

    private void startScan() {
        // The camera starts first, then the scan frame is shown and spotting begins.
        mScanView.startCamera();
        mScanView.showScanRect();
        mScanView.startSpot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, an empty result array or any other request code shows the toast and closes the
        // page without a result.
        if (requestCode == P_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            Toast.makeText(this, "请去\"设置\"中开启本应用的相机权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        SysLog.e(TAG, "扫描结果：" + result);
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "没有扫描到二维码信息,请重试", Toast.LENGTH_SHORT).show();
            // Spotting restarts so the user can scan again without leaving the page.
            mScanView.startSpot();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("ScanResult", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(this, "打开相机出错", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        // The camera is released whenever the page stops.
        mScanView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The scan view is released before super.onDestroy runs.
        mScanView.onDestroy();
        super.onDestroy();
    }
}
