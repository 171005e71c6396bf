/*
 * Lets the user pick an arming delay for a central-control security device and writes it back to
 * that device. The fragment takes the attribute bytes and the device from its host DevSetDelay
 * activity. It reads the current delay from byte 4 to highlight one of four options in
 * SecurityTimeSelect, and mTime follows each later choice. The save button puts mTime into byte 4
 * of that shared array and sends everything from offset 3 onward through GizWifiSDKApi.write. The
 * listener's reply with sn 6666 then decides whether the activity closes.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.securitySystem.ui.DevSetDelay;
import com.hj.devices.HJSH.smarthome.ui.SecurityTimeSelect;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.concurrent.ConcurrentHashMap;

public class DevSetDelayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance,
     * while initView still looks up the views and sets listeners each time.
     */
    View view;
    private TextView select_tv0, select_tv1, select_tv2, select_tv3;
    private ImageView select_iv0, select_iv1, select_iv2, select_iv3;
    private DevSetDelay activity;
    /**
     * Same array object as the host activity's bytes, so writing byte 4 here changes the
     * activity's array too.
     */
    private byte[] bytes;
    private Button set_home_btn;
    private GizWifiCentralControlDevice device;
    public SecurityTimeSelect timeSelect;
    /**
     * Delay currently selected on screen, in the same units as byte 4. It starts from the device
     * value and is sent only when save is pressed.
     */
    private int mTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_set_delay, null);
        }
        // The host must be a DevSetDelay whose bytes and device are already set before this view
        // is created, or the cast and reads below fail.
        activity = (DevSetDelay) getActivity();
        bytes = activity.bytes;
        device = activity.device;
        initView();
        return view;
    }

    private void initView() {
        select_iv0 = (ImageView) view.findViewById(R.id.select_iv0);
        select_tv0 = (TextView) view.findViewById(R.id.select_tv0);
        select_iv1 = (ImageView) view.findViewById(R.id.select_iv1);
        select_tv1 = (TextView) view.findViewById(R.id.select_tv1);
        select_iv2 = (ImageView) view.findViewById(R.id.select_iv2);
        select_tv2 = (TextView) view.findViewById(R.id.select_tv2);
        select_iv3 = (ImageView) view.findViewById(R.id.select_iv3);
        select_tv3 = (TextView) view.findViewById(R.id.select_tv3);
        set_home_btn = (Button) view.findViewById(R.id.set_home_btn);

        timeSelect = new SecurityTimeSelect(select_iv0, select_tv0, select_iv1, select_tv1, select_iv2, select_tv2, select_iv3, select_tv3);
        // Reads the stored delay from byte 4 so the matching option is highlighted when the screen
        // opens.
        mTime = SecurityUtils.byte2Int(bytes, 4, 1);
        timeSelect.selectTime(mTime);

        select_iv0.setOnClickListener(this);
        select_iv1.setOnClickListener(this);
        select_iv2.setOnClickListener(this);
        select_iv3.setOnClickListener(this);

        set_home_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_iv0:
                timeSelect.selectTime(0);
                mTime = 0;
                break;
            case R.id.select_iv1:
                timeSelect.selectTime(30);
                mTime = 30;
                break;
            case R.id.select_iv2:
                timeSelect.selectTime(45);
                mTime = 45;
                break;
            // The fourth option opens an input dialog. A confirmed entry that is empty or above 60
            // is rejected with a toast and leaves mTime as it was; otherwise the typed value
            // becomes the selection.
            case R.id.select_iv3:
                SecurityDialog.show_DialogEt(getActivity(), new SecurityDialog.DialogListener() {

                    @Override
                    public void mListener(boolean isNo, boolean isYes, String content) {
                        if (isYes) {
                            if (TextUtils.isEmpty(content)) {
                                AppUtil.shortToast("请输入布防时间");
                                return;
                            }
                            int s = Integer.parseInt(content);
                            if (s > 60) {
                                AppUtil.shortToast("请输入正确格式的布防延时");
                                return;
                            } else {
                                timeSelect.selectTime(s);
                                mTime = s;
                            }
                        }
                    }
                });

                break;
            case R.id.set_home_btn:
                upData();
                break;

            default:
                break;
        }
    }

    private void upData() {
        // If the selection equals the delay already in byte 4, nothing is sent and the screen
        // closes with the same success toast a write would give.
        int savedTime = ValueConverter.byte2IntHH(new byte[] { bytes[4] });
        if (mTime == savedTime) {
            AppUtil.shortToast("修改成功");
            getActivity().finish();
            return;
        }
        // Element 3 of the converted int replaces byte 4 before the copy, so the payload carries
        // the new delay. For example, a 12-byte array yields a 9-byte payload holding bytes 3
        // through 11.
        byte[] bytes_mtime = ValueConverter.int2ByteHH(mTime);
        byte[] bytes_30 = new byte[bytes.length - 3];
        bytes[4] = bytes_mtime[3];

        System.arraycopy(bytes, 3, bytes_30, 0, bytes_30.length);
        GizWifiSDKApi.write(GizWifiSDKApi.alter_center_device_Attributes_07, bytes_30, device, mGizWifiCentralControlDeviceListener);
    }

    // 中控设备 无线设备监听类
    GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {
        // Replies whose sn is not 6666 are ignored here. For sn 6666, a success code closes the
        // activity, and any other code only shows a failure toast, leaving the screen open for
        // another try.
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            if (sn != 6666) {
                return;
            }
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && sn == 6666) {
                ValueConverter.byte2HexStrHH(SecurityUtils.verificationCode(dataMap));
                AppUtil.shortToast("修改成功");
                getActivity().finish();
            } else {
                AppUtil.shortToast("修改失败");
            }
        }
    };
}
