/*
 * Operates an infrared air conditioner with V1 codes: a wind letter, a mode letter and, for
 * heating or cooling, a two-digit temperature, such as "ar24". On open, the code and power state
 * are restored from the host RemoteActivity's MyRemoteControl, and the key table is copied from
 * its remoteCtrl. Each button click updates mV1Code, trims it and looks up the matching KeyCode.
 * operateAndShow then saves the code and power state through DBUtils, sends the key's source code
 * through the activity and redraws. initView must run before any click, because it sets the
 * control objects and the starting state.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.DBUtils;
import com.hj.devices.HJSH.Infrared.DevInfraredInfo;
import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;
import com.yaokantv.yaokansdk.model.KeyCode;
import com.yaokantv.yaokansdk.model.RemoteControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * V1协议遥控界面
 */

public class RemoteAirV1 extends BaseFragment {
    private View mView;
    /**
     * Key table indexed by command string, such as "aa", "ar24", "on" or "off"; it stays empty
     * when the activity has no remoteCtrl.
     */
    private HashMap<String, KeyCode> mRcCommand = new HashMap<>();
    private RemoteControl mRemoteControl;
    /**
     * Indexed by the decoded mode in setView, not by the mode_v1 cycle; for example, mode letter a
     * uses index 4.
     */
    private int[] mModels = {R.drawable.infrared_air_mode_cold, R.drawable.infrared_air_mode_sun,
            R.drawable.infrared_air_mode_wind, R.drawable.infrared_air_mode_wet, R.drawable.infrared_air_mode_auto};
    /**
     * Indexed by the wind letter a to d, the first character of mV1Code.
     */
    private int[] mWinds = {R.drawable.infrared_air_wind_a, R.drawable.infrared_air_wind_1,
            R.drawable.infrared_air_wind_2, R.drawable.infrared_air_wind_3};
    private int[] mWindsx = {R.drawable.infrared_air_sx_0, R.drawable.infrared_air_sx_1};
    private int[] mWindzy = {R.drawable.infrared_air_zy_0, R.drawable.infrared_air_zy_1};
    private TextView air_temperature_tv;
    private View air_temperature_fl;
    private ImageView air_ms_im, air_fl_im, air_sx_im, air_zy_im;
    private RemoteActivity mActivity;
    private MyRemoteControl mControl;
    /**
     * Modes in cycle order. Only index 1 ("ar") and index 4 ("ah") take a temperature suffix, and
     * composeOrderAndGetCode keeps a suffix only when the second letter is h or r.
     */
    private String[] mode_v1 = {"aa" ,"ar" ,"ad" ,"aw" ,"ah"};
    /**
     * Position of the current mode in mode_v1; it wraps from 4 back to 0.
     */
    private int mMode_v1 = 0;
    private String mV1Code = "aa";
    /**
     * Power state, "on" or "off"; setView hides the temperature panel unless this is "on".
     */
    private String mSwitch = "on";
    /**
     * Starting temperature. Raising it stops at 30, lowering it at 16.
     */
    private int mAir = 16;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_remoteair, null);
        initView();
        return mView;
    }

    private void initView() {
        mActivity = (RemoteActivity) getActivity();

        // Tapping the title lets the user rename this remote through the activity.
        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后命名
                mActivity.setName();
            }
        });

        mControl = mActivity.mControl;
        mRemoteControl = mControl.remoteControl;
        // Without remoteCtrl the table stays empty, so every lookup returns null and
        // operateAndShow sends nothing.
        if (mActivity.remoteCtrl != null) {//遥控器的全部按键，按指令码查找
            mRcCommand.putAll(mActivity.remoteCtrl.getRcCommand());
        }
        air_temperature_tv = (TextView) mView.findViewById(R.id.air_temperature_tv);
        air_temperature_fl = mView.findViewById(R.id.air_temperature_fl);
        air_ms_im = (ImageView) mView.findViewById(R.id.air_ms_im);
        air_fl_im = (ImageView) mView.findViewById(R.id.air_fl_im);
        air_sx_im = (ImageView) mView.findViewById(R.id.air_sx_im);
        air_zy_im = (ImageView) mView.findViewById(R.id.air_zy_im);
        TextView dsTv = (TextView) mView.findViewById(R.id.air_ds_tv);
        TextView scTv = (TextView) mView.findViewById(R.id.air_sc_tv);
        mView.findViewById(R.id.air_off_tv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_ms_tv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_fl_tv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_sx_tv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_zy_tv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_up_im).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_down_im).setOnClickListener(mOnClickListener);
        dsTv.setOnClickListener(mOnClickListener);
        scTv.setOnClickListener(mOnClickListener);
        mV1Code = mControl.CurrentOrder;
        mSwitch = mControl.data;
        // Finds the mode by its second letter; for example, "ar24" gives index 1. If no letter
        // matches, the index stays 0.
        for (int i = 0; i < mode_v1.length; i++) {//恢复保存的模式和温度
            if (mode_v1[i].charAt(1) == mV1Code.charAt(1)) mMode_v1 = i;
        }
        // Restores the temperature from characters 2 and 3; for example, "ah22" sets mAir to 22.
        // Shorter codes keep 16.
        if (mV1Code.length() >= 4) mAir = Integer.parseInt(mV1Code.substring(2, 4));
        setView();
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons without a case here (wind, swing, timer and power) leave mV1Code as it is
            // and resend it below.
            switch (v.getId()) {
                case R.id.air_ms_tv:
                    mMode_v1 ++;
                    // Wraps the index; for example, from "ah" at index 4 a click returns to "aa".
                    if(mMode_v1>=mode_v1.length)mMode_v1=0;
                    mV1Code = mode_v1[mMode_v1];
                    // Cooling and heating codes carry the current temperature, e.g. "ar16".
                    if (mMode_v1 == 1 || mMode_v1 == 4) mV1Code = mV1Code + mAir;
                    break;
                case R.id.air_up_im:
                    // 选择符合在加温度
                    if (mMode_v1 == 1 || mMode_v1 == 4){
                        mAir ++;
                        if (mAir >= 30)mAir = 30;
                        // The temperature replaces the code's suffix, e.g. "ar16" with mAir 17
                        // gives "ar17". setView reads characters 2 and 3 back as the temperature.
                        mV1Code = mV1Code.substring(0, 2) + mAir;
                    }
                    break;
                case R.id.air_down_im:
                    if (mMode_v1 == 1 || mMode_v1 == 4){
                        mAir --;
                        // The clamps keep mAir between 16 and 30, so it always has two digits for
                        // setView to read.
                        if (mAir <= 16)mAir = 16;
                        mV1Code = mV1Code.substring(0, 2) + mAir;
                    }
                    break;
            }
            KeyCode keyCode = composeOrderAndGetCode();


            // The power button ignores the mode code and sends the "on" or "off" key for the new
            // state; mV1Code is still saved unchanged.
            if(v.getId() ==R.id.air_off_tv){
                //开关状态单独处理
                if("on".equals(mSwitch))mSwitch="off";
                else mSwitch="on";
                keyCode = mRcCommand.get(mSwitch);
            }
            operateAndShow(keyCode);
        }
    };


    private void operateAndShow(KeyCode keyCode) {
        // A code with no matching key is not saved, sent or redrawn, although the changes to
        // mV1Code and mSwitch remain.
        if(keyCode==null)return;
        //发射信号
        List<DevInfraredInfo> list = new ArrayList<>();
        DevInfraredInfo info = new DevInfraredInfo();
        info.id = "" + mRemoteControl.getRid();
        info.order = mV1Code;
        info.data = mSwitch;
        list.add(info);
        // Saves the order and power state under the remote's rid, using action code 10011; nothing
        // is done with the callback result.
        DBUtils.action(list, 10011, new DBUtils.ActionListener() {
            @Override
            public void action(List<DevInfraredInfo> list) {
            }
        });

        // The signal is sent before the redraw, so the screen reflects the state that was just
        // transmitted.
        mActivity.sendCMD(keyCode.getSrcCode());
        setView();
    }

    private KeyCode composeOrderAndGetCode() {
        //指令裁剪
        String s = mV1Code.substring(1, 2);
        // Only heating or cooling codes keep a temperature suffix; for example, a restored "ad24"
        // becomes "ad" before the lookup.
        if(!"h".equals(s)&&!"r".equals(s))mV1Code = mV1Code.substring(0,2);

        return mRcCommand.get(mV1Code);
    }

    private void setView() {
        if (!"on".equals(mSwitch)) {
            air_temperature_fl.setVisibility(View.GONE);
            return;
        }

        air_temperature_fl.setVisibility(View.VISIBLE);
        // Stays -1 for an unknown wind letter, which leaves the wind icon unchanged.
        int fl = -1;
        // 风力
        String wind = mV1Code.substring(0, 1);
        switch (wind) {
            case "a":
                fl = 0;
                break;
            case "b":
                fl = 1;
                break;
            case "c":
                fl = 2;
                break;
            case "d":
                fl = 3;
                break;
        }
        switch (fl) {
            case 0:
                air_fl_im.setImageResource(mWinds[0]);
                break;
            case 1:
                air_fl_im.setImageResource(mWinds[1]);
                break;
            case 2:
                air_fl_im.setImageResource(mWinds[2]);
                break;
            case 3:
                air_fl_im.setImageResource(mWinds[3]);
                break;
        }


        //版本1  模式
        String curMode = mV1Code.substring(1, 2);
        // Stays -1 for an unknown mode letter, which leaves both the mode icon and the temperature
        // text unchanged.
        int cur = -1;
        switch (curMode) {
            case "a":// 自动
                cur = 0;
                break;
            case "d":// 除湿
                cur = 1;
                break;
            case "w":// 风
                cur = 2;
                break;
            case "h":// 加热
                cur = 3;
                break;
            case "r":// 冷气
                cur = 4;
                break;

        }
        // Auto mode shows a fixed 26℃, and dry and fan modes show a fixed 18℃. Heating and cooling
        // read characters 2 and 3, so "ar24" shows "24℃".
        switch (cur) {
            case 0:
                air_ms_im.setImageResource(mModels[4]);
                air_temperature_tv.setText("26℃");
                break;
            case 1:
                air_ms_im.setImageResource(mModels[3]);
                air_temperature_tv.setText("18℃");
                break;
            case 2:
                air_ms_im.setImageResource(mModels[2]);
                air_temperature_tv.setText("18℃");
                break;
            case 3:
                air_ms_im.setImageResource(mModels[1]);
                air_temperature_tv.setText(mV1Code.substring(2, 4) + "℃");
                break;
            case 4:
                air_ms_im.setImageResource(mModels[0]);
                air_temperature_tv.setText(mV1Code.substring(2, 4) + "℃");
                break;
        }
    }
}
