/*
 * Shows the help layout and sets its title bar from the security help string.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.os.Bundle;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;

/**
 * 智能家居帮助说明
 */
public class smartHomeHelpActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_help);
        // The layout must contain an AppTitleBar with this id, or the next line fails on null.
        AppTitleBar appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText(getString(R.string.security_help_title));
    }
}
