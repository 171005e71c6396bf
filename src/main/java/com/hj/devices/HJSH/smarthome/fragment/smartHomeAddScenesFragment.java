/*
 * Edits a scene (its name, image and devices) and sends it to the controlling device. The host
 * smartHomeAddScenes owns all state: mAllDataList feeds the expandable list, mAllImgList holds the
 * image choices, and mAllDeviceList holds the chosen device entries, each a map with "type" and
 * "data". Row callbacks toggle key on/off states or store curtain positions on the shared models.
 * The choose-device callback opens addScenesChooseDevice with the device lists and expects the
 * result back through the request code. The save button checks the name and the device count, then
 * addOrEditScenes encodes a byte payload and sends it with GizWifiSDKApi.write to
 * activity.mDevice. It sends an add command when isAddScenes is 0 and an update command otherwise.
 */
package com.hj.devices.HJSH.smarthome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.adapter.smartHomeAddScenesAdapter;
import com.hj.devices.HJSH.smarthome.ui.addScenesChooseDevice;
import com.hj.devices.HJSH.smarthome.ui.smartHomeAddScenes;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class smartHomeAddScenesFragment extends BaseFragment implements smartHomeAddScenesAdapter.AdapterOnClickListener, View.OnClickListener {
    private smartHomeAddScenes activity;
    /**
     * Public so other code can reach it; onClick reads the scene name that the adapter holds in
     * scenes_name.
     */
    public smartHomeAddScenesAdapter adapter;
    private Button device_save;
    private ExpandableListView smarthome_elv;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = View.inflate(getActivity(), R.layout.fragment_smart_home_addscenes_page, null);
        this.device_save = (Button) this.view.findViewById(R.id.device_save);
        this.activity = (smartHomeAddScenes) getActivity();
        this.smarthome_elv = (ExpandableListView) this.view.findViewById(R.id.smarthome_elv);
        // When isAddScenes is 1, an existing scene is being edited, so its name is prefilled.
        // Otherwise the name starts empty.
        if (this.activity.isAddScenes == 1) {
            this.adapter = new smartHomeAddScenesAdapter(getActivity(), this.activity.mAllDataList, this, this.activity.editModel.scenesName);
        } else {
            this.adapter = new smartHomeAddScenesAdapter(getActivity(), this.activity.mAllDataList, this, "");
        }
        this.smarthome_elv.setAdapter(this.adapter);
        for (int i = 0; i < this.adapter.getGroupCount(); i++) {
            this.smarthome_elv.expandGroup(i);
        }
        // Groups stay expanded; clicks on group headers are consumed
        this.smarthome_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                return true;
            }
        });
        this.device_save.setOnClickListener(this);
        return this.view;
    }

    @Override
    public void onSwitch01ClickListener(int groupPosition, int childPosition) {
        Map<String, Object> map = this.activity.mAllDataList.get(groupPosition);
        List<Object> objList = (List) map.get("data");
        String title = (String) map.get("title");
        if (objList.size() <= childPosition) {
            return;
        }
        // Only rows under the devices group respond. Each of its children is a map with a "type"
        // string and a "data" model.
        if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))) {
            Map<String, Object> deviceMap = (Map) objList.get(childPosition);
            String deviceType = (String) deviceMap.get("type");
            if (deviceType.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
                switchModel model = (switchModel) deviceMap.get("data");
                // The first button toggles the first chosen key of the switch
                if (model.deviceOneKeyChoosed == 1) {
                    if (model.deviceOneKeyStatus == 1) {
                        model.deviceOneKeyStatus = 0;
                    } else {
                        model.deviceOneKeyStatus = 1;
                    }
                } else if (model.deviceTwoKeyChoosed == 1) {
                    if (model.deviceTwoKeyStatus == 1) {
                        model.deviceTwoKeyStatus = 0;
                    } else {
                        model.deviceTwoKeyStatus = 1;
                    }
                } else if (model.deviceThreeKeyChoosed == 1) {
                    if (model.deviceThreeKeyStatus == 1) {
                        model.deviceThreeKeyStatus = 0;
                    } else {
                        model.deviceThreeKeyStatus = 1;
                    }
                }
            } else if (deviceType.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
                socketModel model = (socketModel) deviceMap.get("data");
                if (model.deviceOneKeyStatus == 1) {
                    model.deviceOneKeyStatus = 0;
                } else {
                    model.deviceOneKeyStatus = 1;
                }
            }
        }
        // The list is refreshed after every valid position, even when no model was changed.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSwitch02ClickListener(int groupPosition, int childPosition) {
        Map<String, Object> map = this.activity.mAllDataList.get(groupPosition);
        List<Object> objList = (List) map.get("data");
        String title = (String) map.get("title");
        if (objList.size() <= childPosition) {
            return;
        }
        if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))) {
            Map<String, Object> deviceMap = (Map) objList.get(childPosition);
            String deviceType = (String) deviceMap.get("type");
            if (deviceType.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
                switchModel model = (switchModel) deviceMap.get("data");
                if (model.deviceTwoKeyChoosed == 1 && model.deviceOneKeyChoosed == 1) {
                    if (model.deviceTwoKeyStatus == 1) {
                        model.deviceTwoKeyStatus = 0;
                    } else {
                        model.deviceTwoKeyStatus = 1;
                    }
                } else if (model.deviceThreeKeyChoosed == 1) {
                    if (model.deviceThreeKeyStatus == 1) {
                        model.deviceThreeKeyStatus = 0;
                    } else {
                        model.deviceThreeKeyStatus = 1;
                    }
                }
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSwitch03ClickListener(int groupPosition, int childPosition) {
        Map<String, Object> map = this.activity.mAllDataList.get(groupPosition);
        List<Object> objList = (List) map.get("data");
        String title = (String) map.get("title");
        if (objList.size() <= childPosition) {
            return;
        }
        if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))) {
            Map<String, Object> deviceMap = (Map) objList.get(childPosition);
            String deviceType = (String) deviceMap.get("type");
            if (deviceType.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
                switchModel model = (switchModel) deviceMap.get("data");
                if (model.deviceThreeKeyStatus == 1) {
                    model.deviceThreeKeyStatus = 0;
                } else {
                    model.deviceThreeKeyStatus = 1;
                }
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSwitchMoreClickListener(int groupPosition, int childPosition) {
    }

    @Override
    public void onSeekBarChangeListener(int groupPosition, int childPosition, int progress) {
        Map<String, Object> map = this.activity.mAllDataList.get(groupPosition);
        List<Object> lists = (List) map.get("data");
        String title = (String) map.get("title");
        if (lists.size() <= childPosition) {
            return;
        }
        if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))) {
            Map<String, Object> deviceMap = (Map) lists.get(childPosition);
            String deviceType = (String) deviceMap.get("type");
            if (deviceType.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
                curtainModel model = (curtainModel) deviceMap.get("data");
                model.deviceAllKeyChoosed = true;
                model.deviceStatus = progress;
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChooseDeviceClickListener() {
        // With no switches, curtains or sockets at all, the handler shows a toast and does not
        // open the picker.
        if (this.activity.mAllSwitchDeviceList.size() + this.activity.mAllCurtainDeviceList.size() + this.activity.mAllSocketDeviceList.size() == 0) {
            AppUtil.shortToast("亲，您还未添加任何设备哦");
            return;
        }
        Intent intent = new Intent(this.activity, addScenesChooseDevice.class);
        Bundle bundle = new Bundle();
        // The casts require each list to be Serializable, or putSerializable cannot be reached.
        bundle.putSerializable("socket", (Serializable) this.activity.mAllSocketDeviceList);
        bundle.putSerializable("switch", (Serializable) this.activity.mAllSwitchDeviceList);
        bundle.putSerializable("curtain", (Serializable) this.activity.mAllCurtainDeviceList);
        intent.putExtras(bundle);
        // The picker's result comes back through onActivityResult with
        // smartHomeAddScenes.mRequestCode.
        startActivityForResult(intent, smartHomeAddScenes.mRequestCode);
    }

    @Override
    public void onScenesClickListener(int position) {
        // Ignores out-of-range positions, then marks exactly one image as chosen and clears the
        // rest.
        if (this.activity.mAllImgList.size() <= position) {
            return;
        }
        for (int i = 0; i < this.activity.mAllImgList.size(); i++) {
            this.activity.mAllImgList.get(i).isImgChoosed = i == position;
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        String name = this.adapter.scenes_name;
        // Accepts names of 1 to 4 chars (String.length counts UTF-16 units), and the scene must
        // contain at least one device. Otherwise only a toast is shown.
        if (name.length() > 4 || name.length() < 1) {
            AppUtil.shortToast("亲，请输入0~4个字符");
        } else if (this.activity.mAllDeviceList.size() == 0) {
            AppUtil.shortToast("场景中必须包含设备");
        } else {
            addOrEditScenes(name);
        }
    }

    public void addOrEditScenes(String name) {
        // imgCode is the index of the first chosen image, or 0 when none is chosen.
        int imgCode = 0;
        for (int i = 0; i < this.activity.mAllImgList.size(); i++) {
            if (this.activity.mAllImgList.get(i).isImgChoosed) {
                imgCode = i;
                break;
            }
        }
        // The scene name is sent with the chosen image index appended
        String nameAndImgCode = name + imgCode;
        byte[] nameBuff = null;
        try {
            nameBuff = nameAndImgCode.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // The name's byte length goes out as one byte, placed right before the name bytes.
        byte[] nameBuffLenBytes = {(byte) nameBuff.length};
        // The first pass sizes the buffer: 5 bytes per curtain and 8 per switch or socket. Other
        // types add nothing and are also skipped by the second pass, so k ends exactly at
        // deviceBufLen.
        int deviceBufLen = 0;
        for (int j = 0; j < this.activity.mAllDeviceList.size(); j++) {
            Map<String, Object> deviceMap = (Map) this.activity.mAllDeviceList.get(j);
            String deviceType = (String) deviceMap.get("type");
            if (deviceType.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
                deviceBufLen += 5;
            } else if (deviceType.equals(AppUtil.getString(R.string.smarthome_switch_title)) || deviceType.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
                deviceBufLen += 8;
            }
        }
        // Each device record: device id (2 bytes), command, payload length, payload
        byte[] allDeviceBuff = new byte[deviceBufLen];
        int k = 0;
        for (int j = 0; j < this.activity.mAllDeviceList.size(); j++) {
            Map<String, Object> deviceMap = (Map) this.activity.mAllDeviceList.get(j);
            String deviceType = (String) deviceMap.get("type");
            if (deviceType.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
                byte[] deviceBuff = new byte[5];
                curtainModel model = (curtainModel) deviceMap.get("data");
                // The device id is written high byte first. For example, deviceId 258 gives bytes
                // 1 and 2.
                deviceBuff[0] = (byte) ((model.deviceId >> 8) & 255);
                deviceBuff[1] = (byte) (model.deviceId & 255);
                deviceBuff[2] = 67;
                deviceBuff[3] = 1;
                // A curtain record carries a one-byte payload holding the stored position.
                deviceBuff[4] = (byte) model.deviceStatus;
                System.arraycopy(deviceBuff, 0, allDeviceBuff, k, deviceBuff.length);
                k += deviceBuff.length;
            } else if (deviceType.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
                byte[] deviceBuff = new byte[8];
                socketModel model = (socketModel) deviceMap.get("data");
                deviceBuff[0] = (byte) ((model.deviceId >> 8) & 255);
                deviceBuff[1] = (byte) (model.deviceId & 255);
                // A socket uses the same 4-byte payload layout as a switch, with a fixed mask of 1
                // and its single state in the last byte.
                deviceBuff[2] = 64;
                deviceBuff[3] = 4;
                deviceBuff[4] = 0;
                deviceBuff[5] = 1;
                deviceBuff[6] = 0;
                deviceBuff[7] = (byte) model.deviceOneKeyStatus;
                System.arraycopy(deviceBuff, 0, allDeviceBuff, k, deviceBuff.length);
                k += deviceBuff.length;
            } else if (deviceType.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
                byte[] deviceBuff = new byte[8];
                switchModel model = (switchModel) deviceMap.get("data");
                deviceBuff[0] = (byte) ((model.deviceId >> 8) & 255);
                deviceBuff[1] = (byte) (model.deviceId & 255);
                deviceBuff[2] = 64;
                deviceBuff[3] = 4;
                deviceBuff[4] = 0;
                deviceBuff[5] = 0;
                deviceBuff[6] = 0;
                deviceBuff[7] = 0;
                // Byte 5 is the mask of chosen keys, byte 7 their on/off states
                if (model.deviceOneKeyChoosed == 1) {
                    deviceBuff[5] = (byte) (deviceBuff[5] | 1);
                    if (model.deviceOneKeyStatus == 1) {
                        deviceBuff[7] = (byte) (deviceBuff[7] | 1);
                    }
                }
                if (model.deviceTwoKeyChoosed == 1) {
                    deviceBuff[5] = (byte) (deviceBuff[5] | 2);
                    if (model.deviceTwoKeyStatus == 1) {
                        deviceBuff[7] = (byte) (deviceBuff[7] | 2);
                    }
                }
                if (model.deviceThreeKeyChoosed == 1) {
                    deviceBuff[5] = (byte) (deviceBuff[5] | 4);
                    if (model.deviceThreeKeyStatus == 1) {
                        deviceBuff[7] = (byte) (deviceBuff[7] | 4);
                    }
                }
                System.arraycopy(deviceBuff, 0, allDeviceBuff, k, deviceBuff.length);
                k += deviceBuff.length;
            }
        }
        // The size limit is checked after the records are built but before anything is written.
        // The length goes out in one byte, so at most 255 bytes of records fit.
        if (deviceBufLen > 255) {
            AppUtil.shortToast("场景中添加的设备过多，请重新选择");
            return;
        }
        // The record length fits in one byte here because the check above rejects anything over
        // 255.
        byte[] deviceBuffLenBytes = {(byte) deviceBufLen};
        if (this.activity.isAddScenes == 0) {
            // The add payload is laid out as: record length, name length, name bytes, then the
            // records. For example, "abc2" plus one curtain and one switch gives 1 + 1 + 4 + 13 =
            // 19 bytes.
            byte[] writeBuff = new byte[nameBuff.length + 2 + deviceBufLen];
            System.arraycopy(deviceBuffLenBytes, 0, writeBuff, 0, 1);
            System.arraycopy(nameBuffLenBytes, 0, writeBuff, 1, 1);
            System.arraycopy(nameBuff, 0, writeBuff, 2, nameBuff.length);
            System.arraycopy(allDeviceBuff, 0, writeBuff, nameBuff.length + 2, allDeviceBuff.length);
            GizWifiSDKApi.write(GizWifiSDKApi.smarthome_get_add_scenes, writeBuff, this.activity.mDevice, this.activity.mGizWifiCentralControlDeviceListener);
            return;
        }
        // Editing prefixes the payload with the scene id
        byte[] scenesIdbuff = new byte[1];
        // The scene id is truncated to its low 8 bits.
        scenesIdbuff[0] = (byte) this.activity.editModel.scenesId;
        // The edit payload uses the same layout as the add payload, with every field shifted one
        // byte after the leading scene id.
        byte[] writeBuff = new byte[nameBuff.length + 3 + deviceBufLen];
        System.arraycopy(scenesIdbuff, 0, writeBuff, 0, 1);
        System.arraycopy(deviceBuffLenBytes, 0, writeBuff, 1, 1);
        System.arraycopy(nameBuffLenBytes, 0, writeBuff, 2, 1);
        System.arraycopy(nameBuff, 0, writeBuff, 3, nameBuff.length);
        System.arraycopy(allDeviceBuff, 0, writeBuff, nameBuff.length + 3, allDeviceBuff.length);
        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_get_update_scenes, writeBuff, this.activity.mDevice, this.activity.mGizWifiCentralControlDeviceListener);
    }
}
