/*
 * Shows the host DevList's devices in an always-expanded, pull-to-refresh expandable list and
 * turns adapter clicks into actions. Click positions are resolved against activity.mAllDeviceList.
 * A tap hands the chosen entity to the next screen through the static GizController.entity. Mode
 * buttons either write a data point to a gateway or send a server command for an indoor unit, and
 * a long press unbinds a gateway. Pull-down and a successful unbind both reload through
 * activity.getDeviceData, and setDevData swaps new data into the adapter.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.Infrared.activity.UserDevList;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BFragment;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesEntity;
import com.hj.devices.HJSH.securitySystem.adapter.SecuritySystemAdapter;
import com.hj.devices.HJSH.securitySystem.logichelper.GetDevsLogic;
import com.hj.devices.HJSH.securitySystem.ui.DevDetails;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlert;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备列表：网关、室内机、遥看设备
 * 点击进入设备，布防/撤防/在家按钮直接操作，长按删除，下拉刷新
 */
public class DevListFragment extends BFragment implements SecuritySystemAdapter.AdapterOnClickListener {
    private static final String TAG = DevListFragment.class.getSimpleName();
    // 撤防 布防 在家
    private static final String[] mStrs = {"撤防成功", "布防成功", "在家操作成功"};
    /**
     * Indexed by the same type as mStrs: 0 sends 8044, 1 sends 8043 and 2 sends 8045, so the toast
     * text and the command always refer to the same mode.
     */
    private static final String[] mCommands = {"8044", "8043", "8045"};

