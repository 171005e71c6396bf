/*
 * A settings menu for the device shared through GizController.entity. Its three entries open
 * DevSetHome, DevSetDelay and ChildDevs through one click listener.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;

public class DevSet extends BActivity {

    public GizDeviceData deviceData;
    private AppTitleBar appTitleBar;
    private View security_set_ys;
    private View security_set_athome;
    private View security_set_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securitysystem_set);
        // finish does not end onCreate early, so the views below are still wired before the
        // activity closes.
        if (GizController.entity == null){
            finish();
        }

        security_set_athome = findViewById(R.id.security_set_athome);
        security_set_ys = findViewById(R.id.security_set_ys);
        security_set_info = findViewById(R.id.security_set_info);

        security_set_athome.setOnClickListener(mOnClickListener);
        security_set_ys.setOnClickListener(mOnClickListener);
        security_set_info.setOnClickListener(mOnClickListener);

        appTitleBar = (AppTitleBar)findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("设置");
    }
    /**
     * One listener serves all three entries and chooses by view id. Each opens its screen with an
     * explicit intent that carries no extras.
     */
    View.OnClickListener mOnClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.security_set_athome:
                    Intent intent1 = new Intent();
                    intent1.setClass(DevSet.this, DevSetHome.class);
                    startActivity(intent1);
                    break;
                case R.id.security_set_ys:
                    Intent intent2 = new Intent();
                    intent2.setClass(DevSet.this, DevSetDelay.class);
                    startActivity(intent2);
                    break;
                case R.id.security_set_info:
                    Intent intent3 = new Intent();
                    intent3.setClass(DevSet.this, ChildDevs.class);
                    startActivity(intent3);
                    break;
            }
        }
    };

}
