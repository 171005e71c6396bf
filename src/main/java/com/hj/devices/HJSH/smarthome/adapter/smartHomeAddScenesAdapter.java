/*
 * Renders the add or edit scene list, where the group title picks one of three row kinds: a name
 * field, scene image choices or the scene's devices. The typed name is kept in scenes_name, image
 * clicks report their child position, and device rows show each device's state within the scene.
 * setKey and listenDeviceRow are package-level static helpers that addScenesChooseDeviceAdapter
 * also uses, so changing them changes both lists.
 */
package com.hj.devices.HJSH.smarthome.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesImgModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加/编辑场景列表：场景名称、场景图片、场景设备三组。每组是一个 Map，"title" 为组名，"data" 为子项列表；
 * 设备组的子项是 Map，"type" 为设备类型名，"data" 为设备 model。
 */
public class smartHomeAddScenesAdapter extends GroupMapAdapter {
    private AdapterOnClickListener listener;
    // 输入框中的场景名称
    public String scenes_name;

    /**
     * 设备行的按键和窗帘进度回调，选择设备页的适配器也用它
     */
    public interface DeviceRowListener {
        void onSwitch01ClickListener(int groupPosition, int childPosition);

        void onSwitch02ClickListener(int groupPosition, int childPosition);

        void onSwitch03ClickListener(int groupPosition, int childPosition);

        void onSeekBarChangeListener(int groupPosition, int childPosition, int progress);
    }

    /**
     * Adds the choose-device button and image click callbacks to the shared row callbacks.
     */
    public interface AdapterOnClickListener extends DeviceRowListener {
        void onSwitchMoreClickListener(int groupPosition, int childPosition);

        void onChooseDeviceClickListener();

        void onScenesClickListener(int position);
    }

    public smartHomeAddScenesAdapter(Context context, List<Map<String, Object>> dataList, AdapterOnClickListener listener, String name) {
        super(context, dataList);
        this.listener = listener;
        this.scenes_name = name;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_smarthome_group, null);
        ((TextView) view.findViewById(R.id.smarthome_group_title)).setText(title(groupPosition));
        // Rows are inflated fresh each time, so the button's visibility and listener are set again
        // on every call.
        Button choose = (Button) view.findViewById(R.id.smarthome_group_choose);
        // 只有设备组带“选择设备”按钮
        if (title(groupPosition).equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))) {
            choose.setVisibility(View.VISIBLE);
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChooseDeviceClickListener();
                }
            });
        } else {
            choose.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String title = title(groupPosition);
        Object child = getChild(groupPosition, childPosition);
        // Any group that is neither the name group nor the image group is handled as the device
        // group below.
        if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_name_title))) {
            View view = View.inflate(context, R.layout.item_smarthome_scenes_name, null);
            EditText et = (EditText) view.findViewById(R.id.smarthome_scenes_name_et);
            // The text is set before the watcher is added, so restoring scenes_name does not
            // trigger it. Because rows are rebuilt on every bind, this also restores what the user
            // typed when the group is redrawn.
            et.setText(scenes_name);
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    scenes_name = s.toString();
                }
            });
            return view;
        }
        if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_img_title))) {
            View view = View.inflate(context, R.layout.item_smarthome_scenes_img, null);
            scenesImgModel img = (scenesImgModel) child;
            ImageView im = (ImageView) view.findViewById(R.id.smarthome_scenes_img_im);
            im.setImageResource(img.imgResId);
            // Selection state comes from isImgChoosed; a click anywhere on the row reports only
            // the child position.
            im.setSelected(img.isImgChoosed);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onScenesClickListener(childPosition);
                }
            });
            return view;
        }
        // 场景设备
        View view = View.inflate(context, R.layout.item_smarthome_device, null);
        TextView name = (TextView) view.findViewById(R.id.smarthome_device_name);
        Button[] keys = {(Button) view.findViewById(R.id.smarthome_key_01), (Button) view.findViewById(R.id.smarthome_key_02), (Button) view.findViewById(R.id.smarthome_key_03)};
        SeekBar sb = (SeekBar) view.findViewById(R.id.smarthome_curtain_sb);
        view.findViewById(R.id.smarthome_key_more).setVisibility(View.GONE);
        for (Button key : keys) {
            key.setVisibility(View.GONE);
        }
        sb.setVisibility(View.GONE);
        // Unlike the other groups, device children are maps: "type" holds the localized type title
        // and "data" holds the model.
        Map<String, Object> deviceMap = (Map) child;
        String type = (String) deviceMap.get("type");
        if (type.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
            switchModel model = (switchModel) deviceMap.get("data");
            name.setText(model.deviceName);
            // 按钮依次对应已选中的按键，显示其在场景中的开/关
            List<int[]> chosen = new ArrayList<>();
            // Buttons are filled in the order of the chosen keys. Example: key one unchosen, key
            // two chosen with status 1 and key three chosen with status 0 give a selected "2键开" on
            // the first button and an unselected "3键关" on the second, while the third stays
            // hidden.
            if (model.deviceOneKeyChoosed == 1) {
                chosen.add(new int[]{1, model.deviceOneKeyStatus});
            }
            if (model.deviceTwoKeyChoosed == 1) {
                chosen.add(new int[]{2, model.deviceTwoKeyStatus});
            }
            if (model.deviceThreeKeyChoosed == 1) {
                chosen.add(new int[]{3, model.deviceThreeKeyStatus});
            }
            // Button positions, not key numbers, reach the listener, so in that example the first
            // button reports onSwitch01ClickListener.
            for (int i = 0; i < chosen.size(); i++) {
                setKey(keys[i], chosen.get(i)[0] + "键" + (chosen.get(i)[1] == 1 ? "开" : "关"), chosen.get(i)[1] == 1);
            }
        } else if (type.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
            socketModel model = (socketModel) deviceMap.get("data");
            name.setText(model.deviceName);
            // A socket shows one button whose text and selection both follow deviceOneKeyStatus.
            setKey(keys[0], model.deviceOneKeyStatus == 1 ? "开" : "关", model.deviceOneKeyStatus == 1);
        } else if (type.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
            curtainModel model = (curtainModel) deviceMap.get("data");
            name.setText(model.deviceName + " " + model.deviceStatus + "%");
            sb.setVisibility(View.VISIBLE);
            // The curtain percentage appears both after the name and as the seek-bar progress.
            sb.setProgress(model.deviceStatus);
        }
        listenDeviceRow(keys, sb, listener, groupPosition, childPosition);
        return view;
    }

    /**
     * Shows the button with the given text and uses the selected state to mark it as on or chosen.
     */
    static void setKey(Button key, String text, boolean on) {
        key.setVisibility(View.VISIBLE);
        key.setText(text);
        key.setSelected(on);
    }

    /**
     * 设备行三个按键和窗帘进度条的监听
     */
    static void listenDeviceRow(Button[] keys, SeekBar sb, final DeviceRowListener listener, final int groupPosition, final int childPosition) {
        // Each lambda captures the row's positions, so a rebuilt row always reports the positions
        // it was bound with.
        keys[0].setOnClickListener(v -> listener.onSwitch01ClickListener(groupPosition, childPosition));
        keys[1].setOnClickListener(v -> listener.onSwitch02ClickListener(groupPosition, childPosition));
        keys[2].setOnClickListener(v -> listener.onSwitch03ClickListener(groupPosition, childPosition));
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag is reported, with its final progress, not every
                // intermediate value.
                listener.onSeekBarChangeListener(groupPosition, childPosition, seekBar.getProgress());
            }
        });
    }
}
