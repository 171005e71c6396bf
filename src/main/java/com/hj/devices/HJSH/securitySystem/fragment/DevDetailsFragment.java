/*
 * Shows a security hub's current mode (disarmed, armed or at home) and a short list that mixes
 * recent alarm records with recent operation records. Tapping a mode button writes the mode and
 * the stored user phone bytes to the shared control device; the device's replies repaint the
 * header through ShowTag and raise a toast through setStatus. loadData runs two blocking HTTP page
 * requests on the io scheduler, and each fills one slot of mGIZLists. refreshData then rebuilds
 * mInfos on the UI thread for MyAdapter. A broadcast receiver is registered in onCreateView and
 * unregistered in onDestroy, and it can trigger reloads or mode changes.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.DateUtil;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.Gson;
import com.hj.devices.R;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GIZAlarmInfo;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListConvert;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListEntity;
import com.hj.devices.HJSH.securitySystem.ui.DevDetails;
import com.hj.devices.HJSH.securitySystem.ui.DevInfo;
import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * Works only inside a DevDetails activity: onCreateView casts getActivity() to it and later reads
 * its mInfos, mAtbTitle and devicesOnlineOrOffFlag.
 */
public class DevDetailsFragment extends BaseFragment {
    private static final String TAG = DevDetailsFragment.class.getSimpleName();
    private DevDetails activity;
    /**
     * The list MyAdapter reads at each call; refreshData swaps in a freshly built list rather than
     * editing this one in place.
     */
    private List<GIZAlarmInfo> mInfos = new ArrayList<>();// 数据列表
    private MyAdapter adapter;
    private ListView f_securiy_lv;
    /**
     * Holds the same object as GizController.entity, so setting deviceData.enum2_4 here also
     * changes what other screens see.
     */
    private GizWifiEntity entity;

