/*
 * A plain Activity base that only forwards onCreate; subclasses set their own layout.
 */
package com.hj.devices.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 界面基类，子类自行 setContentView
 */
public class BActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
