/*
 * Shows a bind screen for one device decoded from the launching intent's result_code, and binds it
 * through BindDevLogic when the add button is pressed. Tapping add opens a wait dialog and arms a
 * ten-second timeout on the shared handler. bindFailure and bindSucess cancel that timeout, close
 * the dialog and toast the outcome, and success also closes the screen.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.GizBindInfo;
import com.hj.devices.HJSH.model.SecurityVillageInfo;
import com.hj.devices.HJSH.securitySystem.logichelper.BindDevLogic;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 绑定设备操作界面
 */
public class DevBind extends BActivity implements BindDevLogic.BindListener {
    public BindDevLogic bindDevLogic;
    private GizBindInfo bindInfo;
    /**
     * Holds the last outcome message; showToast displays whatever the callbacks stored here.
     */
    private String str = "添加失败，请检测网络";
    Handler handler = new Handler();

    private AppTitleBar appTitleBar;
    private List<SecurityVillageInfo> infos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_bind);
        try {
            String value = getIntent().getStringExtra("result_code");
            bindInfo = new GizBindInfo();
            // The code is split by position: characters 0–1 give the type and 2–13 the
            // 12-character MAC. A shorter or null code throws here, the catch swallows it, and the
            // add button never gets a listener.
            bindInfo.type = value.substring(0, 2);
            bindInfo.mac = value.substring(2, 14);
            ((TextView) findViewById(R.id.bind_mac)).setText("设备MAC : " + bindInfo.mac);
            bindDevLogic = new BindDevLogic(infos, this, true);
            appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
            appTitleBar.setTitleText("添加设备");
            int eButton = R.id.add_btn;
            findViewById(eButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.openProgressDialog(DevBind.this, null, "请稍后");
                    // Removing the timeout first means repeated taps restart the ten-second window
                    // instead of stacking several timeouts.
                    handler.removeCallbacks(mRunnable);
                    handler.postDelayed(mRunnable, 10000);
                    bindDevLogic.startBindDecice(bindInfo.mac);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindFailure(String msg) {
        AppUtil.closeProgressDialog();
        str = "绑定失败，请再次尝试！";
        showToast();
    }

    @Override
    public void bindSucess() {
        AppUtil.closeProgressDialog();
        str = "绑定成功！";
        showToast();
        handler.removeCallbacks(mRunnable);
        finish();
    }

    private void showToast() {
        handler.removeCallbacks(mRunnable);
        AppUtil.shortToast(str);
    }


    /**
     * Timeout fallback that runs only if no bind callback removed it within ten seconds of the
     * last tap.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            AppUtil.closeProgressDialog();
            AppUtil.shortToast("添加失败，请检测网络");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The logic is created inside the try, so it can still be null here when onCreate threw.
        if (bindDevLogic != null)
            bindDevLogic.removedRun();
        handler.removeCallbacks(mRunnable);
    }
}
