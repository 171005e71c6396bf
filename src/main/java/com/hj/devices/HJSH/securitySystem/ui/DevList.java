/*
 * Shows every smart-home device from three sources in one list. GetDevsLogic reports each round
 * through mDevListener: Giz WiFi devices after subscription, devices from a separate list, and
 * Yaokan devices. Each callback adds one to getCount, and failures also add to mFailureCount. When
 * getCount reaches exactly 3, filterDevice merges the three source lists into one list with online
 * devices first. That list is stored as the single inner list of mAllDeviceList and shown by
 * DevListFragment. onStart builds a fresh fragment and starts a round, and Yaokan status messages
 * redraw the list in place. Token failures lead to registeredUserGIZ, which registers the user
 * again and restarts the round.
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
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.Gson;
import com.hj.devices.HJSH.Infrared.activity.InfraredAdd;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesEntity;
import com.hj.devices.HJSH.securitySystem.fragment.DevListFragment;
import com.hj.devices.HJSH.securitySystem.logichelper.GetDevsLogic;
import com.hj.devices.HJSH.smarthome.ui.smartHomeHelpActivity;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.yaokantv.yaokansdk.callback.YaokanSDKListener;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.YkDevice;
import com.yaokantv.yaokansdk.model.YkMessage;
import com.yaokantv.yaokansdk.model.e.MsgType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表
 */

public class DevList extends BaseFragmentActivity implements YaokanSDKListener {
    private static final String TAG = DevList.class.getSimpleName();
    private ImageView im_right;//顶部右边按钮
    private DevListFragment fragment;
    private boolean isCreateFragment;
    /**
     * Rebuilt on each showPop call, so the dismiss calls in its click handlers act on the window
     * most recently shown.
     */
    private PopupWindow pw;
    /**
     * Created in onCreate with mDevListener, so all its results come back through that listener's
     * callbacks.
     */
    public GetDevsLogic logic;

    /**
     * filterDevice leaves this list either empty or holding exactly one inner list, with online
     * entries followed by offline ones.
     */
    public List<List<GizWifiEntity>> mAllDeviceList = new ArrayList<>();//所有数据
    public List<GizWifiEntity> mJZYDeviceList = new ArrayList<>();//捷智云设备
    /**
     * Replaced whole by onGetYKDevicesSuc. onReceiveMsg then flips the online flags of its entries
     * in place.
     */
    public List<YkDevice> mYKDeviceList = new ArrayList<>();//遥看设备
    public List<NewDevicesEntity> newDevicesEntityList = new ArrayList<>();//英亨设备

    //请求失败的数量
    private int mFailureCount = 0;
    //已完成的请求数量
    private int getCount = 0;

    /**
     * Cleared in onStart, so the first getDeviceData after a start skips the progress dialog while
     * the "please wait" page already covers the screen. Later calls show the dialog, and
     * filterDevice closes it.
     */
    private boolean notFirstFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("智能家居");

        // mAtbTitle comes from BaseFragmentActivity. Its right image button opens the add-device
        // popup.
        im_right = (ImageView) (mAtbTitle.findViewById(R.id.apptitlebar_im_Right));
        im_right.setVisibility(View.VISIBLE);

        // Must be built before onStart, because getDeviceData calls logic.getDevices there.
        logic = new GetDevsLogic(mDevListener);

