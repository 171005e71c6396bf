/*
 * Shows a QR code for the gateway that GizController currently holds. The code is built from that
 * device's MAC address with "00" put in front, and the screen closes at once when no device is
 * set.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.google.zxing.BarcodeFormat;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.QCode;

/**
 * 电器二维码页面
 *
 */

public class DevQRCode extends BActivity {

    private AppTitleBar appTitleBar;
    private GizWifiCentralControlDevice mDevice;
    private ImageView code_im;
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        code_im = (ImageView) findViewById(R.id.code_im);

        // Returns right after finish, so no device field is read when the shared entity or its
        // device is missing.
        if (GizController.entity == null || GizController.entity.controlDevice == null) {
            finish();
            return;
        }
        mDevice = GizController.entity.controlDevice;
        mac = mDevice.getMacAddress();
        appTitleBar = (AppTitleBar)findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("网关二维码");

        try {
            // For example, a MAC of "AABB" is encoded as "00AABB". On any error the stack trace is
            // printed and the image stays empty.
            Bitmap bitmap = QCode.qr_code("00"+mac, BarcodeFormat.QR_CODE);
            code_im.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