    /**
     * Public and assigned only in onCreateView, so it is null until the view exists; setDevData
     * checks for that.
     */
    public SecuritySystemAdapter adapter;
    public PullToRefreshExpandableListView mPullToRefresh;
    private ExpandableListView mListView;
    private DevList activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dev_list, container, false);
        // The host must be DevList, because its device list and getDeviceData are used throughout;
        // any other host fails on this cast.
        activity = (DevList) getActivity();
        mPullToRefresh = (PullToRefreshExpandableListView) view.findViewById(R.id.dev_list_elv);
        // Only pull-down is enabled, so a refresh always starts from the top of the list.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView = mPullToRefresh.getRefreshableView();
        // The adapter starts on the activity's own list object, which is the same list getEntity
        // reads, so positions and rows agree until setDevData replaces adapter.list.
        adapter = new SecuritySystemAdapter(activity, activity.mAllDeviceList, this);
        mListView.setAdapter(adapter);
        // 分组始终展开
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so a group can never be collapsed by
                // tapping its header.
                return true;
            }
        });
        // Groups added by a data change start collapsed, so every change re-expands all of them to
        // keep the always-open layout.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                expandAll();
            }
        });
        // Expands the groups already present, because no change event has fired yet on the first
        // load.
        expandAll();
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-down reloads every source through the host activity rather than through the
                // adapter.
                activity.getDeviceData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-up is disabled by the mode above; if it ever fires, the spinner is simply
                // ended at once.
                mPullToRefresh.onRefreshComplete();
            }
        });
        return view;
    }

    /**
     * Expands only the groups that are collapsed, walking 0 to getGroupCount() - 1 of the current
     * adapter data.
     */
    private void expandAll() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (!mListView.isGroupExpanded(i)) {
                mListView.expandGroup(i);
            }
        }
    }

    /**
     * 设备数据点更新后刷新列表
     */
    public void setDevData(List<List<GizWifiEntity>> list) {
        // Data can arrive before onCreateView has built the adapter; such updates are dropped, and
        // the adapter later starts from activity.mAllDeviceList.
        if (adapter == null) {
            return;
        }
        adapter.list = list;
        adapter.notifyDataSetChanged();
    }

    private GizWifiEntity getEntity(int groupPosition, int childPosition) {
        List<List<GizWifiEntity>> list = activity.mAllDeviceList;
        // Returns null for a position beyond the current list, such as a click on a row whose
        // group shrank after a reload, so callers just return.
        if (groupPosition >= list.size() || childPosition >= list.get(groupPosition).size()) {
            return null;
        }
        return list.get(groupPosition).get(childPosition);
    }

    @Override
    public void onItemClickListener(int groupPosition, int childPosition) {
        GizWifiEntity entity = getEntity(groupPosition, childPosition);
        if (entity == null || getActivity() == null) {
            return;
        }
        // The next screen reads the selected device from this static field; ChildDevs, for
        // example, takes controlDevice from it.
        GizController.entity = entity;
        Intent intent;
        // The checks run in this order: an entity with an indoor unit opens the alert screen, one
        // with a remote-view device opens its list, and any other entity opens gateway details.
        if (entity.newDevicesEntity != null) {
            intent = new Intent(activity, IndoorUnitAlert.class);
        } else if (entity.ykDevice != null) {
            intent = new Intent(activity, UserDevList.class);
        } else {
            intent = new Intent(activity, DevDetails.class);
        }
        startActivity(intent);
    }

    @Override
    public void onDefenseClickListener(int groupPosition, int childPosition) {
        operate(groupPosition, childPosition, 1);
    }

    @Override
    public void onRevokedClickListener(int groupPosition, int childPosition) {
        operate(groupPosition, childPosition, 0);
    }

    @Override
    public void onHomeClickListener(int groupPosition, int childPosition) {
        operate(groupPosition, childPosition, 2);
    }

    /**
     * @param type 0 撤防 1 布防 2 在家
     */
    private void operate(int groupPosition, int childPosition, int type) {
        GizWifiEntity entity = getEntity(groupPosition, childPosition);
        if (entity == null) {
            return;
        }
        if (entity.newDevicesEntity != null) {
            commandNewDevice(entity.newDevicesEntity, type);
        } else if (entity.controlDevice != null) {
            writeGateway(entity, type);
        }
    }

    /**
     * 网关：写数据点 enum2_4，expand4_32 为操作人手机号
     */
    private void writeGateway(final GizWifiEntity entity, final int type) {
        final GizWifiCentralControlDevice device = entity.controlDevice;
        // An unavailable gateway returns silently before any dialog is opened, so nothing is left
        // for the callback to close.
        if (!SecurityUtils.isDeviceAvailable(device)) {
            return;
        }
        AppUtil.openProgressDialog(activity, null, "请稍后");
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
        // The mode index is written unchanged, so 0, 1 and 2 here must match the gateway's enum2_4
        // values.
        hashMap.put("enum2_4", type);
        // The operator's phone number is stored as text and converted to bytes for the expand4_32
        // field.
        hashMap.put("expand4_32", ValueConverter.StrToBytes(SharedPrefData.getString("h5_user_phone", "")));
        GizWifiSDKApi.writeByDataMap(device, hashMap, true, new GizListener.didReceiveData() {
            @Override
            public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice dev, GizDeviceData data, int sn) {
                // Every data report is stamped with the device did and stored on the entity, so
                // the row reflects the latest state even before the reply that ends the operation.
                data.did = dev.getDid();
                entity.deviceData = data;
                adapter.notifyDataSetChanged();
                // Only the reply with sn 6666 closes the progress dialog and shows the result; any
                // other report returns here after refreshing the row.
                if (sn != 6666) {
                    return;
                }
                AppUtil.closeProgressDialog();
                if (type == 0) {
                    // 撤防时处理网关报警
                    CoralApplication.handleGatewayAlert(dev.getDid());
                }
                // ReadNum_1_100_1 is shown as a delay in seconds: 0 gives the immediate message,
                // while 30 after arming shows 布防成功!延时30秒后执行.
                if (data.ReadNum_1_100_1 == 0) {
                    AppUtil.shortToast(mStrs[type] + "!立即执行");
                } else {
                    AppUtil.shortToast(mStrs[type] + "!延时" + data.ReadNum_1_100_1 + "秒后执行");
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                AppUtil.closeProgressDialog();
                AppUtil.shortToast("操作失败");
            }
        });
    }

    /**
     * 室内机：通过服务器下发命令 8043 布防 8044 撤防 8045 在家
     */
    private void commandNewDevice(final NewDevicesEntity device, final int type) {
        // Only status "1" counts as online; any other value, including null, blocks the command
        // with a toast.
        if (!"1".equals(device.getStatus())) {
            AppUtil.shortToast("设备离线,暂不能操作");
            return;
        }
        AppUtil.openProgressDialog(activity, null, "请稍后");
        // sendNewDeviceCommand blocks on the network, so it runs on a new thread, and its result
        // is carried back to the UI thread below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg = GetDevsLogic.sendNewDeviceCommand(device.getDevicesId(), mCommands[type]);
                final boolean ok = msg == null;
                // A null return means success and shows the mode text. A server message is shown
                // as given. An empty string, returned after a non-200 reply or an exception, falls
                // back to 操作失败.
                final String toast = ok ? mStrs[type] : (TextUtils.isEmpty(msg) ? "操作失败" : msg);
                // Dialog, adapter and toast calls must run on the UI thread, so the result is
                // posted there.
                AppUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.closeProgressDialog();
                        if (ok) {
                            // The command id is stored on the entity only after success, so a
                            // failed command leaves the shown mode unchanged.
                            device.setCommandId(mCommands[type]);
                            adapter.notifyDataSetChanged();
                        }
                        AppUtil.shortToast(toast);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemLongClickListener(int groupPosition, int childPosition, String name) {
        final GizWifiEntity entity = getEntity(groupPosition, childPosition);
        if (entity == null || getActivity() == null) {
            return;
        }
        // The adapter supplies the action text, and the dialog turns it into a question by adding
        // 吗？.
        SecurityDialog.show_Dialog(activity, name + "吗？", new SecurityDialog.DialogListener() {
            @Override
            public void mListener(boolean isNo, boolean isYes, String content) {
                if (!isYes) {
                    return;
                }
                // Only gateways can be unbound; indoor units and remote-view devices answer with a
                // toast instead.
                if (entity.controlDevice != null) {
                    unbind(entity.controlDevice);
                } else {
                    AppUtil.shortToast("该设备不支持删除");
                }
            }
        });
    }

    /**
     * 解绑网关
     */
    private void unbind(GizWifiCentralControlDevice device) {
        AppUtil.openProgressDialog(activity, null, "请稍后");
        // The unbind uses the stored cloud uid and token, the same credentials the device list
        // loads with.
        GizWifiSDKApi.unbindDevice(SharedPrefData.getString("WifiSDK_uid", ""), SharedPrefData.getString("WifiSDK_token", ""),
                device.getDid(), true, new GizListener.didUnbindDevice() {
                    @Override
                    public void onDidUnbindDevice(GizWifiErrorCode result) {
                        AppUtil.closeProgressDialog();
                        SysLog.e(TAG, "解绑成功");
                        AppUtil.shortToast("删除成功");
                        // After success the whole list is reloaded, so the removed gateway
                        // disappears.
                        activity.getDeviceData();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        AppUtil.closeProgressDialog();
                        AppUtil.shortToast("删除失败");
                    }
                });
    }
}
