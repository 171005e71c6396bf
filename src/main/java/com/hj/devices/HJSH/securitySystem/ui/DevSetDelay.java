/*
 * Loads an attribute block from the current central-control device and then shows the delay
 * settings fragment. onCreate takes the device from the shared GizController.entity, shows a
 * waiting page and calls getData, which writes the request through GizWifiSDKApi with the listener
 * below as its callback. The listener ignores other replies, checks the payload, and shows either
 * DevSetDelayFragment or a failure page whose retry button calls getData again. The checked
 * payload is kept in the public bytes field.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.view.View;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.fragment.DevSetDelayFragment;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.concurrent.ConcurrentHashMap;

public class DevSetDelay extends BaseFragmentActivity {
    /**
     * Set on every successful sn 6666 reply from SecurityUtils.verificationCode, so it can also
     * hold null or a payload that was rejected.
     */
    public byte[] bytes;
    public GizWifiCentralControlDevice device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("布防设置");
        GizWifiEntity entity = GizController.entity;
        // Without a selected entity there is no device to query, so the activity closes before any
        // request is written.
        if (entity == null) {
            finish();
            return;
        }
        device = entity.controlDevice;
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        getData();
    }

    public void getData() {
        // getData is also the retry action of both failure pages, so it has to work when called
        // again.
        GizWifiSDKApi.write(GizWifiSDKApi.get_center_device_Attributes_05, (byte) 1, device, mGizWifiCentralControlDeviceListener);
    }

    GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            // Replies with any other sn are dropped and leave the current page unchanged.
            if (sn != 6666) {
                return;
            }

            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                bytes = SecurityUtils.verificationCode(dataMap);

                // A payload counts only if it is non-null, longer than one byte and starts with
                // 0x45; anything else gets the failure page.
                if (bytes != null && bytes.length > 1 && 0x45 == bytes[0]) {
                    // The first ten bytes are skipped: a 14-byte payload gives a length of 4, and
                    // temp holds bytes 10 through 13.
                    int length = bytes.length - 10;
                    byte[] temp = new byte[length];

                    System.arraycopy(bytes, 10, temp, 0, length);
                    ValueConverter.byteToString(temp);

                    DevSetDelayFragment devSetDelayFragment = new DevSetDelayFragment();
                    setUpdateSuccessFragment(devSetDelayFragment);
                } else {
                    setUpdateNetFailFragment("获取失败", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                            getData();
                        }
                    });
                }

            } else {
                // An SDK error shows the network-error page with the same retry action.
                setUpdateNetFailFragment(AppUtil.getString(R.string.net_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                        getData();
                    }
                });
            }
        }
    };

}
