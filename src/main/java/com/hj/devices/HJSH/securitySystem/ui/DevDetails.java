/*
 * Hosts the security gateway detail screen. onStart works out which gateway to show, checks that
 * it is controlled and subscribed, and loads its status before replacing the waiting placeholder
 * with a DevDetailsFragment. The gateway and its data live in the shared GizController.entity,
 * which the methods here read and overwrite. A device id from a push, or a MAC behind a launch
 * flag, both passed through SharedPrefData, makes onStart search the account's bound devices
 * first. Otherwise it reloads status for the gateway already held. devicesOnlineOrOffFlag, set
 * along each path, gates the settings popup.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GIZAlarmInfo;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.fragment.DevDetailsFragment;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 设备详情
 */
public class DevDetails extends BaseFragmentActivity {

    public List<GIZAlarmInfo> mInfos = new ArrayList<GIZAlarmInfo>();
    public int uid;
    public String info_did;
    public String mMac;
    public String mType;
    private DevDetailsFragment fragment;
    /**
     * True only when the held gateway is controlled and subscribed; the right title icon opens the
     * popup only then.
     */
    public boolean devicesOnlineOrOffFlag = false;
    private ImageView im_Right;
    private PopupWindow pw;
    /**
     * Target gateway to look up among the bound devices; while it is null, onStart uses the
     * gateway already in GizController.entity.
     */
    private GizPushInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("安防");
        im_Right = (ImageView) mAtbTitle.findViewById(R.id.apptitlebar_im_Right);
        mAtbTitle.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
        im_Right.setImageResource(R.drawable.security_set_up_new);
        im_Right.setVisibility(View.VISIBLE);
        im_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (devicesOnlineOrOffFlag){
                    showPop();
                }else {
                    AppUtil.shortToast("设备离线！");
                }
            }
        });
        // Shows a waiting placeholder until one of the load paths installs the details fragment.
        setUpdatingFragment(AppUtil.getString(com.hj.devices.R.string.toast_please_wait));
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.uid = SharedPrefData.getInt("userId", 261870);
        // The pushed device id is read and then cleared, so it drives this start only; a non-empty
        // id makes info non-null.
        info_did = SharedPrefData.getString("GizPushInfo_did", "");
        SharedPrefData.putString("GizPushInfo_did", "");
        if (!TextUtils.isEmpty(info_did)) {
            info = new GizPushInfo();
            info.did = info_did;
        }
        // Creating the entity here means the null check further down passes, and a missing gateway
        // shows up as a null controlDevice instead.
        if (GizController.entity == null) {
            GizController.entity = new GizWifiEntity();
        }
        // A set GizWifiCentralControlDevice_tag is converted into action_tag, so both launch
        // routes share the MAC lookup below.
        boolean flag = SharedPrefData.getBoolean("GizWifiCentralControlDevice_tag", false);
        if (flag) {
            SharedPrefData.putBoolean("GizWifiCentralControlDevice_tag", false);
            SharedPrefData.putBoolean("action_tag", true);
        }
        // With action_tag set, the stored MAC replaces any pushed id: info is rebuilt holding only
        // the MAC.
        if (SharedPrefData.getBoolean("action_tag", false)) {
            mMac = SharedPrefData.getString("AppRunParamDeviceMac", "");
            mType = SharedPrefData.getString("AppRunParamDeviceType", "");
            info = new GizPushInfo();
            info.mac = mMac;
        }
        if (GizController.entity != null) {
            GizWifiCentralControlDevice mWifiDevice = GizController.entity.controlDevice;
            if(null !=mWifiDevice){
                // An offline or unsubscribed gateway still gets the details fragment, but no
                // status is fetched and the settings popup stays closed.
                if (mWifiDevice.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled
                        || !mWifiDevice.isSubscribed()) {
                    devicesOnlineOrOffFlag = false;
                    fragment = new DevDetailsFragment();
                    setUpdateSuccessFragment(fragment);
                } else {
                    devicesOnlineOrOffFlag = true;
                    // Without a target, status is requested twice for the held gateway:
                    // getBindInfo on a worker thread and getDevData here. Each callback installs a
                    // new fragment.
                    if (info == null) {
                        new Thread(new Runnable() {
                            public void run() {
                                getBindInfo();
                            }
                        }).start();
                        getDevData();
                    } else {
                        // With a target, the gateway must first be found among the account's bound
                        // devices.
                        getBoundDevices();
                    }
                }
            }else {
                // No gateway object is held at all, so there is nothing to show and the screen
                // closes.
                AppUtil.shortToast("数据异常！");
                finish();
            }
        }
    }


    /**
     * Requests the held gateway's status. Only a successful reply counts, and the tag field lets
     * just the first one refresh the entity and install the fragment; later reports to this
     * listener are ignored.
     */
    private void getDevData() {
        GizWifiSDKApi.getDeviceStatus(GizController.entity.controlDevice, new GizWifiCentralControlDeviceListener() {
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                super.didReceiveData(result, device, dataMap, sn);
                GizDeviceData mData = SecurityUtils.filterDeviceData(dataMap);
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    if (tag == 0) {
                        if (GizController.entity == null) {
                            GizController.entity = new GizWifiEntity();
                        }
                        GizController.entity.controlDevice = (GizWifiCentralControlDevice) device;
                        GizController.entity.deviceData = mData;
                        if (device.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled
                                || !device.isSubscribed()) {
                            devicesOnlineOrOffFlag = false;
                        } else {
                            devicesOnlineOrOffFlag = true;
                        }
                        fragment = new DevDetailsFragment();
                        setUpdateSuccessFragment(fragment);
                        tag = 1;
                    }
                }
            }
        });
    }

    /**
     * Stays 0 until getDevData has installed its fragment, then becomes 1. Nothing here resets it,
     * so the guard holds for the activity's lifetime.
     */
    int tag = 0;

    /**
     * On any reply, whatever its code, this stores the device and its data in the shared entity
     * and recomputes the online flag. The fragment is installed via runOnUiThread because this
     * runs on a worker thread on one path. A failure installs the fragment too, so the screen
     * leaves the waiting state with whatever data the entity already holds.
     */
    private void getBindInfo() {
        GizWifiSDKApi.getDeviceStatus(GizController.entity.controlDevice, true,
                new GizListener.didReceiveData() {
                    @Override
                    public void onDidReceiveData(GizWifiErrorCode code,
                                                 GizWifiDevice device, GizDeviceData data, int resultId) {
                        if (GizController.entity == null) {
                            GizController.entity = new GizWifiEntity();
                        }
                        GizController.entity.deviceData = data;
                        GizController.entity.controlDevice = (GizWifiCentralControlDevice) device;
                        if (device.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled
                                || !device.isSubscribed()) {
                            devicesOnlineOrOffFlag = false;
                        } else {
                            devicesOnlineOrOffFlag = true;
                        }
                        AppUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment = new DevDetailsFragment();
                                setUpdateSuccessFragment(fragment);
                            }
                        });

                    }

                    @Override
                    public void onFailure(String msg, int errorCode) {
                        fragment = new DevDetailsFragment();
                        setUpdateSuccessFragment(fragment);
                    }
                });
    }

    private void getBoundDevices() {
        // Lists the account's bound devices using the SDK uid and token saved in SharedPrefData.
        GizWifiSDKApi.getBoundDevices(SharedPrefData.getString("WifiSDK_uid", ""),
                SharedPrefData.getString("WifiSDK_token", ""),
                false, new GizListener.didDiscovered() {

                    @Override
                    public void onDidDiscovered(GizWifiErrorCode error, List<GizWifiDevice> cds) {
                        // Stays null until a device matches. It then holds the MAC, or the did
                        // when the MAC is empty, and tells the code after the loop that a match
                        // was found but was not usable.
                        String tip = null;
                        for (int i = 0; i < cds.size(); i++) {
                            GizWifiDevice device = cds.get(i);
                            // A device matches on either MAC or did; a null field in info simply
                            // makes that equals call false.
                            if (device.getMacAddress().equals(info.mac) || device.getDid().equals(info.did)) {
                                tip = info.mac;
                                if (TextUtils.isEmpty(tip)) {
                                    tip = info.did;
                                }
                                GizWifiDeviceNetStatus netStatus = device.getNetStatus();
                                // Only a controlled or online match is used; an offline match lets
                                // the loop continue in case a later device matches.
                                if (GizWifiDeviceNetStatus.GizDeviceControlled == netStatus
                                        || GizWifiDeviceNetStatus.GizDeviceOnline == netStatus) {

                                    if (GizController.entity == null) {
                                        GizController.entity = new GizWifiEntity();
                                    }
                                    GizController.entity.controlDevice = (GizWifiCentralControlDevice) device;
                                    // Bind info is read at once when the device is already
                                    // subscribed; otherwise the subscribe callback reads it after
                                    // subscribing succeeds.
                                    if (device.isSubscribed()) {
                                        getBindInfo();
                                    } else {
                                        GizWifiSDKApi.setSubscribe(device, mGizWifiDeviceListener);
                                    }
                                    // Returning skips the not-found handling below the loop.
                                    return;
                                }
                            }
                        }
                        // Reached only when no usable device was found. On the MAC path an empty
                        // tip means nothing matched, and mShowToast acts only if action_tag is
                        // still set. A device that matched but was offline leaves tip set; the
                        // screen reports the gateway offline and closes. On the did-only path the
                        // screen reports "not bound" and closes.
                        if (!TextUtils.isEmpty(info.mac)) {
                            if (TextUtils.isEmpty(tip))
                                mShowToast();
                            else {
                                SharedPrefData.putBoolean("action_tag", false);
                                AppUtil.shortToast("智能网关处于离线状态");
                                finish();
                            }
                        } else {
                            SharedPrefData.putBoolean("action_tag", false);
                            AppUtil.shortToast("该账户未绑定此网关");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg, int errorCode) {
                        // Clearing action_tag stops a later onStart from repeating the MAC lookup.
                        SharedPrefData.putBoolean("action_tag", false);
                        if (TextUtils.isEmpty(msg))
                            AppUtil.shortToast("该账户未绑定此网关");
                        else
                            AppUtil.shortToast(msg);
                        finish();
                    }
                });
    }

    /**
     * Continues getBoundDevices after an unsubscribed gateway was subscribed: success loads bind
     * info, and failure closes the screen.
     */
    GizWifiCentralControlDeviceListener mGizWifiDeviceListener = new GizWifiCentralControlDeviceListener() {

        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                getBindInfo();
            } else {
                AppUtil.shortToast("订阅失败");
                finish();
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing both launch flags means they apply to a single start only, so a later onStart
        // does not read the stored MAC again.
        SharedPrefData.putBoolean("action_tag", false);
        SharedPrefData.putBoolean("GizWifiCentralControlDevice_tag", false);
    }

    /**
     * Acts only while action_tag is still set; otherwise it does nothing, and the screen stays as
     * it is.
     */
    private void mShowToast() {
        if (SharedPrefData.getBoolean("action_tag", false)) {
            SharedPrefData.putBoolean("action_tag", false);
            AppUtil.shortToast("该用户未绑定此网关");
            finish();
        }
    }


    private void showPop() {
        // Each call inflates a new view and builds a new window anchored under the settings icon.
        View pop = View.inflate(this, R.layout.pop_add_dev, null);
        pw = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (pw.isShowing())
            return;
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.showAsDropDown(im_Right);
        // Each entry dismisses the popup before starting its screen, so the popup is not left open
        // on return.
        View devWg = pop.findViewById(R.id.pop_devs_add_wg);
        devWg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent intent = new Intent(DevDetails.this, DevSetHome.class);
                startActivity(intent);
            }
        });
        View devSxt = pop.findViewById(R.id.pop_devs_add_sxt);
        devSxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent intent = new Intent(DevDetails.this, DevSetDelay.class);
                startActivity(intent);
            }
        });
        View devHy = pop.findViewById(R.id.pop_devs_add_hy);
        devHy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent intent = new Intent(DevDetails.this, ChildDevs.class);
                startActivity(intent);
            }
        });
    }
}
