/*
 * Builds the choose-device groups from the switch, socket and curtain lists passed in the intent,
 * and hosts the fragment that shows them. The confirm button returns those same three list objects
 * under the same keys. Each group map holds a reference to its list, so the returned lists include
 * any change made through the groups.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.smarthome.fragment.addScenesChooseDeviceFragment;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景选择设备：开关、插座、窗帘列表来自 "switch"、"socket"、"curtain"，
 * 点“确定”后把选择结果按同样的键返回给添加场景页面。
 */
public class addScenesChooseDevice extends BaseFragmentActivity {
    /**
     * Filled in onCreate before the fragment is attached, in switch, socket, curtain order.
     */
    public List<Map<String, Object>> mAllDataList = new ArrayList<>();
    private List<Object> mSwitchList;
    private List<Object> mSocketList;
    private List<Object> mCurtainList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("选择设备");
        mSwitchList = getList("switch");
        mSocketList = getList("socket");
        mCurtainList = getList("curtain");
        addGroup(R.string.smarthome_switch_title, mSwitchList);
        addGroup(R.string.smarthome_socket_title, mSocketList);
        addGroup(R.string.smarthome_curtain_title, mCurtainList);
        mAtbTitle.setRightBtnText("确定");
        mAtbTitle.setRightBtnVisibility(View.VISIBLE);
        mAtbTitle.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("switch", (Serializable) mSwitchList);
                bundle.putSerializable("socket", (Serializable) mSocketList);
                bundle.putSerializable("curtain", (Serializable) mCurtainList);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setUpdateSuccessFragment(new addScenesChooseDeviceFragment());
    }

    private List<Object> getList(String key) {
        Serializable list = getIntent().getSerializableExtra(key);
        // A missing extra becomes an empty list, so the result still carries all three keys.
        return list == null ? new ArrayList<Object>() : (List<Object>) list;
    }

    private void addGroup(int titleId, List<Object> list) {
        // Empty lists get no group, which shifts positions: with no sockets, the curtain group
        // becomes group 1.
        if (list.size() == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("title", AppUtil.getString(titleId));
        map.put("data", list);
        mAllDataList.add(map);
    }
}
