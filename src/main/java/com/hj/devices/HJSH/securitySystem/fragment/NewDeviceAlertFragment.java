/*
 * Shows alarm log entries for the device in GizController.entity.newDevicesEntity in a
 * pull-to-refresh list, 20 entries per request page. Pull-down reloads page 1 and pull-up asks for
 * the next page. getData posts the request on a worker thread, converts the reply, then on the UI
 * thread clears the list for page 1 and appends the rows, followed by stopping the refresh
 * indicator. The list is a static field that onCreateView points at the hosting IndoorUnitAlert
 * activity's list, so the activity and the adapter see the same entries. Tapping a row opens
 * IndoorUnitAlertMsgActivity with that entry.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hj.devices.HJSH.base.fragment.BFragment;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlert;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlertMsgActivity;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class NewDeviceAlertFragment extends BFragment {

    private static final String TAG = NewDeviceAlertFragment.class.getSimpleName();

    private ListView info_lv;
    private MyAdapter adapter;
    /**
     * Static, so every instance shares it; onCreateView rebinds it to the activity's list.
     */
    private static List<NewDevicesAlertEntity> newDevicesAlertEntityList = new ArrayList<NewDevicesAlertEntity>();
    private PullToRefreshListView mPullToRefresh;
    private IndoorUnitAlert activity;
    /**
     * Page counter: set to 1 on pull-down and incremented before each pull-up request, whatever
     * that request's outcome.
     */
    private int mPageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_security_info, null);
        // The hosting activity must be an IndoorUnitAlert, or this cast throws ClassCastException.
        activity = (IndoorUnitAlert) getActivity();
        newDevicesAlertEntityList = activity.newDevicesAlertEntityLists;
        mPullToRefresh = (PullToRefreshListView) view.findViewById(R.id.info_lv);
        // The adapter goes on the ListView inside the pull-to-refresh wrapper, not on the wrapper
        // itself.
        info_lv = mPullToRefresh.getRefreshableView();
        adapter = new MyAdapter();
        info_lv.setAdapter(adapter);
        mPullToRefresh.setOnRefreshListener(mOnRefreshListener2);
        return view;
    }

    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPageNo = 1;
            getData(mPageNo);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Example: starting from 1, two pull-ups request page 2 and then page 3, each appended
            // after the rows already shown.
            mPageNo++;
            getData(mPageNo);
        }
    };

    public void getData(final int pageNo) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String h5_cookie_string = SharedPrefData.getString("h5_cookie_string", "");
                    // Sends devicesId, pageSize 20 and pageNo with the token saved under
                    // "h5_cookie_string" as X-Auth-Token; the response is closed by
                    // try-with-resources.
                    try (Response response = OkGo.post("https://api.example/community/locdevice/alarmlog/page").params("devicesId", GizController.entity.newDevicesEntity.getDevicesId()).params("pageSize", 20).params("pageNo", pageNo).headers("X-Auth-Token", h5_cookie_string).execute()) {
                        if (200 == response.code()) {
                            NewDevicesAlertDataEntity entity = null;
                            try {
                                // A null conversion result is shown as "no more data"; exceptions,
                                // including a null getData(), go to the Throwable handler.
                                entity = new NewDevicesAlertDataConvert().convertResponse(response);
                                if (entity != null) {
                                    final List<NewDevicesAlertEntity> newDevicesAlertEntityListTemps = entity.getData().getResultList();
                                    // 列表数据只在主线程改动，改完即通知列表（主线程上 reflushPage 立即执行）
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pageNo == 1) {
                                                newDevicesAlertEntityList.clear();
                                            }
                                            if (newDevicesAlertEntityListTemps != null) {
                                                newDevicesAlertEntityList.addAll(newDevicesAlertEntityListTemps);
                                            }
                                            reflushPage(true);
                                        }
                                    });
                                    // On page 1 an empty result still leaves the list cleared, so
                                    // the screen shows no rows along with the toast.
                                    if (newDevicesAlertEntityListTemps == null || newDevicesAlertEntityListTemps.size() == 0) {
                                        AppUtil.shortToastOnUI("没有更多数据");
                                    }
                                } else {
                                    AppUtil.shortToastOnUI("没有更多数据");
                                }
                                // Posted from the worker after the data runnable, so the refresh
                                // indicator stops after the rows are applied.
                                reflushPage(false);
                            } catch (Throwable e) {
                                reflushPage(false);
                                AppUtil.shortToastOnUI(AppUtil.getString(R.string.net_error));
                                e.printStackTrace();
                            }
                        } else {
                            reflushPage(false);
                            AppUtil.shortToastOnUI(AppUtil.getString(R.string.net_error));
                        }

                    } catch (IOException e) {
                        reflushPage(false);
                        AppUtil.shortToastOnUI(AppUtil.getString(R.string.net_error));
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            reflushPage(false);
            AppUtil.shortToast(AppUtil.getString(R.string.net_error));
            e.printStackTrace();
        }
    }

    /**
     * true posts a notifyDataSetChanged; false posts onRefreshComplete. Both go through
     * runOnUiThread because getData calls this from the worker thread.
     */
    private void reflushPage(boolean isSuccess) {
        if (isSuccess) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPullToRefresh.onRefreshComplete();
                }
            });
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newDevicesAlertEntityList == null ? 0 : newDevicesAlertEntityList.size();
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
            View view = convertView;
            try {
                Holder holder = null;
                final NewDevicesAlertEntity info;
                if (convertView == null) {
                    holder = new Holder();
                    view = View.inflate(getActivity(), R.layout.item_newdevices_alert_warning, null);

                    holder.status_text = (TextView) view.findViewById(R.id.status_text);
                    holder.alert_time_text = (TextView) view.findViewById(R.id.alert_time_text);
                    holder.alert_content_text = (TextView) view.findViewById(R.id.alert_content_text);
                    holder.status_img = (ImageView) view.findViewById(R.id.status_img);
                    holder.item = (RelativeLayout) view.findViewById(R.id.item);

                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (Holder) view.getTag();
                }
                info = newDevicesAlertEntityList.get(position);
                // createTime must be a numeric string; it is parsed as a long and formatted by
                // DateUtil, and a non-numeric value throws NumberFormatException.
                String time = DateUtil.getDateTime(Long.parseLong(info.getCreateTime()));
                String msg = info.getLogContent().trim();
                holder.alert_time_text.setText(time);
                holder.alert_content_text.setText(msg);
                SysLog.e(TAG, "时间为：" + time + "内容为：" + msg);

                // Status "0" shows unhandled in red, "1" shows handled in green, and any other
                // value, null included, shows in progress in yellow.
                if ("0".equals(info.getStatus())) {
                    holder.status_text.setText("未处理");
                    holder.status_text.setTextColor(Color.parseColor("#e91224"));
                    holder.status_img.setBackgroundResource(R.drawable.newdevices_01);
                } else if ("1".equals(info.getStatus())) {
                    holder.status_text.setText("已处理");
                    holder.status_text.setTextColor(Color.parseColor("#159827"));
                    holder.status_img.setBackgroundResource(R.drawable.newdevices_02);
                } else {
                    holder.status_text.setText("处理中");
                    holder.status_text.setTextColor(Color.parseColor("#e0ef62"));
                    holder.status_img.setBackgroundResource(R.drawable.newdevices_03);
                }
                // The listener is replaced on every bind, so a recycled row opens the entry now
                // shown rather than the one it first held.
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The entry is passed as a Serializable under "entity", with
                                // "isAlertList" set to true.
                                Intent intent = new Intent(getActivity(), IndoorUnitAlertMsgActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("entity", info);
                                intent.putExtra("isAlertList", true);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    /**
     * Cached child views of one row, stored as the row's tag so they are looked up only when the
     * row is first inflated.
     */
    class Holder {
        View item;//item布局
        TextView status_text;//状态文字
        TextView alert_time_text;//告警时间文字
        TextView alert_content_text;//告警内容
        ImageView status_img;//状态图片
    }

}
