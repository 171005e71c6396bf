/*
 * Drives an infrared air-conditioner remote screen: it reads the supported modes and each mode's
 * speed, temperature and swing options from the hosting activity's remote control, lets buttons
 * step through them, and sends the resulting state through the Yaokan SDK. State is held as
 * parallel index fields plus the current string value for each setting. refreshRcData restores the
 * indices from a saved underscore-joined string, refreshView rebuilds the option lists for the
 * current mode and clamps the indices, and setText with getShowText redraws the icons and the
 * temperature label. Clicks that are not rejected because the unit is off end in saveAirStatus,
 * which writes the indices to the remote control record and to local storage for the next restore.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.DataUtils;
import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.AirOrder;
import com.yaokantv.yaokansdk.model.Mode;
import com.yaokantv.yaokansdk.model.Swing;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控空调V3版
 */
public class RemoteAirV3 extends BaseFragment implements View.OnClickListener {

    private static final String TAG = RemoteAirV3.class.getSimpleName();
    private RemoteActivity mActivity;
    private View mView;


    public TextView air_temperature_tv;
    public ImageView air_ms_im, air_fl_im, air_sx_im, air_zy_im, air_up_im, air_down_im;
    private View air_temperature_fl;
    /**
     * Option lists: modeList comes straight from the air command, while the other four are rebuilt
     * by refreshView for whichever mode is current.
     */
    List<String> modeList = new ArrayList<>();
    List<String> speedList = new ArrayList<>();
    List<String> tempList = new ArrayList<>();
    List<String> verList = new ArrayList<>();
    List<String> horList = new ArrayList<>();
    /**
     * String values sent in each AirOrder; an empty string means the current mode offers no option
     * of that kind.
     */
    String curMode, curSpeed, curTemp, curVer, curHor;
    /**
     * Power state as tracked by this screen only; it is toggled locally and never read back from
     * the unit.
     */
    boolean isOpen = false;
    /**
     * Positions in the option lists, persisted by saveAirStatus. When a swing axis is independent,
     * verIndex or horIndex is instead a press counter whose parity gives on or off.
     */
    int modeIndex, speedIndex, tempIndex, verIndex, horIndex;
    DataUtils dataUtils;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_remoteair, null);
        initView();
        return mView;
    }


    private void initView() {
        // The cast requires the hosting activity to be a RemoteActivity, otherwise a
        // ClassCastException is thrown here.
        mActivity = (RemoteActivity) getActivity();
        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setName();
            }
        });
        // Must be created before refreshRcData runs, since that reads the saved status through it.
        dataUtils =new DataUtils(mActivity);
        air_temperature_tv = (TextView) mView.findViewById(R.id.air_temperature_tv);
        air_temperature_fl = mView.findViewById(R.id.air_temperature_fl);
        air_ms_im = (ImageView)mView. findViewById(R.id.air_ms_im);
        air_fl_im = (ImageView) mView.findViewById(R.id.air_fl_im);
        air_sx_im = (ImageView)mView. findViewById(R.id.air_sx_im);
        air_zy_im = (ImageView) mView.findViewById(R.id.air_zy_im);
        air_up_im = (ImageView) mView.findViewById(R.id.air_up_im);
        air_down_im= (ImageView) mView.findViewById(R.id.air_down_im);
        // air_ds_tv and air_sc_tv get this listener, but onClick has no case for their ids, so a
        // tap on them only re-saves the unchanged status.
        TextView air_ds_tv= (TextView)mView. findViewById(R.id.air_ds_tv);
        TextView air_sc_tv = (TextView)mView. findViewById(R.id.air_sc_tv);
        mView.findViewById(R.id.air_off_tv).setOnClickListener(this);
        mView.findViewById(R.id.air_ms_tv).setOnClickListener(this);
        mView.findViewById(R.id.air_fl_tv).setOnClickListener(this);
        mView.findViewById(R.id.air_sx_tv).setOnClickListener(this);
        mView.findViewById(R.id.air_zy_tv).setOnClickListener(this);
        mView.findViewById(R.id.air_up_im).setOnClickListener(this);
        mView.findViewById(R.id.air_down_im).setOnClickListener(this);
        air_ds_tv.setOnClickListener(this);
        air_sc_tv.setOnClickListener(this);
        // Runs last because it needs both the looked-up views and dataUtils.
        refreshRcData();
    }

    /**
     * Loads the mode list, restores saved indices for this remote's uuid, then rebuilds the
     * per-mode options and the display.
     */
    public void refreshRcData() {
        modeList.clear();
        String[] md = mActivity.remoteCtrl.getAirCmd().getMode();
        for (String m : md) {
            modeList.add(m);
        }
        if (modeList.size()>0){
            // Default mode is the first supported one; it stays in effect when no valid saved
            // status exists.
            curMode=modeList.get(0);
        }
        if (mActivity.remoteCtrl!=null&&!TextUtils.isEmpty(mActivity.remoteCtrl.getUuid())) {
            String status= dataUtils.getKeyStringValue(mActivity.remoteCtrl.getUuid());
            if (!TextUtils.isEmpty(status)){
                // Saved form is power_mode_speed_temp_ver_hor, e.g. "1_2_0_3_1_0" restores on,
                // modeIndex 2, speedIndex 0, tempIndex 3, verIndex 1, horIndex 0. Any other part
                // count leaves the defaults; a non-numeric part makes Integer.valueOf throw
                // NumberFormatException.
                String[] ss=status.split("_");
                if (ss!=null&&ss.length==6) {
                    isOpen=Integer.valueOf(ss[0])==1;
                    modeIndex=Integer.valueOf(ss[1]);
                    speedIndex=Integer.valueOf(ss[2]);
                    tempIndex=Integer.valueOf(ss[3]);
                    verIndex=Integer.valueOf(ss[4]);
                    horIndex=Integer.valueOf(ss[5]);
                    // Only the mode index is range-checked here; an out-of-range value falls back
                    // to 0 with curMode still the first mode, while the other indices are clamped
                    // later by refreshView.
                    if (modeIndex>=modeList.size()){
                        modeIndex=0;
                    }else {
                        curMode=modeList.get(modeIndex);
                    }
                }
            }
        }
        refreshView();

        // The temperature label is shown only while the unit is considered on.
        mView.findViewById(R.id.air_temperature_tv).setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.air_off_tv:
                isOpen = !isOpen;
                mView.findViewById(R.id.air_temperature_tv).setVisibility(isOpen ? View.VISIBLE : View.GONE);
                // Sends the plain on or off key rather than a full AirOrder; the other settings
                // are not resent.
                Yaokan.instance().sendCmd(Config.DID, mActivity.remoteCtrl.getRid(), isOpen ? "on" : "off", mActivity.remoteCtrl.getBe_rc_type(), null, null);
                break;
            case R.id.air_down_im:
                if (!isOpen) {
                    // Every setting change is refused with a toast asking the user to switch the
                    // unit on first; the early return also skips saveAirStatus.
                    AppUtil.shortToastOnUI("请先打开空调");
                    return;
                }
                tempIndex--;
                // Clamps rather than wraps: at index 0 a press resends the lowest temperature
                // again.
                if (tempIndex < 0) tempIndex = 0;
                curTemp = tempList.get(tempIndex);
                sendCmd();
                break;
            case R.id.air_up_im:
                if (!isOpen) {
                    AppUtil.shortToastOnUI("请先打开空调");
                    return;
                }
                tempIndex++;
                // Clamps at the top, e.g. with 15 temperatures the index stays at 14.
                if (tempIndex >= tempList.size()) tempIndex = tempList.size() - 1;
                curTemp = tempList.get(tempIndex);
                sendCmd();
                break;
            case R.id.air_ms_tv:
                if (!isOpen) {
                    AppUtil.shortToastOnUI("请先打开空调");
                    return;
                }
                // Mode wraps to 0 after the last entry. refreshView must run before sendCmd
                // because speed, temperature and swing options and their current values depend on
                // the new mode.
                modeIndex++;
                if (modeIndex >= modeList.size()) modeIndex = 0;
                curMode = modeList.get(modeIndex);
                refreshView();
                sendCmd();
                break;
            case R.id.air_fl_tv:
                if (!isOpen) {
                    AppUtil.shortToastOnUI("请先打开空调");
                    return;
                }
                speedIndex++;
                // Speed wraps around; with no speeds the index becomes 0 and an empty speed is
                // sent.
                if (speedIndex >= speedList.size()) speedIndex = 0;
                if (speedList.size() > 0)
                    curSpeed = speedList.get(speedIndex);
                else curSpeed = "";
                sendCmd();
                break;
            case R.id.air_sx_tv:
                if (!isOpen) {
                    AppUtil.shortToastOnUI("请先打开空调");
                    return;
                }
                // Independent vertical swing is a separate on/off command: odd counts mean on, so
                // presses from 0 give 1 on, 2 off, 3 on.
                if (mActivity.remoteCtrl.getAirCmd().getAttributes().getVerticalIndependent() == 1) {
                    verIndex++;
                    boolean on = verIndex % 2 == 1;
                    Yaokan.instance().sendAirCmd(Config.DID, mActivity.remoteCtrl.getRid(), Swing.Ver, on);
                    getShowText(on ? "verOn" : "verOff");
                } else {
                    verIndex++;
                    // Non-independent swing cycles through the mode's vertical options and sends
                    // them in a full AirOrder.
                    if (verIndex >= verList.size()) verIndex = 0;
                    if (verList.size() > 0)
                        curVer = verList.get(verIndex);
                    else curVer = "";
                    sendCmd();
                }
                break;
            case R.id.air_zy_tv:
                if (!isOpen) {
                    AppUtil.shortToastOnUI("请先打开空调");
                    return;
                }
                // Same scheme as vertical swing, using horIndex and the horizontal options.
                if (mActivity.remoteCtrl.getAirCmd().getAttributes().getHorizontalIndependent() == 1) {
                    horIndex++;
                    boolean on = horIndex % 2 == 1;
                    Yaokan.instance().sendAirCmd(Config.DID, mActivity.remoteCtrl.getRid(), Swing.Hor, on);
                    getShowText(on ? "horOn" : "horOff");
                } else {
                    horIndex++;
                    if (horIndex >= horList.size()) horIndex = 0;
                    if (horList.size() > 0)
                        curHor = horList.get(horIndex);
                    else curHor = "";
                    sendCmd();
                }
                break;

        }
        // Reached by every case that does not return early, including the power toggle.
        saveAirStatus();
    }

    /**
     * Writes the same underscore-joined format that refreshRcData parses, and only when the remote
     * has a non-empty uuid.
     */
    private void saveAirStatus() {
        if (mActivity.remoteCtrl!=null&&!TextUtils.isEmpty(mActivity.remoteCtrl.getUuid())){
            // E.g. on, mode 1, speed 2, temperature 5, ver 0, hor 3 gives "1_1_2_5_0_3".
            String status=(isOpen?1:0)+"_"+modeIndex+"_"+speedIndex+"_"+tempIndex+"_"+verIndex+"_"+horIndex;
            mActivity.remoteCtrl.setAir_status_index(status);
            Yaokan.instance().updateRc(mActivity.remoteCtrl);
            dataUtils.setKeyValue(mActivity.remoteCtrl.getUuid(),status);
        }
    }

    private void sendCmd() {
        // Sends all five current values together, so each must already be valid for curMode.
        Yaokan.instance().sendAirCmd(Config.DID, mActivity.remoteCtrl.getRid(), new AirOrder(curMode, curSpeed, curTemp, curVer, curHor));
        setText();
    }

    /**
     * Rebuilds the speed, temperature and swing lists for curMode, keeps each saved index when it
     * is in range and otherwise resets it to 0, and enables or disables the matching controls.
     */
    private void refreshView() {
        if (mActivity.remoteCtrl.getAirCmd() == null) return;
        if (TextUtils.isEmpty(curMode)) return;
        Mode m = null;
        // An unrecognised mode leaves m null, so the lists are not rebuilt and only setText runs.
        switch (curMode) {
            case "auto":
                m = mActivity.remoteCtrl.getAirCmd().getAttributes().getAuto();
                break;
            case "cold":
                m = mActivity.remoteCtrl.getAirCmd().getAttributes().getCold();
                break;
            case "hot":
                m = mActivity.remoteCtrl.getAirCmd().getAttributes().getHot();
                break;
            case "wind":
                m = mActivity.remoteCtrl.getAirCmd().getAttributes().getWind();
                break;
            case "dry":
                m = mActivity.remoteCtrl.getAirCmd().getAttributes().getDry();
                break;
            default:
                break;
        }
        if (m != null) {
            speedList.clear();
            for (int i : m.getSpeed()) {
                // Speeds become strings so that getShowText can match them against "0" to "3".
                speedList.add(i + "");
            }
            if (speedList.size() > 0) {
                // E.g. speedIndex 3 with speeds [0, 1, 2] resets to 0 and selects "0".
                if (speedList.size() > speedIndex) {
                    curSpeed = speedList.get(speedIndex);
                } else {
                    speedIndex=0;
                    curSpeed = speedList.get(speedIndex);
                }
                setViewStatus(air_fl_im, true);
            } else {
                setViewStatus(air_fl_im, false);
                curSpeed = "";
            }
            tempList.clear();
            for (int i : m.getTemperature()) {
                tempList.add(i + "");
            }
            if (tempList.size() > 0) {
                if (tempList.size() > tempIndex) {
                    curTemp = tempList.get(tempIndex);
                } else {
                    tempIndex=0;
                    curTemp = tempList.get(tempIndex);
                }
                setViewStatus(air_temperature_tv, true);
                setViewStatus(air_down_im, true);
                setViewStatus(air_up_im, true);
            }else {
                curTemp="";
                setViewStatus(air_temperature_tv, false);
                setViewStatus(air_down_im, false);
                setViewStatus(air_up_im, false);
            }
            verList.clear();
            horList.clear();
            // Swing entries are sorted by substring; one containing neither word is dropped.
            for (String s : m.getSwing()) {
                if (s.contains("horizontal")) {
                    horList.add(s);
                } else if (s.contains("vertical")) {
                    verList.add(s);
                }
            }
            if (verList.size() > 0) {
                if (verList.size() > verIndex) {
                    curVer = verList.get(verIndex);
                } else {
                    verIndex=0;
                    curVer = verList.get(verIndex);
                }
                setViewStatus(air_sx_im, true);
            } else {
                // With no vertical options the button stays enabled for an independent swing,
                // because its clicks then send toggle commands instead of list entries.
                if (mActivity.remoteCtrl.getAirCmd().getAttributes().getVerticalIndependent() == 1) {
                    setViewStatus(air_sx_im, true);
                } else {
                    setViewStatus(air_sx_im, false);
                }
                curVer = "";
            }
            if (horList.size() > 0) {
                if (horList.size() > horIndex) {
                    curHor = horList.get(horIndex);
                } else {
                    horIndex=0;
                    curHor = horList.get(horIndex);
                }
                setViewStatus(air_zy_im, true);
            } else {
                if (mActivity.remoteCtrl.getAirCmd().getAttributes().getHorizontalIndependent() == 1) {
                    setViewStatus(air_zy_im, true);
                } else {
                    setViewStatus(air_zy_im, false);
                }
                curHor = "";
            }
        }
        setText();
    }

    /**
     * ImageButtons are disabled and greyed but left visible; any other view is hidden with
     * INVISIBLE, keeping its layout space. The ImageViews passed in here are not ImageButtons, so
     * they take the visibility path.
     */
    protected void setViewStatus(View v, boolean status) {
        if (v != null) {
            if (v instanceof ImageButton) {
                v.setEnabled(status);
                v.setFocusable(status);
                v.setClickable(status);
                // setImageTintList exists only from API 21, so older devices get no grey tint.
                if (Build.VERSION.SDK_INT >= 21) {
                    ((ImageButton) v).setImageTintList(status ? null : getResources().getColorStateList(android.R.color.darker_gray));
                }
                return;
            } else if (v instanceof Button) {
            } else if (v instanceof TextView) {
                if (!status) ((TextView) v).setText("--");
            }
            v.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Each swing icon is refreshed from the current option only when that swing is not
     * independent; otherwise it follows the last toggle.
     */
    void setText() {
        // getShowText is called for its side effect of setting the icon; its returned label is
        // discarded.
        getShowText(curMode);
        getShowText(curSpeed);
        TextView tempTv = (TextView) mView.findViewById(R.id.air_temperature_tv);
        tempTv.setText(curTemp + "℃");
        // A value of 0 means the axis is not independent, so its icon follows the current option.
        if (mActivity.remoteCtrl.getAirCmd().getAttributes().getVerticalIndependent() == 0) {
            getShowText(curVer);
        }
        if (mActivity.remoteCtrl.getAirCmd().getAttributes().getHorizontalIndependent() == 0) {
            getShowText(curHor);
        }
    }



    /**
     * Maps a mode, speed or swing key to the matching icon and a Chinese label; both the full
     * swing names and the short toggle names are accepted. Unmatched keys change no icon and
     * return an empty string.
     */
    String getShowText(String s) {
        String re = "";
        switch (s) {
            case "auto":
                air_ms_im.setImageResource(R.drawable.infrared_air_mode_auto);
                re = "自动";
                break;
            case "cold":
                air_ms_im.setImageResource(R.drawable.infrared_air_mode_cold);
                re = "制冷";
                break;
            case "hot":
                air_ms_im.setImageResource(R.drawable.infrared_air_mode_sun);
                re = "制热";
                break;
            case "wind":
                air_ms_im.setImageResource(R.drawable.infrared_air_mode_wind);
                re = "送风";
                break;
            case "dry":
                air_ms_im.setImageResource(R.drawable.infrared_air_mode_wet);
                re = "抽湿";
                break;
            case "verticalOn":
            case "verOn":
                air_sx_im.setImageResource(R.drawable.infrared_air_zy_0);
                re = "上下扫风开";
                break;
            case "verticalOff":
            case "verOff":
                air_sx_im.setImageResource(R.drawable.infrared_air_zy_1);
                re = "上下扫风关";
                break;
            case "horizontalOn":
            case "horOn":
                air_zy_im.setImageResource(R.drawable.infrared_air_sx_0);
                re = "左右扫风开";
                break;
            case "horizontalOff":
            case "horOff":
                air_zy_im.setImageResource(R.drawable.infrared_air_sx_1);
                re = "左右扫风关";
                break;
            // Speed "0" is the automatic fan setting; "1" to "3" are fixed levels.
            case "0":
                air_fl_im.setImageResource(R.drawable.infrared_air_wind_a);
                re = "风速自动";
                break;
            case "1":
                air_fl_im.setImageResource(R.drawable.infrared_air_wind_1);
                re = "风速1";
                break;
            case "2":
                air_fl_im.setImageResource(R.drawable.infrared_air_wind_2);
                re = "风速2";
                break;
            case "3":
                air_fl_im.setImageResource(R.drawable.infrared_air_wind_3);
                re = "风速3";
                break;
        }
        return re;
    }


}
