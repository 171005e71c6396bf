/*
 * Fetches a parameter list and then an attribute block from the central-control device, builds
 * infoList from them and shows the home-mode settings fragment. onStart sends the parameter
 * request, and the shared listener handles both replies in order. A reply starting with 0x49 is
 * decoded into str_parameter_info and triggers getInfo. A reply starting with 0x45 is stored in
 * bytes_attri, after which getParameterInfo marks each row from its masks. Any other payload shows
 * a no-data page and an SDK error shows a network-error page, and both restart from getData.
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
import com.hj.devices.HJSH.model.ParameterInfo;
import com.hj.devices.HJSH.securitySystem.fragment.DevSetHomeFragment;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

public class DevSetHome extends BaseFragmentActivity {
    public GizWifiCentralControlDevice mDevice;
    /**
     * Text of the first reply; it has to be set before the attribute reply is handled, because
     * getParameterInfo parses it there.
     */
    private String str_parameter_info;
    /**
     * The attribute reply; getParameterInfo reads one mask byte at offset 5 and four mask bytes at
     * offset 6.
     */
    public byte[] bytes_attri;
    /**
     * Rows for the fragment: an alert header and the alerts, then a sensor header and the sensors,
     * rebuilt from scratch on each parse.
     */
    public List<ParameterInfo> infoList = new ArrayList<ParameterInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Loading here rather than in onCreate reruns the two-request sequence each time the activity
     * becomes visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setFragmentActivityTitle("在家设置");
        GizWifiEntity entity = GizController.entity;
        if (entity == null) {
            finish();
            return;
        }
        mDevice = entity.controlDevice;
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        getData();
    }

    public void getData() {
        GizWifiSDKApi.write(GizWifiSDKApi.get_center_device_all_parameter_09, (byte) 0, mDevice, mGizWifiCentralControlDeviceListener);
    }

    public void getInfo() {
        GizWifiSDKApi.write(GizWifiSDKApi.get_center_device_Attributes_05, (byte) 2, mDevice, mGizWifiCentralControlDeviceListener);
    }

    GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            if (sn != 6666) {
                return;
            }

            // only handle responses that carry a "binary" entry
            Set<String> keySet = dataMap.keySet();
            boolean hasBinary = false;
            if (keySet != null) {
                for (String key : keySet) {
                    if (key.equals("binary")) {
                        hasBinary = true;
                        break;
                    }

                }
            }
            if (!hasBinary) return;

            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                byte[] bytes = SecurityUtils.verificationCode(dataMap);

                if (bytes != null && bytes.length > 1 && 0x49 == bytes[0]) {
                    // A 0x49 reply loses its first three bytes: a 20-byte reply gives 17 bytes,
                    // which are decoded as text.
                    int length = bytes.length - 3;
                    byte[] parameterBytes = new byte[length];
                    System.arraycopy(bytes, 3, parameterBytes, 0, length);
                    str_parameter_info = ValueConverter.byteToString(parameterBytes);

                    // The attribute request is sent only after the parameter text is stored, which
                    // fixes the order the 0x45 branch relies on.
                    getInfo();
                } else if (bytes != null && bytes.length > 1 && 0x45 == bytes[0]) {

                    // Stored before getParameterInfo runs, because the masks are read from this
                    // array.
                    bytes_attri = bytes;
                    int length = bytes.length - 10;
                    byte[] temp = new byte[length];

                    System.arraycopy(bytes, 10, temp, 0, length);
                    ValueConverter.byteToString(temp);

                    getParameterInfo(str_parameter_info);
                    DevSetHomeFragment devSetHomeFragment = new DevSetHomeFragment();
                    setUpdateSuccessFragment(devSetHomeFragment);
                } else {
                    setUpdateNoDataFragment("获取失败", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                            getData();
                        }
                    });
                }

            } else {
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


    /**
     * Splits info on commas into records, turns each record's dollar signs into underscores and
     * splits it on underscores into four fields. The fields are passed to ParameterInfo in order
     * as integer, integer, text and integer, so "1$3$name$0" becomes 1, 3, "name", 0. An empty
     * string leaves infoList empty.
     */
    private void getParameterInfo(String info) {
        infoList.clear();
        if (!info.isEmpty()) {
            String[] alert_info_str = info.split(",");
            if (alert_info_str.length > 0) {
                List<ParameterInfo> alert_zaijia = new ArrayList();
                List<ParameterInfo> senser_zaijia = new ArrayList();

                // alertMask comes from one byte at offset 5 and sensorMask from four bytes at
                // offset 6. Each row passes the mask for its group and its serial_number to
                // setisClick.
                int alertMask = SecurityUtils.byte2Int(bytes_attri, 5, 1);
                int sensorMask = SecurityUtils.byte2Int(bytes_attri, 6, 4);
                for (int j = 0; j < alert_info_str.length; j++) {


                    // Matcher.quoteReplacement("$") yields \$, which as a regex matches a literal
                    // dollar sign, so both separators split the same way.
                    alert_info_str[j] = alert_info_str[j].replaceAll(Matcher.quoteReplacement("$"), Matcher
                            .quoteReplacement("_"));
                    String[] str_infos = alert_info_str[j].split("_");


                    ParameterInfo parameterInfo = new ParameterInfo(Integer.parseInt(str_infos[0]), Integer
                            .parseInt(str_infos[1]), str_infos[2], Integer.parseInt(str_infos[3]));


                    // Type 1 rows go to the alert group and every other type goes to the sensor
                    // group.
                    if (1 == parameterInfo.type) {
                        alert_zaijia.add(parameterInfo);
                        parameterInfo.setisClick(alertMask, parameterInfo.serial_number);
                    } else {
                        senser_zaijia.add(parameterInfo);
                        parameterInfo.setisClick(sensorMask, parameterInfo.serial_number);
                    }
                }

                // Header rows, ParameterInfo(1) and ParameterInfo(2), are inserted only when their
                // group has rows, so an empty group gets no header.
                if (alert_zaijia.size() > 0) {
                    alert_zaijia.add(0, new ParameterInfo(1));
                }

                if (senser_zaijia.size() > 0) {
                    senser_zaijia.add(0, new ParameterInfo(2));
                }
                infoList.addAll(alert_zaijia);
                infoList.addAll(senser_zaijia);
            }
        }
    }

}
