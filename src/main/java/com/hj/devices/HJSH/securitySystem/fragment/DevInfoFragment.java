/*
 * Shows one device's history as a paged pull-to-refresh list: operation log entries when the
 * hosting activity's mType is 0, alarm log entries otherwise. Pull-down resets to page 1 and
 * replaces the list. Pull-up requests the next page and appends. Each page is fetched by a
 * blocking HTTP post inside an RxJava Observable, run on the io scheduler and delivered on the
 * main thread, where it updates mAlarmInfo, the same list object as the activity's mInfos. Only
 * one request is live at a time: a new one, or destroying the fragment, disposes the previous one.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hj.devices.HJSH.base.fragment.BFragment;
import com.hj.devices.HJSH.model.GIZAlarmInfo;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListConvert;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListEntity;
import com.hj.devices.HJSH.securitySystem.ui.DevInfo;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * 设备信息页
 */
public class DevInfoFragment extends BFragment{

    /**
     * Log tag for SysLog output.
     */
    private static final String TAG = DevInfoFragment.class.getSimpleName();
    private DevInfo activity;

    private ListView info_lv;
    public MyAdapter adapter;
    public PullToRefreshListView mPullToRefresh;
    /**
     * Replaced in onCreateView by the activity's mInfos list, so the activity and this adapter
     * share one list.
     */
    private List<GIZAlarmInfo> mAlarmInfo = new ArrayList<>();
    /**
     * The in-flight page request, kept so a newer request or onDestroy can cancel it.
     */
    private Disposable disposable;
    /**
     * 1-based page number for the next or current request. Page size is fixed at 20 in both
     * request builders.
     */
    private int mPageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),R.layout.fragment_security_info,null);
        activity = (DevInfo) getActivity();
        // The cast requires a DevInfo host. Its mType later decides which log getData loads.
        mAlarmInfo = activity.mInfos;

        mPullToRefresh = (PullToRefreshListView) view.findViewById(R.id.info_lv);
        info_lv = mPullToRefresh.getRefreshableView();
        adapter = new MyAdapter();
        info_lv.setAdapter(adapter);

        mPullToRefresh.setOnRefreshListener(mOnRefreshListener2);

        return view;
    }

    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always restarts from page 1, which makes getData clear the list before
            // adding results.
            mPageNo = 1;
            getData(mPageNo);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The counter is advanced before the request. The error handler in getData steps it
            // back if the request fails.
            mPageNo++;
            getData(mPageNo);
        }
    };

    /**
     * Cold Observable: nothing is sent until someone subscribes. execute() blocks, so callers must
     * subscribe off the main thread, as getData does with Schedulers.io(). The auth token is read
     * from shared preferences, defaulting to an empty string. The parameter shadows the field, so
     * the page sent is the one passed in. A null converted body still emits an empty list, which
     * getData reports as no more data.
     */
    public Observable<List<GIZAlarmInfo>> getAlarmList(final int mPageNo){
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GIZAlarmInfo>> e) throws Exception {
                String string = SharedPrefData.getString("h5_cookie_string", "");
                Response execute = OkGo.<List<GIZAlarmInfo>>post("https://hjsmart.example/community/locdevice/alarmlog/page").params("devicesId", GizController.entity.controlDevice.getDid())
                        .params("pageSize", 20).params("pageNo", mPageNo)
                        .headers("X-Auth-Token", string)
                        .execute();
                if (200 == execute.code()) {
                    try {
                        NewDevicesAlertDataEntity newDevicesAlertDataEntity = new NewDevicesAlertDataConvert().convertResponse(execute);
                        List<GIZAlarmInfo> list = new ArrayList<>();
                        if (newDevicesAlertDataEntity != null) {
                            List<NewDevicesAlertEntity> resultList = newDevicesAlertDataEntity.getData().getResultList();
                            for (int i = 0; i < resultList.size(); i++) {
                                NewDevicesAlertEntity newDevicesAlertEntity = resultList.get(i);
                                GIZAlarmInfo info = new GIZAlarmInfo();
                                // Type 1 marks an alarm entry, so the adapter hides the user name
                                // line.
                                info.type = 1;
                                // createTime is parsed as a long before formatting. A non-numeric
                                // value throws and reaches onError through the catch below.
                                info.time = DateUtil.getDateTime(Long.parseLong(newDevicesAlertEntity.getCreateTime()));
                                info.handle = newDevicesAlertEntity.getLogContent();
                                info.village_name = newDevicesAlertEntity.getCommunityName();
                                list.add(info);
                            }
                        }
                        e.onNext(list);
                        SysLog.e(TAG, "接收到的报警列表为：" + newDevicesAlertDataEntity);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        e.onError(throwable);
                    }
                } else {
                    // On a non-200 status the response is closed here and the subscriber gets a
                    // generic error, so the spinner is stopped by getData's error handler.
                    execute.close();
                    e.onError(new Exception("网络错误"));
                }
            }
        });
    }

    /**
     * Same flow as getAlarmList, but for operation records, whose results are plain maps read by
     * key. A missing key gives a null field, except createDate, whose absence makes parseLong
     * throw and routes to onError.
     */
    public Observable<List<GIZAlarmInfo>> getOperationLog(final int mPageNo){
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GIZAlarmInfo>> e) throws Exception {
                String string = SharedPrefData.getString("h5_cookie_string", "");
                Response execute = OkGo.<List<GIZAlarmInfo>>post("https://hjsmart.example/community/locdevice/operationlog/page").params("devicesId", GizController.entity.controlDevice.getDid())
                        .params("pageSize", 20).params("pageNo", mPageNo)
                        .headers("X-Auth-Token", string)
                        .execute();
                if (200 == execute.code()) {
                    try {
                        NewDevicesOperationLogListEntity newDevicesOperationLogListEntity = new NewDevicesOperationLogListConvert().convertResponse(execute);
                        List<GIZAlarmInfo> list = new ArrayList<>();
                        if (newDevicesOperationLogListEntity != null) {
                            List<Map<String, String>> resultList = newDevicesOperationLogListEntity.getData().getResultList();
                            for (int i = 0; i < resultList.size(); i++) {
                                Map<String, String> map = resultList.get(i);
                                GIZAlarmInfo info = new GIZAlarmInfo();
                                // Type 0 marks an operation entry, which the adapter shows with
                                // the operating user's name.
                                info.type = 0;
                                info.time = DateUtil.getDateTime(Long.parseLong(map.get("createDate")));
                                info.handle = map.get("content");
                                info.handler = map.get("operationName");
                                info.village_name = map.get("communityName");
                                list.add(info);
                            }
                        }
                        e.onNext(list);
                        SysLog.e(TAG, "接收到的操作列表为：" + newDevicesOperationLogListEntity);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        e.onError(throwable);
                    }
                } else {
                    execute.close();
                    e.onError(new Exception("网络错误"));
                }
            }
        });
    }

    /**
     * Chooses the source by the activity's mType: 0 loads operation records, any other value loads
     * alarms. Disposing the previous subscription first keeps a slower older page from landing
     * after a newer one, and ensures at most one fetch is active.
     */
    public void getData(int mPageNo) {
        Observable<List<GIZAlarmInfo>> gizAlarmInfoObservable = null;
        if(activity.mType == 0){
            gizAlarmInfoObservable = getOperationLog(mPageNo);
        }else{
            gizAlarmInfoObservable = getAlarmList(mPageNo);
        }
        if(disposable != null){
            if(!disposable.isDisposed()){
                disposable.dispose();
            }
        }
        disposable = gizAlarmInfoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Page 1 empties the shown list first, on the main thread with the notify, so
                    // the results replace it. Later pages are only appended. Both branches end the
                    // refresh spinner. An empty page shows a toast.
                    if (mPageNo <= 1) {
                        mAlarmInfo.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if(list.size() > 0){
                        mAlarmInfo.addAll(list);
                        adapter.notifyDataSetChanged();
                        mPullToRefresh.onRefreshComplete();
                    }else{
                        mPullToRefresh.onRefreshComplete();
                        AppUtil.shortToast("没有更多数据");
                    }
                }, t ->{
                    //fail：页码退回，下次上拉重新请求这一页
                    this.mPageNo = mPageNo - 1;
                    // The error callback already runs on the main thread because of observeOn.
                    // reflushPage still posts its work through runOnUiThread to stop the spinner.
                    reflushPage(false);
                    t.printStackTrace();
                });
    }

    /**
     * Cancels any pending request so its callbacks do not touch the adapter or views after the
     * fragment is gone.
     */
    public void onDestroy() {
        if(disposable != null){
            if(!disposable.isDisposed()){
                disposable.dispose();
            }
        }
        super.onDestroy();
    }

    /**
     * true posts a list redraw and false posts the end of the refresh spinner, both to the UI
     * thread so callers on any thread can use it.
     */
    private void reflushPage(boolean code) {
        if (code) {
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

    /**
     * Renders mAlarmInfo directly. getItem and getItemId are unused placeholders returning null
     * and 0.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAlarmInfo == null ? 0 : mAlarmInfo.size();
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
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.item_security_warning, null);
                holder.title_tv = convertView.findViewById(R.id.title_tv);
                holder.name_tv = convertView.findViewById(R.id.name_tv);
                holder.address_tv = convertView.findViewById(R.id.address_tv);
                holder.time_tv = convertView.findViewById(R.id.time_tv);
                holder.msg_dot = convertView.findViewById(R.id.amm_new_msg_dot);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            GIZAlarmInfo info = mAlarmInfo.get(position);
            holder.time_tv.setText(info.time + "");
            // Type 0 shows content plus user name. Type 1 shows content only. Any other type is
            // rendered as a gateway message built from mac and handle. name_tv is made visible
            // again for type 0 because a recycled row may have hidden it.
            if (info.type == 0) {
                holder.title_tv.setText(info.handle + "");
                holder.name_tv.setVisibility(View.VISIBLE);
                holder.name_tv.setText("用户名 :" + info.handler);
                holder.address_tv.setText("小区 : "+ info.village_name);
            } else if(1 == info.type){
                holder.title_tv.setText(info.handle + "");
                holder.name_tv.setVisibility(View.GONE);
                holder.address_tv.setText("小区 : " + info.village_name);
            }else {//网关的信息
                holder.title_tv.setText(info.mac + "智能网关" + info.handle + "了");
                holder.name_tv.setVisibility(View.GONE);
                holder.address_tv.setText("小区 : " + info.village_name);
            }
            // The new-message dot is always hidden in this list.
            holder.msg_dot.setVisibility(View.INVISIBLE);
            return convertView;
        }
    }
    /**
     * Caches a row's views so recycled rows in getView skip findViewById.
     */
    class Holder {
        public TextView title_tv;
        public TextView name_tv;
        public TextView address_tv;
        public TextView time_tv;
        public ImageView msg_dot;
    }

}
