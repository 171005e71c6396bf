/*
 * Gives screens a title bar and one content container whose page switches between a loading page,
 * a caller-supplied data fragment, a no-data page and a network-failure page. Every page switch
 * goes through showFragment, which posts the replacement onto the UI thread, so SDK callbacks can
 * switch pages from any thread. onCreate must run before any title or page call, because it
 * inflates the layout and looks up the title bar.
 */
package com.hj.devices.HJSH.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.hj.devices.HJSH.base.fragment.UpdateNetFail;
import com.hj.devices.HJSH.base.fragment.UpdateNoDate;
import com.hj.devices.HJSH.base.fragment.Updating;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;

/**
 * 标题栏 + 一个页面容器：加载中、成功（子类的 Fragment）、无数据、网络失败 四种页面切换
 * 页面切换可在任意线程调用
 */
public class BaseFragmentActivity extends Activity {
    public AppTitleBar mAtbTitle;
    // 标题栏右侧图片按钮
    public ImageView mImgBtnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mAtbTitle and mImgBtnRight are null until this layout is set, so subclasses must call
        // super.onCreate before using them.
        setContentView(R.layout.activity_base_fragment);
        mAtbTitle = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
        mImgBtnRight = mAtbTitle.getRightImgBtn();
    }

    public void setFragmentActivityTitle(String title) {
        mAtbTitle.setTitleText(title);
    }

    /**
     * 加载中页面
     */
    public void setUpdatingFragment(String msg) {
        Updating updating = new Updating();
        updating.setFragmentMsg(msg);
        showFragment(updating);
    }

    /**
     * 数据页面
     */
    public void setUpdateSuccessFragment(Fragment fragment) {
        showFragment(fragment);
    }

    /**
     * 无数据页面
     */
    public void setUpdateNoDataFragment(String msg) {
        setUpdateNoDataFragment(msg, null);
    }

    /**
     * 无数据页面，带按钮
     */
    public void setUpdateNoDataFragment(String msg, View.OnClickListener listener) {
        UpdateNoDate noDate = new UpdateNoDate();
        noDate.setFragmentMsg(msg);
        noDate.setFragmentClickListener(listener);
        showFragment(noDate);
    }

    /**
     * 网络失败页面，带重试
     */
    public void setUpdateNetFailFragment(String msg, View.OnClickListener listener) {
        UpdateNetFail netFail = new UpdateNetFail();
        netFail.setFragmentMsg(msg);
        netFail.setFragmentClickListener(listener);
        showFragment(netFail);
    }

    private void showFragment(final Fragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A switch posted while the activity is closing is dropped, so the fragment
                // manager of a dead activity is never touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // commitAllowingStateLoss lets a late callback switch pages after state has been
                // saved; the cost is that the change is lost if the activity is recreated.
                getFragmentManager().beginTransaction().replace(R.id.bfa_fl_content, fragment).commitAllowingStateLoss();
            }
        });
    }
}
