/*
 * Shows the alarm log of the indoor unit held in GizController.entity. onCreate shows a waiting
 * screen, and getData fetches page one (20 entries) with a blocking OkGo call on a new thread,
 * then hands the list back to the UI thread. showData picks the failure, empty or list screen. On
 * success the entries are copied into newDevicesAlertEntityLists before a new
 * NewDeviceAlertFragment is created, and later page loads go through that fragment's getData.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.view.View;

import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.securitySystem.fragment.NewDeviceAlertFragment;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 室内机报警列表，第一页在这里读取，之后的分页由 NewDeviceAlertFragment 读取
 */
public class IndoorUnitAlert extends BaseFragmentActivity {
    private static final String TAG = IndoorUnitAlert.class.getSimpleName();

    public List<NewDevicesAlertEntity> newDevicesAlertEntityLists = new ArrayList<NewDevicesAlertEntity>();
    private NewDeviceAlertFragment fragment;
    private String devicesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("报警信息");
        GizWifiEntity entity = GizController.entity;
        // Without an entity or its newDevicesEntity there is no device id to query, so the
        // activity closes and returns before getData.
        if (entity == null || entity.newDevicesEntity == null) {
            finish();
            return;
        }
        devicesId = entity.newDevicesEntity.getDevicesId();
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从报警详情返回后刷新第一页，显示新的处理状态
        if (fragment != null) {
            fragment.getData(1);
        }
    }

    public void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // null means the load failed (a non-200 code, an exception or missing data); an
                // empty list means it succeeded with no entries. showData treats the two
                // differently.
                List<NewDevicesAlertEntity> list = null;
                try {
                    String token = SharedPrefData.getString("h5_cookie_string", "");
                    Response response = OkGo.post("https://api.example/community/locdevice/alarmlog/page")
                            .params("devicesId", devicesId).params("pageSize", 20).params("pageNo", 1)
                            .headers("X-Auth-Token", token).execute();
                    if (200 == response.code()) {
                        NewDevicesAlertDataEntity entity = new NewDevicesAlertDataConvert().convertResponse(response);
                        if (entity != null && entity.getData() != null) {
                            list = entity.getData().getResultList();
                            // A 200 reply whose data has a null resultList counts as success with
                            // no entries, which leads to the no-data screen.
                            if (list == null) {
                                list = new ArrayList<NewDevicesAlertEntity>();
                            }
                        }
                    }
                } catch (Throwable e) {
                    SysLog.e(TAG, "读取报警列表失败：" + e);
                }
                // Copied into a final local so the UI-thread Runnable can use it.
                final List<NewDevicesAlertEntity> result = list;
                AppUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showData(result);
                    }
                });
            }
        }).start();
    }

    private void showData(List<NewDevicesAlertEntity> list) {
        if (list == null) {
            setUpdateNetFailFragment(AppUtil.getString(R.string.net_error), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the waiting screen again and repeats the whole first-page
                    // request.
                    setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                    getData();
                }
            });
        } else if (list.isEmpty()) {
            setUpdateNoDataFragment("没有报警信息");
        } else {
            // Each successful load replaces the shared list's contents and creates a new fragment
            // instance.
            newDevicesAlertEntityLists.clear();
            newDevicesAlertEntityLists.addAll(list);
            fragment = new NewDeviceAlertFragment();
            setUpdateSuccessFragment(fragment);
        }
    }
}
