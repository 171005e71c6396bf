/*
 * Lets the user pick one of the rooms held by the hosting DevSetSelectHome activity and saves that
 * choice to its central control device. The room list, vid_hid and device are read from the
 * activity in onCreateView, so onStart and initView depend on that having run first. The selection
 * lives only in each room's selected flag, which the list's click handler and the adapter share.
 * Saving runs on a worker thread: it fetches an organization id with the saved token, then hands a
 * "&"-joined string of room fields plus that id to write. The device's reply closes the progress
 * dialog and, on success, finishes the activity.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BFragment;
import com.hj.devices.HJSH.model.UserRoomDataEntity;
import com.hj.devices.HJSH.securitySystem.ui.DevSetSelectHome;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class DevSetSelectHomeFragment extends BFragment {
    private static final String TAG = DevSetSelectHomeFragment.class.getSimpleName();

    View view;
    private MyAdapter adapter;
    private ListView bindnum_lv;
    private TextView acxc_tv_bindnum;
    private DevSetSelectHome activity;
    /**
     * Replaced in onCreateView by the activity's own list reference, so the selected flags set
     * here are the same objects the activity holds.
     */
    private List<UserRoomDataEntity> userRoomDataEntityList = new ArrayList<UserRoomDataEntity>();
    /**
     * Index 0 is compared with a room's bsName and index 1 with its communityId to find the room
     * to preselect.
     */
    public String[] vid_hid;
    private GizWifiCentralControlDevice device;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when onCreateView runs again, so views and
        // listeners found on it persist.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_selecthome, null);
        }
        // The hosting activity must be a DevSetSelectHome, or this cast throws ClassCastException.
        activity = (DevSetSelectHome) getActivity();
        userRoomDataEntityList = activity.userRoomDataEntityList;
        vid_hid = activity.vid_hid;
        device = activity.device;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initView();
        // Set on every onStart, the same as initView, so both the title-bar right button and the
        // add button call upData.
        activity.apptitlebar_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upData();
            }
        });
    }

    private void initView() {
        bindnum_lv = (ListView) view.findViewById(R.id.bindnum_lv);
        acxc_tv_bindnum = (TextView) view.findViewById(R.id.acxc_tv_bindnum);

        UserRoomDataEntity selectedRoom = null;

        // Clearing all flags first keeps at most one room selected when the screen is shown again.
        for (int i = 0; i < userRoomDataEntityList.size(); i++) {
            userRoomDataEntityList.get(i).selected = false;//重新进入时清除上次的选择
        }
        for (int i = 0; i < userRoomDataEntityList.size(); i++) {
            UserRoomDataEntity info = userRoomDataEntityList.get(i);
            // A match is attempted only when vid_hid has three or more entries; the first room
            // matching both fields wins because of the break.
            if (vid_hid != null && vid_hid.length >= 3) {
                SysLog.e(TAG, "vid_hid[0::" + vid_hid[0] + "::info.getBsName()::" + info.getBsName() + "::vid_hid[1::" + vid_hid[1] + "::info.getCommunityId()::" + info.getCommunityId() + "数据为：：" + info.toString());

                if (vid_hid != null && vid_hid.length > 1 && vid_hid[0].equals(info.getBsName()) && vid_hid[1].equals(info.getCommunityId())) {
                    info.selected = true;
                    selectedRoom = info;
                    break;
                }
            }
        }

        // Falls back to the first room, so a non-empty list always shows one selection. Example:
        // vid_hid {"A","C1","x"} with rooms (B,C1),(A,C1) selects the second; with {"Z","C9","x"}
        // it selects the first.
        if (selectedRoom == null && !userRoomDataEntityList.isEmpty()) {
            userRoomDataEntityList.get(0).selected = true;
        }

        acxc_tv_bindnum.setText("目前已绑定" + userRoomDataEntityList.size() + "个房间");
        adapter = new MyAdapter();
        bindnum_lv.setAdapter(adapter);
        bindnum_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every flag is cleared before the tapped row is set, then the
                // adapter redraws the check marks.
                for (int i = 0; i < userRoomDataEntityList.size(); i++) {
                    userRoomDataEntityList.get(i).selected = false;
                }
                userRoomDataEntityList.get(position).selected = true;
                adapter.notifyDataSetChanged();
            }
        });
        //点击添加新小区按钮
        view.findViewById(R.id.acc_search_new_community).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upData();
            }
        });

    }

    /**
     * With an empty list it only shows a toast. Otherwise it passes on the first room whose flag
     * is set, or a new blank UserRoomDataEntity if none is set.
     */
    private void upData() {
        if (userRoomDataEntityList.isEmpty()) {
            AppUtil.shortToast("目前没有绑定的房间");
            return;
        }
        UserRoomDataEntity selectedRoom = new UserRoomDataEntity();
        for (int i = 0; i < userRoomDataEntityList.size(); i++) {
            UserRoomDataEntity info = userRoomDataEntityList.get(i);
            if (info.selected) {
                selectedRoom = info;
                break;
            }
        }

        getOrganizationId(selectedRoom);
    }

    /**
     * 获取机构编号
     *
     * @param selectedRoom
     */
    private void getOrganizationId(final UserRoomDataEntity selectedRoom) {
        // The dialog opened here is closed on each failure branch in the worker; on the success
        // branch it stays open until write's callback closes it.
        AppUtil.openProgressDialog(getActivity(), null, "请稍后");
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The auth token is read from shared preferences under "h5_cookie_string"; an
                    // empty value ends with a login-failure toast and no request.
                    String token = SharedPrefData.getString("h5_cookie_string", "");
                    if (!TextUtils.isEmpty(token)) {
                        // The request is executed synchronously on this worker thread, and
                        // try-with-resources closes the response on every path.
                        try (Response response = OkGo.get("https://api.example/community/locdevice/alarmlog/org").headers("X-Auth-Token", token).execute()) {
                            SysLog.e(TAG, "获取组织ID为：" + response.toString());
                            if (200 == response.code()) {
                                try {
                                    // The body must be JSON with a "code" and a "data" field. Code
                                    // "0" means success; a missing key or bad JSON throws and
                                    // lands in the Throwable handler.
                                    JSONObject infoObj = new JSONObject(response.body().string());
                                    String code = infoObj.getString("code");
                                    if ("0".equals(code)) {
                                        String org = infoObj.getString("data");
                                        //拼接需要写入的字符串
                                        String app_info = selectedRoom.getBsName() + "&" + selectedRoom.getCommunityId() + "&" + selectedRoom.getPhhId() + "&" + selectedRoom.getNumber() + "&" + org;
                                        write(device, app_info);
                                    } else {
                                        AppUtil.closeProgressDialog();
                                        AppUtil.shortToastOnUI("获取组织信息失败！");
                                    }

                                } catch (Throwable e) {
                                    AppUtil.closeProgressDialog();
                                    AppUtil.shortToastOnUI("获取组织信息失败！");
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtil.closeProgressDialog();
                                AppUtil.shortToastOnUI("获取组织信息失败！");
                            }
                        } catch (IOException e) {
                            AppUtil.closeProgressDialog();
                            AppUtil.shortToastOnUI("获取组织信息失败！");
                            e.printStackTrace();
                        }
                    } else {
                        AppUtil.closeProgressDialog();
                        AppUtil.shortToastOnUI("获取登录信息失败！");
                    }

                }
            }).start();
        } catch (Exception e) {
            AppUtil.closeProgressDialog();
            AppUtil.shortToastOnUI("获取组织信息失败！");
            e.printStackTrace();
        }

    }


    /**
     * 把返回的字符串信息写入模块
     *
     * @param selectedRoom
     */
    private void write(GizWifiDevice device, String selectedRoom) {
        GizWifiSDKApi.write(GizWifiSDKApi.dev_address, selectedRoom, device, new GizWifiCentralControlDeviceListener() {
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                super.didReceiveData(result, device, dataMap, sn);
                if (sn != 6666) {
                    AppUtil.closeProgressDialog();
                    AppUtil.shortToast("保存失败");
                    return;
                }
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    AppUtil.closeProgressDialog();
                    AppUtil.shortToast("保存成功");
                    activity.finish();
                } else {
                    AppUtil.closeProgressDialog();
                    AppUtil.shortToast("保存失败");
                }
            }
        });
    }

    /**
     * Reads the fragment's room list directly; getItem and getItemId return fixed values, so rows
     * are located by position.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return userRoomDataEntityList == null ? 0 : userRoomDataEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            Holder holder = null;
            // Row views are recycled: a new row is inflated only when no convertView is given, and
            // its child views are cached in a Holder tag.
            if (convertView == null) {
                holder = new Holder();
                view = View.inflate(getActivity(), R.layout.adapter_changexiaoqu_item, null);
                holder.acxi_community_name = (TextView) view.findViewById(R.id.acxi_community_name);
                holder.acxi_community_pos = (TextView) view.findViewById(R.id.acxi_community_pos);
                holder.type_text = (TextView) view.findViewById(R.id.type_text);
                holder.acxi_is_selected = view.findViewById(R.id.acxi_is_selected);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }

            UserRoomDataEntity info = userRoomDataEntityList.get(position);
            holder.acxi_community_name.setText("小区 : " + info.getCommunityName());
            holder.acxi_community_pos.setText("" + info.getBsName());
            // The check mark's visibility follows the selected flag, so notifyDataSetChanged is
            // enough to move it.
            if (info.selected) {
                holder.acxi_is_selected.setVisibility(View.VISIBLE);
            } else {
                holder.acxi_is_selected.setVisibility(View.GONE);
            }

            // The type code maps "0" to householder, "1" to family, "2" to visitor, and anything
            // else, null included, to other.
            String type = info.getType();
            if ("0".equals(type)) {
                holder.type_text.setText("户主");
            } else if ("1".equals(type)) {
                holder.type_text.setText("家人");
            } else if ("2".equals(type)) {
                holder.type_text.setText("访客");
            } else {
                holder.type_text.setText("其他");
            }

            return view;
        }

    }

    class Holder {
        TextView acxi_community_name;
        TextView acxi_community_pos;
        TextView type_text;
        View acxi_is_selected;
    }
}