    private View f_securiy_bf_rl;
    private View f_securiy_cf_rl;
    private View f_securiy_zj_rl;
    private ImageView f_securiy_bf_tag;
    private ImageView f_securiy_cf_tag;
    private ImageView f_securiy_zj_tag;
    public RelativeLayout itile_rl;
    private ImageView itile_im;
    /**
     * Indexed by mode value: 0 is the disarm message, 1 arm, 2 at home, matching enum2_4 and the
     * operatingDev types.
     */
    private static String[] mStrs = {"撤防成功", "布防成功", "在家操作成功"};
    /**
     * Set just before a mode write or from a reply with sn 6666, and used by setStatus as the
     * toast prefix.
     */
    private String modeMessage = "";
    /**
     * Slot 0 holds operation records and slot 1 alarm records; the fetchers replace a slot with a
     * new list, and filterToList reads both.
     */
    public List<GIZAlarmInfo>[] mGIZLists = new List[2];
    private ImageView title_run;

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles two actions; both are registered together in onCreateView.
            SysLog.e(TAG, "收到报警消息刷新界面111");
            if (intent.getAction().equals("com.hj.devices.msg")) {
                SysLog.e(TAG, "收到报警消息刷新界面");
                // An alarm message reloads both record lists from the server.
                loadData();
            } else if (intent.getAction().equals("com.hj.devices.getwaycontrol")) {

                try {
                    // A gateway-control broadcast for this hub's did forces the disarmed display
                    // (mode 0) in memory only, without writing to the device.
                    String did = intent.getStringExtra("did");
                    SysLog.e(TAG, "gizWifiEntity.deviceData:::" + entity.controlDevice.getDid());
                    if (entity.controlDevice.getDid() != null && entity.controlDevice.getDid().equals(did)) {
                        entity.deviceData.enum2_4 = 0;
                        ShowTag(entity.deviceData.enum2_4);
                    }
                } catch (Exception e) {
                    // Catches failures such as a null entity or controlDevice, so a bad broadcast
                    // only logs a stack trace.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captures the host activity and the shared entity once; entity may be null, which the
        // ShowTag call below checks.
        activity = (DevDetails) getActivity();
        entity = GizController.entity;
        // Both slots start empty, so filterToList before any fetch yields only the two section
        // headers.
        mGIZLists[0] = new ArrayList<>();
        mGIZLists[1] = new ArrayList<>();
        View view = View.inflate(getActivity(), R.layout.fragment_securiy_system_details, null);
        f_securiy_lv = view.findViewById(R.id.f_securiy_lv);
        // 获取布局控件
        f_securiy_bf_rl = view.findViewById(R.id.f_securiy_bf_rl);
        f_securiy_cf_rl = view.findViewById(R.id.f_securiy_cf_rl);
        f_securiy_zj_rl = view.findViewById(R.id.f_securiy_zj_rl);
        f_securiy_bf_tag = view.findViewById(R.id.f_securiy_bf_tag);
        f_securiy_cf_tag = view.findViewById(R.id.f_securiy_cf_tag);
        f_securiy_zj_tag = view.findViewById(R.id.f_securiy_zj_tag);
        itile_rl = view.findViewById(R.id.itile_rl);
        itile_im = view.findViewById(R.id.itile_im);
        title_run = view.findViewById(R.id.title_run);
        // 设置布局点击事件
        f_securiy_bf_rl.setOnClickListener(mOnClickListener);
        f_securiy_cf_rl.setOnClickListener(mOnClickListener);
        f_securiy_zj_rl.setOnClickListener(mOnClickListener);
        // 设置长按事件
        f_securiy_bf_rl.setOnLongClickListener(mOnLongClickListener);
        f_securiy_cf_rl.setOnLongClickListener(mOnLongClickListener);
        f_securiy_zj_rl.setOnLongClickListener(mOnLongClickListener);



        // 初始化适配器  设置数据
        mInfos = activity.mInfos;
        // mInfos was first taken from the activity but is replaced by filterToList below; the
        // adapter always reads the current field.
        adapter = new MyAdapter();
        f_securiy_lv.setAdapter(adapter);
        // 显示当前布防状态

        if (entity != null && entity.deviceData != null) {
            // Paints the last known mode straight away, before any device report arrives.
            ShowTag(entity.deviceData.enum2_4);
        }

        // 组装列表数据
        mInfos = filterToList();

        // Runs the rebuild again on the UI thread and notifies the adapter, so the list shows its
        // two headers at once.
        refreshData();

        // 注册广播
        IntentFilter filter = new IntentFilter("com.hj.devices.msg");
        filter.addAction("com.hj.devices.getwaycontrol");
        // Registered on the activity; onDestroy must unregister the same receiver instance.
        getActivity().registerReceiver(mBroadcastReceiver, filter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        hotKye();


        // A pending push is stored in preferences as a message and a JSON extra; it is shown only
        // when the shared device data is in alarm state and both strings are non-empty.
        String msg = SharedPrefData.getString("GizPushInfo_msg", "");
        String extra = SharedPrefData.getString("GizPushInfo_extra", "");
        if (GizController.entity != null && GizController.entity.deviceData != null
                && GizController.entity.deviceData.alarm && !TextUtils.isEmpty(extra) && !TextUtils.isEmpty(msg)) {
            // The message is comma-separated, and only a fourth field containing the
            // security-device-alarm text opens the dialog.
            String split[] = msg.split(",");
            if (split.length >= 4) {
                if (split[3].contains("安防设备报警")) {
                    Gson gson = new Gson();
                    // An extra that Gson parses to null ends onStart here, so the SDK listener
                    // below is not installed on that pass.
                    GizPushInfo mGizPushInfo = gson.fromJson(extra, GizPushInfo.class);
                    if (mGizPushInfo == null) {
                        return;
                    }

                    Intent intent = new Intent(getActivity(), DialogActivity.class);
                    // NEW_TASK lets DialogActivity start as a separate task from this fragment's
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("message", msg); // 报警信息
                    intent.putExtra("GizPushInfo", mGizPushInfo);// 报警数据集合
                    startActivity(intent);

                    // Clearing both keys means the same push is shown once, not on every later
                    // onStart.
                    SharedPrefData.putString("GizPushInfo_msg", "");
                    SharedPrefData.putString("GizPushInfo_extra", "");
                }
            }
        }

        // Replaces the SDK-wide listener on each onStart. After a successful discovery, if no
        // device in the list has the control device's MAC, the activity swaps in its no-data
        // fragment. Example: three devices found, none with a matching MAC, so flag stays false.
        GizController.getInstance().getGizWifiSDK().setListener(new GizWifiSDKListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                super.didDiscovered(result, deviceList);
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && GizController.entity != null && GizController.entity.controlDevice != null) {
                    String mac = GizController.entity.controlDevice.getMacAddress();
                    boolean flag = false;
                    // The loop does not stop at a match; flag only records whether any device
                    // matched.
                    for (int i = 0; i < deviceList.size(); i++) {
                        GizWifiDevice device = deviceList.get(i);
                        if (device.getMacAddress().equals(mac)) {
                            flag = true;
                        }
                    }
                    if (!flag) {
                        activity.setUpdateNoDataFragment(AppUtil.getString(R.string.security_system_null));
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both record lists each time the fragment returns to the foreground.
        loadData();
        if (GizController.entity != null && GizController.entity.controlDevice != null) {
            SysLog.e(TAG, "报警时点击撤防");
            // Replaces the control device's listener. Every successful report repaints the mode,
            // and replies tagged with sn 6666 also set modeMessage and show the status toast.
            GizController.entity.controlDevice.setListener(new GizWifiCentralControlDeviceListener() {
                @Override
                public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                    super.didReceiveData(result, device, dataMap, sn);
                    SysLog.e(TAG, "报警时点击撤防1111");
                    // The raw data map is converted before the result code is checked; the
                    // converted data is used only on success.
                    GizDeviceData data = SecurityUtils.filterDeviceData(dataMap);
                    if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                        //监听在家模式
                        ShowTag(data.enum2_4);
                        //判断是否在家 操作成功
                        if (sn == 6666) {
                            // The reported mode must be 0, 1 or 2 here, since mStrs has exactly
                            // three entries.
                            modeMessage = mStrs[data.enum2_4];
                            setStatus(data);
                        }
                    }
                }

            });
        }
    }


    /**
     * 刷新界面
     */
    public void refreshData() {
        // Posts to the UI thread so background callers can use it; the list is rebuilt from
        // mGIZLists and the adapter is notified in the same step.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInfos = filterToList();
                adapter.notifyDataSetChanged();
            }
        });
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The activity's online flag gates every mode change; when offline, a device-offline
            // toast is shown and nothing is written.
            if (activity.devicesOnlineOrOffFlag) {
                switch (v.getId()) {
                    // Arm button sends 1, disarm button sends 0, at-home button sends 2.
                    case R.id.f_securiy_bf_rl:
                        operatingDev(1);
                        break;
                    case R.id.f_securiy_cf_rl:
                        operatingDev(0);
                        break;
                    case R.id.f_securiy_zj_rl:
                        operatingDev(2);
                        break;
                }
            } else {
                AppUtil.shortToast("设备离线！");
            }

        }
    };

    /**
     * Returning true consumes the long press, so a long press on a mode button never falls through
     * to the click handler.
     */
    View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.f_securiy_bf_rl:
                    break;
                case R.id.f_securiy_cf_rl:
                    break;
                case R.id.f_securiy_zj_rl:
                    break;
            }

            return true;
        }
    };

    private void operatingDev(int type) {
        // Passes types 0 to 2 through unchanged; any other value writes nothing.
        switch (type) {
            case 0://撤防
                writeByDataMap(0);
                break;
            case 1:// 布防
                writeByDataMap(1);
                break;
            case 2:// 在家
                writeByDataMap(2);
                break;
        }
    }

    /**
     * 解析数据，封装成字节数组并提交下
     */
    private void writeByDataMap(final int type) {
        // Returns silently when the device is not usable, before any dialog opens or modeMessage
        // changes.
        if (!SecurityUtils.isDeviceAvailable(entity.controlDevice)) {
            return;
        }
        // modeMessage is set before the write so the reply's toast can name the requested
        // operation.
        modeMessage = mStrs[type];
        // The progress dialog is closed in both the reply callback and the failure callback.
        AppUtil.openProgressDialog(getActivity(), null, "请稍后");

        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();

        // The stored user phone string is converted to bytes and sent as expand4_32 alongside the
        // new enum2_4 mode.
        byte[] metaData = ValueConverter.StrToBytes(SharedPrefData.getString("h5_user_phone", ""));

        hashMap.put("enum2_4", type);
        hashMap.put("expand4_32", metaData);

        GizWifiSDKApi.writeByDataMap(entity.controlDevice, hashMap, true, new GizListener.didReceiveData() {
            @Override
            public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device, GizDeviceData dataMap, int sn) {
                // 取消圈圈
                AppUtil.closeProgressDialog();
                // A reply with sn 6666 reports the result of this write. For a disarm it first
                // calls CoralApplication.handleGatewayAlert for the device's did, then shows a
                // failure toast when the data is null or the status toast otherwise.
                if (6666 == sn) {
                    if (type == 0) {
                        // 撤防时处理网关报警
                        CoralApplication.handleGatewayAlert(device.getDid());
                    }
                    // 开关报警
                    if (dataMap == null) {
                        AppUtil.shortToast("操作失败");
                    } else {
                        setStatus(dataMap);
                    }
                } else {
                    // Replies with any other sn only copy the reported mode into the shared entity
                    // and repaint.
                    entity.deviceData.enum2_4 = dataMap.enum2_4;
                    ShowTag(dataMap.enum2_4);
                }

            }

            @Override
            public void onFailure(String errorMessage, int sn) {
                AppUtil.closeProgressDialog();
                // Failure resets the action_tag preference to false before the failure toast.
                SharedPrefData.putBoolean("action_tag", false);
                AppUtil.shortToast("操作失败");
            }
        });
    }

    /**
     * 指令执行情况
     *
     * @param deviceData
     */
    public void setStatus(GizDeviceData deviceData) {
        // Null data leaves both the display and the toasts untouched.
        if (deviceData == null) {
            return;
        }
        ShowTag(deviceData.enum2_4);
        //在"撤防布防在家操作成功！2S后执行, 立即执行
        int delayTime = deviceData.ReadNum_1_100_1;
        if (0 == delayTime) {
            AppUtil.shortToast(modeMessage + "!立即执行");
        } else {
            AppUtil.shortToast(modeMessage + "!延时" + delayTime + "秒后执行");
        }
    }


    /**
     * 生命周期
     */
    @Override
    public void onDestroy() {
        // The pending loadData subscription is disposed first, so its refreshData callback cannot
        // run after destruction.
        if (disposableData != null && !disposableData.isDisposed()) {
            disposableData.dispose();
        }
        super.onDestroy();
        // 注销广播
        if (mBroadcastReceiver != null) {
            // Unregisters from the activity it was registered on in onCreateView.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 布防 撤防 在家显示状态
     */
    public void ShowTag(int i) {
        // Mode 0, 1 and 2 each set the title bar and banner to their own color, set the banner
        // icon, and mark exactly one of the three tags as selected. Any other value, for example
        // 3, shows grey with the off_gateway icon and no tag selected. Exceptions, such as views
        // not yet inflated, are caught and printed.
        try {
            RelativeLayout titleView = activity.mAtbTitle.getTitleView();
            if (i == 0) {
                titleView.setBackgroundColor(AppUtil.getColor(R.color.c_ade61e));
                itile_rl.setBackgroundColor(AppUtil.getColor(R.color.c_ade61e));
                itile_im.setImageResource(R.drawable.security_cf_1);
                f_securiy_bf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_cf_tag.setBackgroundResource(R.drawable.security_click);
                f_securiy_zj_tag.setBackgroundResource(R.drawable.security_unclick);
            } else if (1 == i) {
                titleView.setBackgroundColor(AppUtil.getColor(R.color.c_f77321));
                itile_rl.setBackgroundColor(AppUtil.getColor(R.color.c_f77321));
                itile_im.setImageResource(R.drawable.security_bf_1);
                f_securiy_bf_tag.setBackgroundResource(R.drawable.security_click);
                f_securiy_cf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_zj_tag.setBackgroundResource(R.drawable.security_unclick);
            } else if (2 == i) {
                titleView.setBackgroundColor(AppUtil.getColor(R.color.c_1ee6a6));
                itile_im.setImageResource(R.drawable.security_home_1);
                itile_rl.setBackgroundColor(AppUtil.getColor(R.color.c_1ee6a6));
                f_securiy_bf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_cf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_zj_tag.setBackgroundResource(R.drawable.security_click);
            } else {
                titleView.setBackgroundColor(AppUtil.getColor(R.color.c_828282));
                itile_rl.setBackgroundColor(AppUtil.getColor(R.color.c_828282));
                itile_im.setImageResource(R.drawable.off_gateway);
                f_securiy_bf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_cf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_zj_tag.setBackgroundResource(R.drawable.security_unclick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取报警记录列表
    public void getAlarmInfosData() {
        // Fetches the first page of up to six alarm records on a plain thread, rebuilds slot 1,
        // and calls refreshData after each added record and once more at the end.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The session cookie from preferences is sent as the X-Auth-Token header.
                        String cookie = SharedPrefData.getString("h5_cookie_string", "");

                        // execute() blocks, which is why this request runs off the UI thread.
                        PostRequest post = OkGo.post("https://api.example/community/locdevice/alarmlog/page")
                                .params("devicesId", GizController.entity.controlDevice.getDid())
                                .params("pageSize", 6)
                                .params("pageNo", 1)
                                .headers("X-Auth-Token", cookie);
                        Response response = post.execute();
                        if (200 == response.code()) {
                            try {
                                NewDevicesAlertDataEntity mAlertDataEntity = new NewDevicesAlertDataConvert().convertResponse(response);
                                if (mAlertDataEntity != null) {
                                    List<NewDevicesAlertEntity> resultList = mAlertDataEntity.getData().getResultList();

                                    mGIZLists[1] = new ArrayList<>();
                                    for (int i = 0; i < resultList.size(); i++) {
                                        NewDevicesAlertEntity newDevicesAlertEntity = resultList.get(i);
                                        GIZAlarmInfo info = new GIZAlarmInfo();
                                        info.type = 1;
                                        // createTime must be a numeric string; a non-numeric value
                                        // throws into the catch below and leaves slot 1 only
                                        // partly filled.
                                        info.time = DateUtil.getDateTime(Long.parseLong(newDevicesAlertEntity.getCreateTime()));
                                        info.handle = newDevicesAlertEntity.getLogContent();
                                        info.village_name = newDevicesAlertEntity.getCommunityName();
                                        mGIZLists[1].add(info);
                                        refreshData();
                                    }
                                }
                                SysLog.e(TAG, "接收到的报警列表为：" + mAlertDataEntity.toString());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                        }
                        refreshData();
                    } catch (IOException e) {
                        // A network IOException skips the final refresh; slot 1 keeps whatever it
                        // held before.
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the current loadData subscription so it can be replaced or disposed.
     */
    private Disposable disposableData;

    private void loadData() {
        // Any earlier reload still in flight is cancelled, so two reloads never overlap.
        if (disposableData != null && !disposableData.isDisposed()) {
            disposableData.dispose();
        }
        // zip waits for one list from each source. Both sources have already written their
        // mGIZLists slot as a side effect, so the combiner just returns the first list and
        // refreshData picks up both slots. If either source errors, the error handler does nothing
        // and no refresh happens, although a slot may already have been replaced.
        disposableData =
                Observable.zip(
                        getAlarmList(),
                        getOperationlog(),
                        new BiFunction<List<GIZAlarmInfo>, List<GIZAlarmInfo>, List<GIZAlarmInfo>>() {
                            @Override
                            public List<GIZAlarmInfo> apply(List<GIZAlarmInfo> list, List<GIZAlarmInfo> list2) throws Exception {
                                return list;
                            }
                        }
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (list) -> {
                                    refreshData();
                                },
                                (e) -> {
                                });

    }

    public Observable<List<GIZAlarmInfo>> getAlarmList() {
        // Emits slot 1 once after a 200 reply. A non-200 reply or a parse failure emits an error,
        // which fails the zip in loadData.
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<GIZAlarmInfo>> e) throws Exception {
                String cookie = SharedPrefData.getString("h5_cookie_string", "");

                // Requests page 1 with three records, so the list section shows at most three
                // alarms.
                PostRequest post = OkGo.post("https://api.example/community/locdevice/alarmlog/page")
                        .params("devicesId", GizController.entity.controlDevice.getDid())
                        .params("pageSize", 3)
                        .params("pageNo", 1)
                        .headers("X-Auth-Token", cookie);
                Response response = post.execute();
                if (200 == response.code()) {
                    try {
                        NewDevicesAlertDataEntity mAlertDataEntity = new NewDevicesAlertDataConvert().convertResponse(response);
                        if (mAlertDataEntity != null) {
                            List<NewDevicesAlertEntity> resultList = mAlertDataEntity.getData().getResultList();

                            // Slot 1 is replaced only when the body parses to a non-null entity;
                            // otherwise the earlier list is emitted unchanged.
                            mGIZLists[1] = new ArrayList<>();
                            for (int i = 0; i < resultList.size(); i++) {
                                NewDevicesAlertEntity newDevicesAlertEntity = resultList.get(i);
                                GIZAlarmInfo info = new GIZAlarmInfo();
                                info.type = 1;
                                info.time = DateUtil.getDateTime(Long.parseLong(newDevicesAlertEntity.getCreateTime()));
                                info.handle = newDevicesAlertEntity.getLogContent();
                                info.village_name = newDevicesAlertEntity.getCommunityName();
                                mGIZLists[1].add(info);
                            }
                        }
                        e.onNext(mGIZLists[1]);
                        SysLog.e(TAG, "接收到的报警列表为：" + mAlertDataEntity.toString());
                    } catch (Throwable ee) {
                        ee.printStackTrace();
                        e.onError(ee);
                    }

                } else {
                    e.onError(new Exception("网络错误"));
                }
            }
        });
    }

    public Observable<List<GIZAlarmInfo>> getOperationlog() {
        // Same flow as getAlarmList, but for operation records. Each record is a string map whose
        // createDate, content, operationName and communityName keys fill a type 0 entry.
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<GIZAlarmInfo>> e) throws Exception {

                String cookie = SharedPrefData.getString("h5_cookie_string", "");
                PostRequest post = OkGo.post("https://api.example/community/locdevice/operationlog/page")
                        .params("devicesId", GizController.entity.controlDevice.getDid())
                        .params("pageSize", 3)
                        .params("pageNo", 1)
                        .headers("X-Auth-Token", cookie);
                Response response = post.execute();
                if (200 == response.code()) {
                    try {
                        // Slot 0 is cleared before parsing, so a failed parse leaves it empty or
                        // only partly filled, unlike the alarm slot.
                        mGIZLists[0] = new ArrayList<>();
                        NewDevicesOperationLogListEntity mAlertDataEntity = new NewDevicesOperationLogListConvert().convertResponse(response);
                        if (mAlertDataEntity != null) {
                            List<Map<String, String>> resultList = mAlertDataEntity.getData().getResultList();

                            for (int i = 0; i < resultList.size(); i++) {
                                Map<String, String> map = resultList.get(i);
                                GIZAlarmInfo info = new GIZAlarmInfo();
                                info.type = 0;
                                // createDate must be numeric; otherwise the exception is reported
                                // through onError.
                                info.time = DateUtil.getDateTime(Long.parseLong(map.get("createDate")));
                                info.handle = map.get("content");
                                info.handler = map.get("operationName");
                                info.village_name = map.get("communityName");
                                mGIZLists[0].add(info);
                            }
                        }
                        e.onNext(mGIZLists[0]);
                        SysLog.e(TAG, "接收到的报警列表为：" + mAlertDataEntity.toString());
                    } catch (Throwable ee) {
                        ee.printStackTrace();
                        e.onError(ee);
                    }

                } else {
                    e.onError(new Exception("网络错误"));
                }
            }
        });

    }


    /**
     * 将报警记录与操作记录组装到同一个列表中
     * mGIZLists[0]为操作记录
     * mGIZLists[1]为报警记录
     */
    public List<GIZAlarmInfo> filterToList() {
        // Header entries carry a title, and MyAdapter uses that title to tell them apart from
        // records. The alarm section always comes first. Example: two alarms and three operations
        // give seven rows: alarm header, two alarms, operation header, three operations.
        List<GIZAlarmInfo> infos = new ArrayList<GIZAlarmInfo>();
        // 报警信息
        GIZAlarmInfo info = new GIZAlarmInfo();
        info.title = "报警信息";
        info.type = 1;
        infos.add(info);
        // A null slot just leaves its section with only a header.
        if (mGIZLists[1] != null)
            infos.addAll(mGIZLists[1]);
        // 操作记录
        info = new GIZAlarmInfo();
        info.title = "操作记录";
        info.type = 0;
        infos.add(info);
        if (mGIZLists[0] != null)
            infos.addAll(mGIZLists[0]);

        return infos;
    }


    /**
     * Reads the fragment's mInfos field on every call, so swapping the field and then notifying is
     * enough to update the list.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows no rows rather than failing.
            return mInfos == null ? 0 : mInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**报警信息 和 操作记录 */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled through the holder stored in the view tag, so each branch below
            // must reset visibility in both directions.
            MyViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MyViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_security_system_info, null);
                viewHolder.item_title_rl = convertView.findViewById(R.id.item_title_rl);// 标题区域
                viewHolder.item_title_tv = convertView.findViewById(R.id.item_title_tv);// 标题文字
                viewHolder.item_more_rl = convertView.findViewById(R.id.item_more_rl);// 更多按钮
                viewHolder.item_title_im = convertView.findViewById(R.id.item_title_im);// 标题图标
                viewHolder.item_type_tv = convertView.findViewById(R.id.item_type_tv);// 报警详细信息
                viewHolder.item_time_tv = convertView.findViewById(R.id.item_time_tv);// 报警时间
                viewHolder.item_name_tv = convertView.findViewById(R.id.item_name_tv);// 操作者
                viewHolder.item_wz_tv = convertView.findViewById(R.id.item_wz_tv);// 位置
                viewHolder.item_ll = convertView.findViewById(R.id.item_ll); // 正文
                viewHolder.item_type_iv = convertView.findViewById(R.id.item_type_iv);// 报警图标 

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            // 内容赋值
            final GIZAlarmInfo info = mInfos.get(position);
            // A non-empty title marks a section header: the body is hidden, and the icon is chosen
            // by type, 1 for alarms and anything else for operations.
            if (!TextUtils.isEmpty(info.title)) {
                viewHolder.item_title_rl.setVisibility(View.VISIBLE);
                viewHolder.item_ll.setVisibility(View.GONE);
                if (1 == info.type) {
                    viewHolder.item_title_im.setBackgroundResource(R.drawable.security_alarm_information);
                } else {
                    viewHolder.item_title_im.setBackgroundResource(R.drawable.security_operation_records);
                }
                viewHolder.item_title_tv.setText(info.title);
                viewHolder.item_more_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DevInfo.class);
                        // Any header title other than the operation-record title opens DevInfo in
                        // alarm mode.
                        if (!"操作记录".equals(info.title))
                            intent.putExtra("type", "报警信息");
                        else {
                            intent.putExtra("type", "操作记录");
                        }
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                // Record rows hide the header area and show the body; the alarm icon is hidden for
                // every record type.
                viewHolder.item_title_rl.setVisibility(View.GONE);
                viewHolder.item_ll.setVisibility(View.VISIBLE);
                viewHolder.item_type_iv.setVisibility(View.INVISIBLE);

                // Operation rows (type 0) show the operator name; alarm rows (type 1) hide it.
                if (info.type == 0) {// 操作记录
                    viewHolder.item_name_tv.setVisibility(View.VISIBLE);
                    viewHolder.item_type_tv.setText("" + info.handle);
                    viewHolder.item_name_tv.setText("用户名 : " + info.handler);
                    viewHolder.item_wz_tv.setText("小区 : " + info.village_name);
                } else if (1 == info.type) {// 报警记录
                    viewHolder.item_type_tv.setText("" + info.handle);
                    viewHolder.item_name_tv.setVisibility(View.GONE);// 操作者
                    viewHolder.item_wz_tv.setText("小区 : " + info.village_name);
                } else {// 智能网关在线和下线状态
                    // Any other type is shown as a gateway online or offline line built from mac
                    // and handle.
                    viewHolder.item_type_tv.setText(info.mac + "智能网关" + info.handle + "了");
                    viewHolder.item_name_tv.setVisibility(View.GONE);// 操作者
                    viewHolder.item_wz_tv.setText("小区 : " + info.village_name);
                }

                // Time is shown as stored, already formatted by DateUtil when the record was
                // fetched.
                viewHolder.item_time_tv.setText("" + info.time);
            }
            return convertView;
        }
    }

    private class MyViewHolder {
        public View item_title_rl;// 标题区域
        public TextView item_title_tv;// 标题文字
        public View item_more_rl;// 更多按钮
        public ImageView item_title_im;// 标题图标
        public TextView item_type_tv;// 报警详细信息
        public TextView item_time_tv;// 报警时间
        public TextView item_name_tv;// 操作者
        public TextView item_wz_tv;// 位置
        public View item_ll; // 正文
        public View item_type_iv;// 报警图标

    }

    private void hotKye() {

    }


    /*********************************************** 创建快捷方式 ************************************************/

    private void showDialog(String opredt, final int type, final int drawable_id) {
        // Asks for a shortcut name, pre-filled with opredt. On confirm, the name must pass
        // SecurityUtils.filterString (the message says 2 to 6 characters) and must contain no
        // emoji, and only then is the shortcut created with the type as a string.
        SecurityDialog.show_DialogEt(getActivity(), "请输入快捷名称", "" + opredt, new SecurityDialog.DialogListener() {
            @Override
            public void mListener(boolean isNo, boolean isYes, String content) {
                /**
                 * isNo = false
                 * 点击取消
                 * isYes = true
                 * 点击确定
                 */
                if (isYes) {
                    if (!SecurityUtils.filterString(content)) {
                        AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
                        return;
                    }
                    if (EmojiFilterUtils.containsEmoji(content)) {
                        AppUtil.shortToast("名称不符合要求, 请重新输入");
                        return;
                    }
                    createShortcut("" + type, content, drawable_id);
                }
            }
        });
    }

    /**
     * 创建桌面快捷方式
     *
     * @param name
     */
    private void createShortcut(String deviceType, String name, int drawable_id) {
        //创建一个意图对象。设定参数（创建快捷方式）
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");


        // Builds the shortcut target from this app's own launch intent and sends it to the
        // launcher as an install-shortcut broadcast.
        Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        // The MAIN action and LAUNCHER category make the shortcut start the app as the launcher
        // would.
        i.setAction("android.intent.action.MAIN");
        i.addCategory("android.intent.category.LAUNCHER");
        // 在新任务中启动并清除原有任务栈
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The device MAC and type extras tell the launched app which device the shortcut refers
        // to.
        i.putExtra("AppRunParamDeviceMac", entity.controlDevice.getMacAddress());
        i.putExtra("AppRunParamDeviceType", deviceType);

        // Nests the launch intent inside the install intent, which the launcher reads as the
        // shortcut target.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
        //快捷方式的标题
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        //不允许重复创建重复的快捷方式
        intent.putExtra("duplicate", false);
        //快捷方式的图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getActivity(), drawable_id);
        // The icon is passed as a resource reference resolved against this app's package.
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        getActivity().sendBroadcast(intent);
        // The toast is shown right after sending, since the broadcast returns no result from the
        // launcher.
        AppUtil.shortToast("桌面图标添加成功");
    }

}
