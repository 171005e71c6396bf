/*
 * A template base for AppCompat screens: onCreate stores the context, sets the subclass layout,
 * then calls initView and initData in that order.
 */
package com.hj.devices.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity基类：加载布局后依次初始化界面和数据
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is set before initView so its view lookups succeed, and initData runs last so
        // it can use those views.
        setContentView(getActivityLayoutID());
        initView();
        initData();
    }

    /**
     * 布局ID
     */
    protected abstract int getActivityLayoutID();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
