/*
 * Shows room selection for the current device. getData fetches the user's houses from a web
 * service with a saved token, then reads the device status to get its bind address, and only then
 * shows DevSetSelectHomeFragment. The HTTP call runs on a new thread, and a parsed response fills
 * userRoomDataEntityList and chains getDeviceStatus. The status listener parses the address into
 * vid_hid before swapping in the fragment. Every failure goes through tipPage, whose retry button
 * reruns getData from the start.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.UserRoomDataEntity;
import com.hj.devices.HJSH.model.UserRoomMsgDataEntity;
import com.hj.devices.HJSH.model.UserRoomMsgDataEntityConvert;
import com.hj.devices.HJSH.securitySystem.fragment.DevSetSelectHomeFragment;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class DevSetSelectHome extends BaseFragmentActivity {
    private static final String TAG = DevSetSelectHome.class.getSimpleName();

    public TextView apptitlebar_btn_right;
    public GizWifiCentralControlDevice device;
    public GizDeviceData deviceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GizWifiEntity entity = GizController.entity;
        if (entity == null) {
            finish();
            return;
        }
        device = entity.controlDevice;
        deviceData = entity.deviceData;

        setFragmentActivityTitle("选择房间");

        // mAtbTitle comes from BaseFragmentActivity, and its right-hand button is made visible
        // with the save label.
        apptitlebar_btn_right = (TextView) mAtbTitle.findViewById(R.id.apptitlebar_btn_Right);
        apptitlebar_btn_right.setVisibility(View.VISIBLE);
        apptitlebar_btn_right.setText("保存");

        getData();
    }

    public void getData() {
        // The waiting page is shown on the calling thread before the worker starts.
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        try {//获取用户的房间列表
            // execute() blocks until the response arrives, so the request runs on its own thread
            // instead of the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The token saved under h5_cookie_string is sent as X-Auth-Token. An empty
                    // value means no request is made and the login-failure page is shown.
                    String cookies = SharedPrefData.getString("h5_cookie_string", "");
                    if (!TextUtils.isEmpty(cookies)) {
                        try{
                            Response userRoomMsgResponse = OkGo.<String>get("https://smarthome.example/community/member/all/house")
                                .headers("X-Auth-Token", cookies)
                                .execute();
                            // Only status 200 is parsed. Other status codes and an IOException
                            // both end on the failure page.
                            if (200 == userRoomMsgResponse.code()) {
                                try{
                                    UserRoomMsgDataEntityConvert userRoomMsgDataEntityConvert= new UserRoomMsgDataEntityConvert();
                                    UserRoomMsgDataEntity roomMsgDataEntity=userRoomMsgDataEntityConvert.convertResponse(userRoomMsgResponse);
                                    if (roomMsgDataEntity!=null){
                                        // Assigned on the worker thread before the status request,
                                        // so the list is already set when the status callback
                                        // shows the fragment.
                                        userRoomDataEntityList=roomMsgDataEntity.getData();
                                        getDeviceStatus(device);
                                    }else {
                                        tipPage("获取信息失败！");
                                    }
                                    SysLog.e(TAG, "接收到的房间列表为：" + roomMsgDataEntity);
                                }catch (Throwable e){
                                    e.printStackTrace();
                                    tipPage("获取信息失败！");
                                }
                            }else {
                                tipPage("获取信息失败！");
                            }
                        }catch (IOException e){
                            e.printStackTrace();
                            tipPage("获取信息失败！");
                        }
                    }else {
                        // The worker thread cannot show a toast directly, so the UI-thread variant
                        // is used.
                        AppUtil.shortToastOnUI("获取登录信息失败！");
                        tipPage("获取登录信息失败，请重新登录！");
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            tipPage("获取信息失败！");
        }
    }

    public  List<UserRoomDataEntity> userRoomDataEntityList;

    /**
     * Takes any GizWifiDevice; the central-control device from the entity is passed in.
     */
    private void getDeviceStatus(GizWifiDevice mGizWifiDevice) {
        GizWifiSDKApi.getDeviceStatus(mGizWifiDevice, mGizWifiDeviceListener);
    }

    GizWifiDeviceListener mGizWifiDeviceListener = new GizWifiCentralControlDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            // Unlike the other settings screens, this listener has no sn filter, so any successful
            // data callback builds the fragment.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                GizDeviceData gdd = SecurityUtils.filterDeviceData(dataMap);
                // filterDeviceData extracts a GizDeviceData from the map, and analysisBindInfo
                // splits its address into vid_hid.
                vid_hid = SecurityUtils.analysisBindInfo(gdd.address);
                SysLog.e(TAG, "获取的网关数据为：" + gdd.address);
                DevSetSelectHomeFragment devSetSelectHomeFragment = new DevSetSelectHomeFragment();
                setUpdateSuccessFragment(devSetSelectHomeFragment);
            } else {
                tipPage(AppUtil.getString(R.string.net_error));
            }
        }
    };

    /**
     * Shared failure page for every step. Its retry shows the waiting page and repeats the whole
     * chain, starting with the HTTP request.
     */
    private void tipPage(String message) {
        setUpdateNetFailFragment(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                getData();
            }
        });
    }

    /**
     * Parsed from the gateway address in the status callback; it stays null until a successful
     * status reply arrives.
     */
    public String[] vid_hid;
}