        im_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CoralApplication.fromSmartHomeToH5WebPageFlag = true;
        // The waiting page stays until reflushPage or a token callback replaces it.
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        // A new fragment is made on every start, and isCreateFragment makes showFragment install
        // it once before only notifying its adapter.
        fragment = new DevListFragment();
        notFirstFlag = false;
        isCreateFragment = true;
        // Registers this activity for onReceiveMsg. onDestroy removes it again.
        Yaokan.instance().addSdkListener(this);
        getDeviceData();
    }

    /**
     * 获取捷智云
     * 数据
     */
    public void getDeviceData(){
        // Lists and both counters are reset so the coming three callbacks count from zero.
        // reflushPage acts only when getCount equals 3, so a stale count would skip or repeat the
        // final step.
        mAllDeviceList.clear();
        mJZYDeviceList.clear();
        mYKDeviceList.clear();
        mFailureCount = 0;
        getCount = 0;
        // Only calls after the first one since onStart open the dialog.
        if(notFirstFlag){
            AppUtil.openProgressDialog(this,null, "请稍后");
        }

        notFirstFlag = true;
        logic.getDevices();
    }

    //刷新显示页面
    private void showFragment() {
        // The first call installs the fragment as the success page. Later calls only refresh its
        // adapter, and do nothing while the adapter is not yet built.
        if (isCreateFragment) {
            setUpdateSuccessFragment(fragment);
            isCreateFragment = false;
        }else {
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示失败的 fragment
     */
    private synchronized void showFailureFragment(String msg) {
        // When the list is empty, checkDevIsNull first shows the no-data page, and the failure
        // page below immediately replaces it.
        if (checkDevIsNull(mAllDeviceList)){
            setUpdateNetFailFragment(""+msg, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                    // The retry resets only getCount before fetching again, so three fresh
                    // callbacks are needed before the page changes.
                    getCount = 0;
                    logic.getDevices(); //刷新列表
                }
            });
        }else {
            showFragment();
        }
    }

    /**
     * 检查是否为空数据
     * @param mAllDeviceList
     * @return
     */
    public boolean checkDevIsNull(List<List<GizWifiEntity>> mAllDeviceList){
        // The result is true for a null or empty outer list. It is also true when the one or two
        // inner lists it has are all null or empty. When the result is true, the no-data page is
        // shown as a side effect, with a button that opens the add-device popup.
        boolean isNull = true;

        if (mAllDeviceList != null && mAllDeviceList.size() > 0) {
            isNull = false;
        }
        /**
         * 校验所有设备
         */
        if (mAllDeviceList.size() == 1) {
            List<GizWifiEntity> gizWifiEntities0 = mAllDeviceList.get(0);
            if (gizWifiEntities0 == null || gizWifiEntities0.size() <= 0) {
                isNull = true;
            }
        }
        // Example: [[], [a]] sets isNull0 true and isNull1 false, so the list counts as not empty.
        // [null, []] counts as empty.
        if (mAllDeviceList.size() == 2) {
            List<GizWifiEntity> gizWifiEntities0 = mAllDeviceList.get(0);
            List<GizWifiEntity> gizWifiEntities1 = mAllDeviceList.get(1);
            boolean isNull0 = true;
            boolean isNull1 = true;
            if (gizWifiEntities0 != null && gizWifiEntities0.size() > 0) {
                isNull0 = false;
            }

            if (gizWifiEntities1 != null && gizWifiEntities1.size() > 0) {
                isNull1 = false;
            }

            if (isNull0 && isNull1) {
                isNull = true;
            }
        }
        if (isNull) {
            setUpdateNoDataFragment(AppUtil.getString(R.string.security_system_null), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showPop();
                }
            });
        }
        return isNull;
    }

    /**
     * 获取捷智云数据后，首先过滤设备，归类：在线、离线
     */
    public void filterDevice() {
        // The list is rebuilt from scratch on every call. Pull-to-refresh and the progress dialog
        // are ended first, so a call always closes them, even when no devices are found.
        mAllDeviceList.clear();//每次获取完，初始化数据
        if(fragment.mPullToRefresh != null){
            fragment.mPullToRefresh.onRefreshComplete();
        }
        AppUtil.closeProgressDialog();

        List<GizWifiEntity> listOnline = new ArrayList<>();//在线数据
        List<GizWifiEntity> listOffline = new ArrayList<>();//离线数据

        /**
         * 捷智云设备
         */
        if (mJZYDeviceList != null && mJZYDeviceList.size() > 0) {
            for (int i = 0; i < mJZYDeviceList.size(); i++) {
                GizWifiEntity gizWifiEntity = mJZYDeviceList.get(i);
                GizWifiCentralControlDevice controlDevice = gizWifiEntity.controlDevice;
                // Unbound Giz devices are dropped entirely and land in neither list.
                if (controlDevice.isBind()) {
                    GizWifiDeviceNetStatus netStatus = controlDevice.getNetStatus();
                    // A device counts as online only when it is subscribed and its status is
                    // controlled or online. An unsubscribed device, or any other status, goes to
                    // the offline list.
                    if (netStatus == GizWifiDeviceNetStatus.GizDeviceControlled && controlDevice.isSubscribed()) {//可控
                        listOnline.add(gizWifiEntity);
                    } else if (netStatus == GizWifiDeviceNetStatus.GizDeviceOnline && controlDevice.isSubscribed()) {//在线
                        listOnline.add(gizWifiEntity);
                    } else {
                        //离线
                        listOffline.add(gizWifiEntity);
                    }
                }
            }
        }

        /**
         * 英亨设备
         */
        if (newDevicesEntityList != null && newDevicesEntityList.size() > 0) {
            for (int i = 0; i < newDevicesEntityList.size(); i++) {
                NewDevicesEntity newDevicesEntity = newDevicesEntityList.get(i);

                // Each device is set on a fresh GizWifiEntity, so one list type can hold entries
                // from all three sources.
                GizWifiEntity gizWifiEntity = new GizWifiEntity();
                gizWifiEntity.newDevicesEntity = newDevicesEntity;
                // Only the status string "1" counts as online. Any other value, including null,
                // goes offline, and "1".equals avoids a null dereference.
                if ("1".equals(newDevicesEntity.getStatus())) {//在线
                    listOnline.add(gizWifiEntity);
                } else {//离线
                    listOffline.add(gizWifiEntity);
                }
            }

        }
        /**
         * 遥看设备--智能家居
         */
        if (mYKDeviceList != null && mYKDeviceList.size() > 0) {
            for (int i = 0; i < mYKDeviceList.size(); i++) {
                YkDevice ykDevice = mYKDeviceList.get(i);
                GizWifiEntity gizWifiEntity = new GizWifiEntity();
                gizWifiEntity.ykDevice = ykDevice;
                if (ykDevice.isOnline()){//在线
                    listOnline.add(gizWifiEntity);
                }else{//离线
                    listOffline.add(gizWifiEntity);
                }
            }

        }

        // Appends the offline entries after the online ones. For example, online [A, B] and
        // offline [C] give [A, B, C].
        for (int i = 0; i < listOffline.size(); i++) {//将离线数据加入在线之后
            listOnline.add(listOffline.get(i));
        }


        // After the append, listOnline holds every device. So mAllDeviceList stays empty only when
        // no source gave a listable device, which reflushPage treats as no data.
        if (listOnline.size() > 0 || listOffline.size() > 0) {//有数据才添加
            mAllDeviceList.add(listOnline);
        }
    }

    /**
     * 获取失败，重新走认证、获取 流程
     */
    private void registeredUserGIZ() {
        // Runs on a new thread because OkGo execute() blocks. When a token exists and has not timed
        // out, when no phone number is stored, or when the request fails, the failure page with
        // its retry comes back.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the stored Giz token and the phone number saved by the web page. Both
                    // default to an empty string.
                    String id = SharedPrefData.getString("WifiSDK_token","");
                    String registTel = SharedPrefData.getString("h5_user_phone","");
                    //处理注册
                    if (TextUtils.isEmpty(id)||SecurityUtils.checkTimedOut()){
                        if (!TextUtils.isEmpty(registTel)) {
                            HashMap<String,String> map = new HashMap<>();
                            map.put("phone_id",registTel);
                            map.put("phone",registTel);
                            Response response = null;
                            try {
                                // This is a blocking POST whose JSON body sends the stored phone
                                // number as both phone_id and phone.
                                response = OkGo.<String>post("https://api.gizwits.com/app/users")
                                        .upJson(new Gson().toJson(map))
                                        .headers("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID").execute();
                                // Only HTTP 201 counts as success. Any other status code closes
                                // the activity.
                                if (HttpURLConnection.HTTP_CREATED == response.code()) {//注册成功
                                    try {
                                        SysLog.e(TAG,"返回的数据为1111："+"上传的参数为："+response.body());
                                        // The response must carry uid and token. Both are stored
                                        // together with the current time in milliseconds under
                                        // giz_time.
                                        JSONObject object = new JSONObject(response.body().string());
                                        String signUid = object.getString("uid");
                                        String token = object.getString("token");
                                        SharedPrefData.putString("WifiSDK_uid",signUid);
                                        SharedPrefData.putString("WifiSDK_token",token);
                                        SharedPrefData.putLong("giz_time",new Date().getTime());
                                        //channel_id和token绑定
                                        GizWifiSDKApi.channelIDBind(token, "", new GizWifiSDKListener(){});

                                        //重新获取设备
                                        logic.removedRun();
                                        getCount = 0;
                                        logic.getDevices();

                                    } catch (JSONException e) {
                                        // A malformed response is only logged, and no page change
                                        // is made here.
                                        e.printStackTrace();
                                    }
                                }else {
                                    finish();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A network error returns the failure page with its retry on the
                                // UI thread.
                                runOnUiThread(() -> mDevListener.tokenIsNull());//注册失败，重新显示失败页
                            }
                        } else {
                            runOnUiThread(() -> mDevListener.tokenIsNull());
                        }
                    } else {
                        runOnUiThread(() -> mDevListener.tokenIsNull());
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 点击右上角：添加设备pw
     */
    private void showPop() {
        View inflate = View.inflate(this, R.layout.pop_add_dev_new,null);
        pw = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (pw.isShowing()) {
            return;
        }
        // Focusable, with an empty ColorDrawable as a transparent background.
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable()); // 空背景
        // Drops down below the right title-bar button.
        pw.showAsDropDown(im_right);

        // Each of the three entries dismisses the popup before opening its screen: the QR scanner,
        // infrared add and help.
        inflate.findViewById(R.id.pop_devs_add_wg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent intent = new Intent(DevList.this,ScanQRCode.class);
                startActivity(intent);
            }
        });
        inflate.findViewById(R.id.pop_devs_add_sxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent intent = new Intent(DevList.this,InfraredAdd.class);
                startActivity(intent);
            }
        });
        inflate.findViewById(R.id.pop_devs_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                SysLog.e(TAG,"查看帮助文档！！！");
                Intent intent = new Intent(DevList.this,smartHomeHelpActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending work in logic so no callback reaches this activity after it is gone.
        logic.removedRun();
        // Clears the device shared through GizController. DevQRCode finishes at once when it finds
        // this null.
        GizController.entity = null;
        Yaokan.instance().removeSdkListener(this);
    }


    /**
     * GetDevsLogic reports through this listener. Each of the three sources adds one to getCount
     * through its success or failure callback. The two token callbacks do not count and instead
     * show a failure page.
     */
    GetDevsLogic.DevListener mDevListener = new GetDevsLogic.DevListener() {
        @Override
        public void reflushPage() {
            // Example: Giz devices fail, the device list arrives empty and Yaokan fails. That
            // gives getCount 3 and mFailureCount 2 with an empty list, so the no-data page is
            // shown. If all three fail, the count is 3 and the failure branch runs instead.
            if (getCount == 3) {//数据刷新页面
                filterDevice();
                if (mAllDeviceList.size() == 0 && mFailureCount != 3) {
                    setUpdateNoDataFragment(AppUtil.getString(R.string.security_system_null), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            showPop();
                        }
                    });
                } else {
                    // When all three sources failed, showFailureFragment shows the failure page with
                    // its retry, or the list if entries are present.
                    if (mFailureCount == 3){//三种获取都失败
                        showFailureFragment("获取失败");
                    }else {
                        //只要有一种失败后，显示
                        showFragment();
                    }

                }
            }
        }

        @Override
        public void tokenIsNull() {//认证失败！
            // Both token callbacks end pull-to-refresh and show a failure page. Its retry goes
            // through registeredUserGIZ instead of fetching the devices directly.
            if(fragment.mPullToRefresh != null){
                fragment.mPullToRefresh.onRefreshComplete();
            }
            setUpdateNetFailFragment("亲,数据获取失败!!", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {// 点击其它会刷新
                    setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                    registeredUserGIZ();
                }
            });
        }

        @Override
        public void checkTokenTimeOut() {//签名超时
            if(fragment.mPullToRefresh != null){
                fragment.mPullToRefresh.onRefreshComplete();
            }
            setUpdateNetFailFragment("签名超时", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {// 点击其它会刷新
                    setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                    registeredUserGIZ();
                }
            });
        }

        @Override
        public void onGetDevListFailure(String msg) {
            if(fragment.mPullToRefresh != null){
                fragment.mPullToRefresh.onRefreshComplete();
            }
            // Counts as both a finished and a failed source. The toast appears after the page has
            // been updated.
            getCount += 1;
            mFailureCount += 1;
            reflushPage();
            if (!TextUtils.isEmpty(msg)){
                AppUtil.shortToast(msg);
            }
        }

        @Override
        public void onSubscribeSuccess(List<GizWifiEntity> mJZYDeviceList) {
            // Stores the subscribed list and filters it now. reflushPage filters again once this
            // is the third callback.
            DevList.this.mJZYDeviceList = mJZYDeviceList;
            filterDevice();
            getCount += 1;
            reflushPage();
        }

        @Override
        public void onGetReceiveDataSuccess(GizDeviceData giz) {
            synchronized (giz){
                // Finds the entry whose Giz did matches the incoming data, attaches the data and
                // hands the whole list to the fragment. Entries from the other sources have no
                // controlDevice and are skipped. Only the first match is updated.
                if (mAllDeviceList.size() > 0 && giz != null){
                    List<GizWifiEntity> gizWifiEntities = mAllDeviceList.get(0);
                    for (int i = 0; i < gizWifiEntities.size(); i++) {
                        GizWifiEntity gizWifiEntity = gizWifiEntities.get(i);
                        if (gizWifiEntity.controlDevice == null){
                            continue;
                        }
                        String did = gizWifiEntity.controlDevice.getDid();
                        if (giz.did.equals(did)){
                            mAllDeviceList.get(0).get(i).deviceData = giz;
                            fragment.setDevData(mAllDeviceList);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onGetNewDevicesDataSuccess(List<NewDevicesEntity> data) {
            // The list is replaced rather than merged, so it holds only the latest result.
            newDevicesEntityList = data;
            getCount += 1;
            reflushPage();
        }

        @Override
        public void onGetNewDevicesDataFailure(String msg) {
            getCount += 1;
            mFailureCount += 1;
            reflushPage();
            if (!TextUtils.isEmpty(msg)){
                AppUtil.shortToast(msg);
            }
        }

        @Override
        public void onGetYKDevicesSuc(List<YkDevice> result) {
            getCount += 1;
            mYKDeviceList = result;
            // Logs the device count and stores only a non-empty list in the Yaokan database.
            SysLog.e(TAG,"遥看设备为："+result.size());
            if (mYKDeviceList != null && mYKDeviceList.size() > 0){
                //将设备信息录入遥看数据库
                Yaokan.instance().inputYkDevicesToDB(mYKDeviceList);
            }
            reflushPage();
        }

        @Override
        public void onGetYKDevicesFailure() {
            getCount += 1;
            mFailureCount += 1;
            reflushPage();
        }
    };

    //遥看设备监听
    @Override
    public void onReceiveMsg(final MsgType msgType, final YkMessage ymessage) {
        // Runs on the UI thread because it changes mYKDeviceList and redraws the list.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only online and offline messages carrying a YkDevice are handled. All other
                // message types are ignored.
                switch (msgType) {
                    case DeviceOnline:
                    case DeviceOffline://接收到遥看设备状态
                        if (ymessage != null) {
                            if (ymessage.getData() != null) {
                                if (ymessage.getData() instanceof YkDevice){
                                    YkDevice data = (YkDevice)ymessage.getData();
                                    for (int i = 0; i < mYKDeviceList.size(); i++) {
                                        YkDevice ykDevice = mYKDeviceList.get(i);
                                        SysLog.e(TAG,"遥看设备状态："+data.isOnline()+"：遥看设备MAC："+data.getMac()+"遥看设备did："+data.getDid());
                                        // Matching is by MAC, and every entry with that MAC gets
                                        // the new flag before the whole list is rebuilt and shown.
                                        if (ykDevice.getMac().equals(data.getMac())) {
                                            if (data.isOnline()) {
                                                ykDevice.setOnline(true);
                                            } else {
                                                ykDevice.setOnline(false);
                                            }
                                        }
                                    }
                                    //更新UI
                                    filterDevice();

                                    showFragment();
                                }
                            }
                        }
                        break;
                }
            }
        });
    }
}
