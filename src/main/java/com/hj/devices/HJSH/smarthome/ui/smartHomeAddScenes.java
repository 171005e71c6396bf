/*
 * Builds the data behind the add-or-edit scene screen and handles the gateway's answer to the
 * save. onCreate reads the gateway from GizController.entity and reads the mode and device lists
 * from the launching Intent. It then fills mAllDataList with a name group, an image group and a
 * device group, and the last two hold the same list objects as mAllImgList and mAllDeviceList.
 * When the device picker returns, onActivityResult rebuilds the device group from the chosen
 * devices and refreshes the fragment's adapter. The listener closes the page only on a successful
 * answer with the expected command byte.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesImgModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.fragment.smartHomeAddScenesFragment;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 添加/编辑场景。网关取自 GizController.entity；开关、插座、窗帘列表取自启动方的 "switch"、"socket"、"curtain"；
 * "isAddScenes" 为 0 添加、1 编辑，编辑时 "editModel" 带场景名称和场景号。
 */
public class smartHomeAddScenes extends BaseFragmentActivity {
    private static final String TAG = smartHomeAddScenes.class.getSimpleName();
    // 选择设备的请求码
    public static int mRequestCode = 1001;

    /**
     * 0 selects the add title, the add command and the add texts; any other value selects edit.
     */
    public int isAddScenes = 0;
    /**
     * Null when the Intent has no "editModel" extra, which is the usual case when adding.
     */
    public scenesModel editModel;
    /**
     * Filled in onCreate in a fixed order of name, image and devices; each map holds a "title"
     * string and a "data" list.
     */
    public List<Map<String, Object>> mAllDataList = new ArrayList<>();
    // 场景中的设备，每项 "type" 为设备类型名，"data" 为设备 model
    public List<Map<String, Object>> mAllDeviceList = new ArrayList<>();
    /**
     * Defaults to empty so the loops in onActivityResult run safely when the extra is absent; it
     * is replaced, not merged, when an Intent carries the list.
     */
    public List<switchModel> mAllSwitchDeviceList = new ArrayList<>();
    public List<socketModel> mAllSocketDeviceList = new ArrayList<>();
    public List<curtainModel> mAllCurtainDeviceList = new ArrayList<>();
    public List<scenesImgModel> mAllImgList = new ArrayList<>();
    /**
     * The gateway taken from the current entity; it is never reassigned after onCreate.
     */
    public GizWifiCentralControlDevice mDevice;
    private smartHomeAddScenesFragment fragment;

    /**
     * 被编辑的场景
     */
    public static class scenesModel implements Serializable {
        public int scenesId;
        public String scenesName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GizWifiEntity entity = GizController.entity;
        // Without an entity the page closes before any list or fragment is set up.
        if (entity == null) {
            finish();
            return;
        }
        mDevice = entity.controlDevice;
        Intent intent = getIntent();
        isAddScenes = intent.getIntExtra("isAddScenes", 0);
        editModel = (scenesModel) intent.getSerializableExtra("editModel");
        setFragmentActivityTitle(isAddScenes == 0 ? "添加场景" : "编辑场景");
        setDeviceLists(intent);
        int[] imgs = {R.drawable.smarthome_scenes_img_0, R.drawable.smarthome_scenes_img_1, R.drawable.smarthome_scenes_img_2, R.drawable.smarthome_scenes_img_3};
        for (int img : imgs) {
            mAllImgList.add(new scenesImgModel(img));
        }
        // The name group holds exactly one empty item, so it always has a single entry.
        List<Object> names = new ArrayList<>();
        names.add("");
        addGroup(R.string.smarthome_addscenes_name_title, names);
        addGroup(R.string.smarthome_addscenes_img_title, mAllImgList);
        // The group holds this same list object, so the clear and add calls in onActivityResult
        // show up after notifyDataSetChanged without rebuilding mAllDataList.
        addGroup(R.string.smarthome_addscenes_device_title, mAllDeviceList);
        fragment = new smartHomeAddScenesFragment();
        setUpdateSuccessFragment(fragment);
    }

    private void addGroup(int titleId, List list) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", AppUtil.getString(titleId));
        map.put("data", list);
        mAllDataList.add(map);
    }

    private void setDeviceLists(Intent intent) {
        // A missing extra keeps the list already held, so a result Intent that lacks one type
        // leaves that type's previous list in place.
        if (intent.getSerializableExtra("switch") != null) {
            mAllSwitchDeviceList = (List<switchModel>) intent.getSerializableExtra("switch");
        }
        if (intent.getSerializableExtra("socket") != null) {
            mAllSocketDeviceList = (List<socketModel>) intent.getSerializableExtra("socket");
        }
        if (intent.getSerializableExtra("curtain") != null) {
            mAllCurtainDeviceList = (List<curtainModel>) intent.getSerializableExtra("curtain");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 由 Fragment 发起时高 16 位带有 Fragment 序号
        if ((requestCode & 0xffff) != mRequestCode || resultCode != RESULT_OK || data == null) {
            return;
        }
        setDeviceLists(data);
        // 选中的设备放入场景
        mAllDeviceList.clear();
        for (switchModel model : mAllSwitchDeviceList) {
            // A switch counts as chosen when any one of its three keys is flagged 1.
            if (model.deviceOneKeyChoosed == 1 || model.deviceTwoKeyChoosed == 1 || model.deviceThreeKeyChoosed == 1) {
                addDevice(R.string.smarthome_switch_title, model);
            }
        }
        for (socketModel model : mAllSocketDeviceList) {
            if (model.deviceAllKeyChoosed) {
                addDevice(R.string.smarthome_socket_title, model);
            }
        }
        for (curtainModel model : mAllCurtainDeviceList) {
            if (model.deviceAllKeyChoosed) {
                addDevice(R.string.smarthome_curtain_title, model);
            }
        }
        // The adapter may not exist yet if the fragment view has not been built; in that case the
        // list is still updated and is shown when the adapter is created.
        if (fragment != null && fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps a model as {"type": localized type name, "data": model}, the shape the device group
     * uses.
     */
    private void addDevice(int typeId, Object model) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", AppUtil.getString(typeId));
        map.put("data", model);
        mAllDeviceList.add(map);
    }

    // 网关对场景添加/修改的应答
    public GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            // Only answers whose sn equals 6666 are handled; every other sn is ignored.
            if (sn != 6666) {
                return;
            }
            String action = isAddScenes == 0 ? "添加" : "修改";
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                byte[] bytes = SecurityUtils.verificationCode(dataMap);
                SysLog.e(TAG, "scenes answer = " + ValueConverter.byte2HexStrHH(bytes));
                // 应答命令为请求命令 | 0x40，数据首字节 0 表示成功
                byte cmd = isAddScenes == 0 ? GizWifiSDKApi.smarthome_get_add_scenes : GizWifiSDKApi.smarthome_get_update_scenes;
                // The length check guards the read of bytes[3]; for example, a command byte of
                // 0x05 requires the answer to start with 0x45.
                if (bytes != null && bytes.length > 3 && bytes[0] == (byte) (cmd | 0x40) && bytes[3] == 0) {
                    AppUtil.shortToast(action + "成功");
                    finish();
                    return;
                }
            }
            AppUtil.shortToast(action + "失败");
        }
    };
}
