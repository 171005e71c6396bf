/*
 * Lets the user pick which devices, and which keys of a switch, go into a scene. The rows come
 * from the host activity's mAllDataList: each group is a map whose "title" names the device kind
 * and whose "data" is a list of switchModel, socketModel or curtainModel objects. The adapter
 * reports clicks through the AdapterOnClickListener callbacks. Each callback flips selection
 * fields directly on the shared model objects and then calls notifyDataSetChanged, so the activity
 * sees the choices in the same objects without any copying.
 */
package com.hj.devices.HJSH.smarthome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.adapter.addScenesChooseDeviceAdapter;
import com.hj.devices.HJSH.smarthome.ui.addScenesChooseDevice;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.List;
import java.util.Map;

public class addScenesChooseDeviceFragment extends BaseFragment implements addScenesChooseDeviceAdapter.AdapterOnClickListener {
    private addScenesChooseDevice activity;
    private addScenesChooseDeviceAdapter adapter;
    public PullToRefreshExpandableListView mPullToRefresh;
    private ExpandableListView smarthome_elv;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = View.inflate(getActivity(), R.layout.fragment_smart_home_common_page, null);
        // The host must be an addScenesChooseDevice; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (addScenesChooseDevice) getActivity();
        this.mPullToRefresh = (PullToRefreshExpandableListView) this.view.findViewById(R.id.smarthome_elv);
        this.smarthome_elv = this.mPullToRefresh.getRefreshableView();
        // The adapter gets the activity's own list, so the models it draws are the same objects
        // these callbacks change.
        this.adapter = new addScenesChooseDeviceAdapter(getActivity(), this.activity.mAllDataList, this);
        this.smarthome_elv.setAdapter(this.adapter);
        // Only groups that exist when the view is created are expanded here; groups added later
        // are not expanded by this code.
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
        return this.view;
    }

    @Override
    public void onSwitch01ClickListener(int groupPosition, int childPosition) {
        int channelCnt;
        Map<String, Object> map = this.activity.mAllDataList.get(groupPosition);
        List<Object> objList = (List) map.get("data");
        String deviceType = (String) map.get("title");
        // Out-of-range child positions are ignored. The group position is not checked.
        if (objList.size() <= childPosition) {
            return;
        }
        // The group kind is found by comparing the title with the localized resource string, so
        // the title must match that text exactly.
        if (deviceType.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
            switchModel model = (switchModel) objList.get(childPosition);
            if (model.deviceOneKeyChoosed == 1) {
                model.deviceOneKeyChoosed = 0;
                // channelCnt starts from the new state of key one, and the next two checks add the
                // other chosen keys.
                channelCnt = 0;
            } else {
                model.deviceOneKeyChoosed = 1;
                channelCnt = 1;
            }
            if (model.deviceTwoKeyChoosed == 1) {
                channelCnt++;
            }
            if (model.deviceThreeKeyChoosed == 1) {
                channelCnt++;
            }
            // All keys of the switch are chosen
            if (model.deviceSmallType + 1 == channelCnt) {
                model.deviceAllKeyChoosed = 1;
            } else {
                model.deviceAllKeyChoosed = 0;
            }
            this.adapter.notifyDataSetChanged();
        } else if (deviceType.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
            socketModel model = (socketModel) objList.get(childPosition);
            model.deviceAllKeyChoosed = !model.deviceAllKeyChoosed;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSwitch02ClickListener(int groupPosition, int childPosition) {
        int channelCnt;
        Map<String, Object> map = this.activity.mAllDataList.get(groupPosition);
        List<Object> objList = (List) map.get("data");
        String deviceType = (String) map.get("title");
        if (objList.size() <= childPosition) {
            return;
        }
        if (deviceType.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
            switchModel model = (switchModel) objList.get(childPosition);
            if (model.deviceTwoKeyChoosed == 1) {
                model.deviceTwoKeyChoosed = 0;
                channelCnt = 0;
            } else {
                model.deviceTwoKeyChoosed = 1;
                channelCnt = 1;
            }
            if (model.deviceOneKeyChoosed == 1) {
                channelCnt++;
            }
            if (model.deviceThreeKeyChoosed == 1) {
                channelCnt++;
            }
            if (model.deviceSmallType + 1 == channelCnt) {
                model.deviceAllKeyChoosed = 1;
            } else {
                model.deviceAllKeyChoosed = 0;
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSwitch03ClickListener(int groupPosition, int childPosition) {
        int channelCnt;
        Map<String, Object> map = this.activity.mAllDataList.get(groupPosition);
        List<Object> objList = (List) map.get("data");
        String deviceType = (String) map.get("title");
        if (objList.size() <= childPosition) {
            return;
        }
        if (deviceType.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
            switchModel model = (switchModel) objList.get(childPosition);
            if (model.deviceThreeKeyChoosed == 1) {
                model.deviceThreeKeyChoosed = 0;
                channelCnt = 0;
            } else {
                model.deviceThreeKeyChoosed = 1;
                channelCnt = 1;
            }
            if (model.deviceOneKeyChoosed == 1) {
                channelCnt++;
            }
            if (model.deviceTwoKeyChoosed == 1) {
                channelCnt++;
            }
            if (model.deviceSmallType + 1 == channelCnt) {
                model.deviceAllKeyChoosed = 1;
            } else {
                model.deviceAllKeyChoosed = 0;
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSwitchMoreClickListener(int groupPosition, int childPosition) {
        Map<String, Object> map = this.activity.mAllDataList.get(groupPosition);
        List<Object> objList = (List) map.get("data");
        String deviceType = (String) map.get("title");
        if (objList.size() <= childPosition) {
            return;
        }
        if (deviceType.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
            switchModel model = (switchModel) objList.get(childPosition);
            if (model.deviceAllKeyChoosed == 1) {
                model.deviceAllKeyChoosed = 0;
            } else {
                model.deviceAllKeyChoosed = 1;
            }
            // Only the switch's own keys are set: deviceSmallType + 1 of them.
            if (model.deviceAllKeyChoosed == 1) {
                model.deviceOneKeyChoosed = 1;
                model.deviceTwoKeyChoosed = model.deviceSmallType >= 1 ? 1 : 0;
                model.deviceThreeKeyChoosed = model.deviceSmallType >= 2 ? 1 : 0;
            } else {
                model.deviceOneKeyChoosed = 0;
                model.deviceTwoKeyChoosed = 0;
                model.deviceThreeKeyChoosed = 0;
            }
            this.adapter.notifyDataSetChanged();
        } else if (deviceType.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
            socketModel model = (socketModel) objList.get(childPosition);
            model.deviceAllKeyChoosed = !model.deviceAllKeyChoosed;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCurtainMoreClickListener(int groupPosition, int childPosition) {
        Map<String, Object> map = this.activity.mAllDataList.get(groupPosition);
        List<Object> objList = (List) map.get("data");
        String deviceType = (String) map.get("title");
        if (objList.size() <= childPosition) {
            return;
        }
        if (deviceType.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
            curtainModel model = (curtainModel) objList.get(childPosition);
            model.deviceAllKeyChoosed = !model.deviceAllKeyChoosed;
            if (model.deviceAllKeyChoosed) {
                model.deviceStatus = 50;
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSeekBarChangeListener(int groupPosition, int childPosition, int progress) {
        Map<String, Object> map = this.activity.mAllDataList.get(groupPosition);
        List<Object> objList = (List) map.get("data");
        String deviceType = (String) map.get("title");
        if (objList.size() <= childPosition) {
            return;
        }
        if (deviceType.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
            curtainModel model = (curtainModel) objList.get(childPosition);
            model.deviceAllKeyChoosed = true;
            model.deviceStatus = progress;
            this.adapter.notifyDataSetChanged();
        }
    }
}
