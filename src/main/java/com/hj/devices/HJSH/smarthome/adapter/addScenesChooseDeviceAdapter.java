/*
 * Renders the choose-device list, where the group title decides whether a child is a switchModel,
 * socketModel or curtainModel. Each row is inflated fresh with every control hidden, and then only
 * the controls for that device type are shown with their chosen state. Clicks and seek-bar stops
 * go to the listener with group and child positions. The key and seek-bar wiring comes from the
 * static helpers in smartHomeAddScenesAdapter, which is why the listener extends
 * DeviceRowListener.
 */
package com.hj.devices.HJSH.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.List;
import java.util.Map;

/**
 * 场景选择设备列表：开关、插座、窗帘三组。每组是一个 Map，"title" 为组名，"data" 为设备 model 列表。
 */
public class addScenesChooseDeviceAdapter extends GroupMapAdapter {
    private AdapterOnClickListener listener;

    /**
     * Adds the all-keys and curtain select callbacks to the shared row callbacks.
     */
    public interface AdapterOnClickListener extends smartHomeAddScenesAdapter.DeviceRowListener {
        void onSwitchMoreClickListener(int groupPosition, int childPosition);

        void onCurtainMoreClickListener(int groupPosition, int childPosition);
    }

    public addScenesChooseDeviceAdapter(Context context, List<Map<String, Object>> dataList, AdapterOnClickListener listener) {
        super(context, dataList);
        this.listener = listener;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is not reused; a new view is inflated on every call.
        View view = View.inflate(context, R.layout.item_smarthome_group, null);
        ((TextView) view.findViewById(R.id.smarthome_group_title)).setText(title(groupPosition));
        // The choose button in the shared group layout is not used in this list.
        view.findViewById(R.id.smarthome_group_choose).setVisibility(View.GONE);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String title = title(groupPosition);
        Object child = getChild(groupPosition, childPosition);
        View view = View.inflate(context, R.layout.item_smarthome_device, null);
        TextView name = (TextView) view.findViewById(R.id.smarthome_device_name);
        Button[] keys = {(Button) view.findViewById(R.id.smarthome_key_01), (Button) view.findViewById(R.id.smarthome_key_02), (Button) view.findViewById(R.id.smarthome_key_03)};
        Button more = (Button) view.findViewById(R.id.smarthome_key_more);
        SeekBar sb = (SeekBar) view.findViewById(R.id.smarthome_curtain_sb);
        for (Button key : keys) {
            key.setVisibility(View.GONE);
        }
        sb.setVisibility(View.GONE);
        // The group type is found by comparing the title with localized string resources, so group
        // titles have to come from those same resources.
        if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
            switchModel model = (switchModel) child;
            name.setText(model.deviceName);
            int[] choosed = {model.deviceOneKeyChoosed, model.deviceTwoKeyChoosed, model.deviceThreeKeyChoosed};
            // deviceSmallType + 1 个按键
            for (int i = 0; i <= model.deviceSmallType && i < 3; i++) {
                // The loop also stops at three buttons: deviceSmallType 1 shows "1键" and "2键",
                // while 5 would still show only three.
                smartHomeAddScenesAdapter.setKey(keys[i], (i + 1) + "键", choosed[i] == 1);
            }
            // The more button becomes "全部" and is selected when deviceAllKeyChoosed is 1; its
            // click goes to onSwitchMoreClickListener.
            smartHomeAddScenesAdapter.setKey(more, "全部", model.deviceAllKeyChoosed == 1);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSwitchMoreClickListener(groupPosition, childPosition);
                }
            });
        } else if (title.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
            socketModel model = (socketModel) child;
            name.setText(model.deviceName);
            more.setVisibility(View.GONE);
            // A socket uses only the first key button, labelled "选择" and selected from its boolean
            // deviceAllKeyChoosed; the more button is hidden.
            smartHomeAddScenesAdapter.setKey(keys[0], "选择", model.deviceAllKeyChoosed);
        } else if (title.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
            curtainModel model = (curtainModel) child;
            name.setText(model.deviceName + " " + model.deviceStatus + "%");
            // A curtain is chosen through the more button, and its seek bar starts at
            // deviceStatus, the same percentage shown after the name.
            smartHomeAddScenesAdapter.setKey(more, "选择", model.deviceAllKeyChoosed);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCurtainMoreClickListener(groupPosition, childPosition);
                }
            });
            sb.setVisibility(View.VISIBLE);
            sb.setProgress(model.deviceStatus);
        }
        // Wires all three key buttons and the seek bar whatever the type; hidden views get no
        // clicks, so only the shown ones report.
        smartHomeAddScenesAdapter.listenDeviceRow(keys, sb, listener, groupPosition, childPosition);
        return view;
    }
}
