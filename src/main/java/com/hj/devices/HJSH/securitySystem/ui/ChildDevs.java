/*
 * Lists the zones under the gateway held in GizController.entity, in three groups: wired security,
 * wireless security and wireless remotes. getData reads the gateway's sub-devices, sorts each one
 * into a group from its subDid, and reads every sub-device's first data report. Only when all
 * reports are in does it swap the new groups into mEntitylists and create or refresh
 * ChildDevsFragment. The activity also starts adding a sub-device by writing to the gateway, and
 * opens a zone's settings by copying the chosen zone onto GizController.entity. The list is read
 * again after an add and whenever the activity restarts.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.fragment.ChildDevsFragment;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SysLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 子设备（防区）列表：有线安防、无线安防、无线遥控器三组。
 * 子设备 subDid 的低 8 位是防区号，高位是分组号加 1。
 */
public class ChildDevs extends BaseFragmentActivity {
    private static final String TAG = ChildDevs.class.getSimpleName();
    /**
     * Indexed by group; index 0 is empty because the wired group cannot be added, and
     * mStartActivity_Add rejects it.
     */
    private static final String[] ADD_TITLES = {"", "添加无线安防", "添加无线遥控器"};

    public GizWifiCentralControlDevice device;
    /**
     * Always holds three groups, filled empty in onCreate, so group indexes 0 to 2 are valid
     * before the first load completes.
     */
    public List<List<GizWifiEntity>> mEntitylists = new ArrayList<List<GizWifiEntity>>();
    private ChildDevsFragment fragment;
    /**
     * Number of sub-devices whose first data report is still outstanding in the current getData.
     */
    private int mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("子设备");
        // DevListFragment sets this before opening the screen; without it there is no gateway, so
        // the activity closes.
        GizWifiEntity entity = GizController.entity;
        if (entity == null) {
            finish();
            return;
        }
        device = entity.controlDevice;
        for (int i = 0; i < 3; i++) {
            mEntitylists.add(new ArrayList<GizWifiEntity>());
        }
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从子设备设置返回后重新读取
        getData();
    }

    /**
     * 读取网关的子设备列表，再逐个读取子设备的数据点
     */
    public void getData() {
        GizWifiSDKApi.getSubDevices(device, new GizWifiCentralControlDeviceListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode result, GizWifiCentralControlDevice centralDevice, List<GizWifiSubDevice> deviceList) {
                // Each getData builds new group lists and swaps them into mEntitylists only when
                // complete, so the fragment never shows a half-filled list.
                super.didDiscovered(result, centralDevice, deviceList);
                if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    showFail();
                    return;
                }
                final List<List<GizWifiEntity>> lists = new ArrayList<List<GizWifiEntity>>();
                for (int i = 0; i < 3; i++) {
                    lists.add(new ArrayList<GizWifiEntity>());
                }
                // A gateway with no sub-devices shows three empty groups instead of waiting for
                // reports that will never come.
                if (deviceList == null || deviceList.isEmpty()) {
                    showData(lists);
                    return;
                }
                mCount = deviceList.size();
                for (GizWifiSubDevice subDevice : deviceList) {
                    final GizWifiEntity entity = new GizWifiEntity();
                    entity.subDevice = subDevice;
                    // subDid is parsed as a decimal number and its high bits pick the group. For
                    // example, "513" (0x201) gives 513 >> 8 = 2, so group 1, zone 1. "259" gives
                    // 1, so group 0. Values outside 0 to 2 fall into group 1.
                    int group = (Integer.parseInt(subDevice.getSubDid()) >> 8) - 1;
                    lists.get(group >= 0 && group < 3 ? group : 1).add(entity);
                    GizWifiSDKApi.getDeviceStatus(subDevice, new GizWifiCentralControlDeviceListener() {
                        @Override
                        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice dev, ConcurrentHashMap<String, Object> dataMap, int sn) {
                            super.didReceiveData(result, dev, dataMap, sn);
                            // Only the first report per sub-device is used, so later pushes cannot
                            // decrement the counter twice.
                            if (entity.childDeviceData != null) {
                                return;
                            }
                            GizDeviceData data = result == GizWifiErrorCode.GIZ_SDK_SUCCESS ? SecurityUtils.filterDeviceData(dataMap) : null;
                            // A failed or empty report still counts, with an empty GizDeviceData,
                            // so the list appears even when some zones cannot be read.
                            entity.childDeviceData = data == null ? new GizDeviceData() : data;
                            if (--mCount == 0) {
                                showData(lists);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The first result creates the fragment; later results refresh it in place and end its
     * pull-to-refresh spinner.
     */
    private void showData(List<List<GizWifiEntity>> lists) {
        mEntitylists.clear();
        mEntitylists.addAll(lists);
        if (fragment == null) {
            fragment = new ChildDevsFragment();
            setUpdateSuccessFragment(fragment);
        } else {
            fragment.refreshData();
            fragment.mPullToRefresh.onRefreshComplete();
        }
    }

    /**
     * Once a list is shown, a failure keeps it and only toasts; before that, a retry page replaces
     * the loading view.
     */
    private void showFail() {
        if (fragment != null) {
            fragment.mPullToRefresh.onRefreshComplete();
            AppUtil.shortToast(AppUtil.getString(R.string.net_error));
            return;
        }
        setUpdateNetFailFragment(AppUtil.getString(R.string.net_error), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                getData();
            }
        });
    }

    /**
     * 添加子设备：输入名称后让网关进入添加（无线安防 0x02，无线遥控器 0x03）
     */
    public void mStartActivity_Add(final int group) {
        // Only groups 1 and 2 (wireless security and wireless remotes) can be added.
        if (group < 1 || group > 2) {
            return;
        }
        SecurityDialog.show_DialogEt(this, ADD_TITLES[group], "", new SecurityDialog.DialogListener() {
            @Override
            public void mListener(boolean isNo, boolean isYes, String name) {
                if (!isYes) {
                    return;
                }
                // Names that fail filterString are rejected with the 2 to 6 character message, and
                // nothing is written to the gateway.
                if (!SecurityUtils.filterString(name)) {
                    AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的名称");
                    return;
                }
                byte address = group == 1 ? GizWifiSDKApi.add_device_02 : GizWifiSDKApi.add_device_03;
                AppUtil.openProgressDialog(ChildDevs.this, null, "请稍后");
                GizWifiSDKApi.write(address, name, device, mAddListener);
            }
        });
    }

    GizWifiDeviceListener mAddListener = new GizWifiCentralControlDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice dev, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, dev, dataMap, sn);
            // Only the reply with sn 6666 closes the dialog and decides the toast; any other
            // report is ignored.
            if (sn != 6666) {
                return;
            }
            AppUtil.closeProgressDialog();
            SysLog.e(TAG, "添加子设备结果：" + result);
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                AppUtil.shortToast("添加成功");
                // After a successful add the whole list is read again.
                getData();
            } else {
                AppUtil.shortToast("添加失败");
            }
        }
    };

    /**
     * 打开子设备设置，所选子设备放在 GizController.entity 上
     */
    public void mStartActivity_Set(int group, int child) {
        // The chosen zone's device and data are copied onto the shared gateway entity, replacing
        // any earlier choice, while its controlDevice stays in place for the settings screen.
        GizWifiEntity selected = mEntitylists.get(group).get(child);
        GizController.entity.subDevice = selected.subDevice;
        GizController.entity.childDeviceData = selected.childDeviceData;
        startActivity(new Intent(this, SetChilDevOnline.class));
    }
}
