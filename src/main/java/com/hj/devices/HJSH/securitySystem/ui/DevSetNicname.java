/*
 * Lets the user rename the current device. The button handler reads the trimmed name, checks it
 * with SecurityUtils.filterString and EmojiFilterUtils, then sends it through
 * GizWifiSDKApi.setCustomInfo while a progress dialog is shown. The success callback returns
 * result code 10010 to the caller and closes the screen. On failure the screen stays open and
 * shows the returned message or a generic toast.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;

public class DevSetNicname extends BActivity implements View.OnClickListener {

    private AppTitleBar appTitleBar;
    private Button set_home_btn;
    public EditText set_name_et;
    public GizWifiCentralControlDevice device;
    public GizWifiDevice wifiDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nicname);
        // Closing here skips initView, which reads fields of the entity and would fail without
        // one.
        if (GizController.entity == null) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        GizWifiEntity entity = GizController.entity;
        // Both devices are kept: controlDevice is sent when present, and wifiDevice only when
        // controlDevice is null.
        device = entity.controlDevice;
        wifiDevice = entity.wifiDevice;
        set_home_btn = (Button) findViewById(R.id.btn_id_save_name);
        set_name_et = (EditText) findViewById(R.id.name_text);
        set_home_btn.setOnClickListener(this);

        appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("设备名称");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_id_save_name:
                // The name is trimmed, so spaces at either end do not count toward the length
                // check.
                String name = set_name_et.getText().toString().trim();
                // A name that fails either check shows a toast and returns before the progress
                // dialog opens, so no dialog is left showing.
                if (!SecurityUtils.filterString(name)) {
                    AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
                    return;
                }

                if (EmojiFilterUtils.containsEmoji(name)) {
                    AppUtil.shortToast("名称不符合要求, 请重新输入");
                    return;
                }

                AppUtil.openProgressDialog(this, null, "请稍后");
                GizWifiSDKApi.setCustomInfo(name, device == null ? wifiDevice : device, new GizListener.didSetCustomInfo() {
                    @Override
                    public void onDidSetCustomInfo(GizWifiErrorCode result) {
                        // This path closes the dialog, sets 10010 and finishes whatever result
                        // holds, and the caller reads the code.
                        AppUtil.closeProgressDialog();
                        Intent intent = new Intent();
                        setResult(10010, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        AppUtil.closeProgressDialog();
                        // An empty or null message falls back to the fixed failure text. Otherwise
                        // the SDK message is shown as it is.
                        if (TextUtils.isEmpty(msg)) {
                            AppUtil.shortToast("修改失败");
                        } else {
                            AppUtil.shortToast("" + msg);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }
}
