/*
 * Activity base that adds nothing to onCreate; subclasses set their own content view.
 */
package com.hj.devices.HJSH.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 智能家居界面的基类，子类自行 setContentView
 */
public class BActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
