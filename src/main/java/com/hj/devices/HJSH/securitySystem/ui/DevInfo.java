/*
 * Shows one paged list for the held gateway, either its alarm log or its operation log, chosen
 * from the intent's type extra. getData builds the matching Observable, which posts to the
 * community web service with the stored auth token. It converts each record into a GIZAlarmInfo
 * and collects them in mInfos. The request runs on an IO thread, and the main thread then shows
 * the list fragment, an empty message or a retry screen. Only one request is kept at a time:
 * starting another or destroying the screen disposes the current one.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.view.View;

import com.gizwits.gizwifisdk.api.DateUtil;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.GIZAlarmInfo;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListConvert;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListEntity;
import com.hj.devices.HJSH.securitySystem.fragment.DevInfoFragment;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/***
 * 报警信息
 */
public class DevInfo extends BaseFragmentActivity {

    private static final String TAG = DevInfo.class.getSimpleName();
    /**
     * Shared result list: the request code fills it on the IO thread, the same instance is
     * emitted, and the main-thread subscriber checks its size.
     */
    public List<GIZAlarmInfo> mInfos = new ArrayList<GIZAlarmInfo>();
    public int uid;
    private String mEmptyMessage;
    public int mType;
    /**
     * Subscription of the current request, kept so it can be disposed when a new one starts or the
     * screen is destroyed.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.uid = SharedPrefData.getInt("userId", 261870);
        String type = getIntent().getStringExtra("type");
        // Only the exact string "报警信息" selects alarms (mType 1). Anything else, null included,
        // selects the operation log (mType 0). mEmptyMessage is the empty-list message.
        if ("报警信息".equals(type)) {
            mType = 1;
            mEmptyMessage = "没有报警信息";
            setFragmentActivityTitle("报警信息");
        } else {
            setFragmentActivityTitle("操作记录");
            mEmptyMessage = "没有操作记录";
            mType = 0;
        }
        setUpdatingFragment(AppUtil.getString(com.hj.devices.R.string.toast_please_wait));
        // First load; page 1 clears the list before filling it.
        getData(1);
    }


    /**
     * Nothing is sent until getData subscribes; the blocking execute call then runs on the
     * subscribing IO thread.
     */
    public Observable<List<GIZAlarmInfo>> getAlarmList(int pageNo) {
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GIZAlarmInfo>> emitter) throws Exception {
                String token = SharedPrefData.getString("h5_cookie_string", "");
                PostRequest<NewDevicesAlertDataEntity> request = OkGo.<NewDevicesAlertDataEntity>post("https://smart-home.example/community/locdevice/alarmlog/page");
                // The did comes from GizController.entity, so controlDevice must be set before
                // subscribing; each page asks for 20 records.
                Response response = request
                        .params("devicesId", GizController.entity.controlDevice.getDid())
                        .params("pageSize", 20)
                        .params("pageNo", pageNo)
                        .headers("X-Auth-Token", token)
                        .execute();
                if (HttpURLConnection.HTTP_OK == response.code()) {
                    try {
                        NewDevicesAlertDataConvert convert = new NewDevicesAlertDataConvert();
                        NewDevicesAlertDataEntity alertEntity = convert.convertResponse(response);
                        // Page 1 or lower replaces the list and later pages append, so after two
                        // full pages the list holds 40 entries.
                        if (pageNo <= 1) {
                            mInfos.clear();
                        }
                        if (alertEntity != null) {
                            List<NewDevicesAlertEntity> alertEntityList = alertEntity.getData().getResultList();
                            for (int i = 0; i < alertEntityList.size(); i++) {
                                NewDevicesAlertEntity entity = alertEntityList.get(i);
                                GIZAlarmInfo info = new GIZAlarmInfo();
                                info.type = 1;
                                // createTime must be a decimal string that fits a long; otherwise
                                // parseLong throws, the catch reports the error, and the retry
                                // screen appears.
                                info.time = DateUtil.getDateTime(Long.parseLong(entity.getCreateTime()));
                                info.handle = entity.getLogContent();
                                info.village_name = entity.getCommunityName();
                                mInfos.add(info);
                            }
                        }
                        // The whole accumulated list is emitted, not just this page.
                        emitter.onNext(mInfos);
                        SysLog.e(TAG, "接收到的报警列表为：" + alertEntity);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        emitter.onError(throwable);
                    }
                } else {
                    // Any status other than 200 becomes an error, which getData turns into the
                    // retry screen.
                    response.close();
                    emitter.onError(new Exception("网络错误"));
                }
            }
        });
    }


    /**
     * Works like getAlarmList against the operation log, except each record is a string map and
     * type is 0.
     */
    public Observable<List<GIZAlarmInfo>> getOperationLog(int pageNo) {
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GIZAlarmInfo>> emitter) throws Exception {
                String token = SharedPrefData.getString("h5_cookie_string", "");
                Response response = OkGo.<NewDevicesOperationLogListEntity>post("https://smart-home.example/community/locdevice/operationlog/page")
                        .params("devicesId", GizController.entity.controlDevice.getDid())
                        .params("pageSize", 20)
                        .params("pageNo", pageNo)
                        .headers("X-Auth-Token", token)
                        .execute();
                if (HttpURLConnection.HTTP_OK == response.code()) {
                    try {
                        NewDevicesOperationLogListConvert convert = new NewDevicesOperationLogListConvert();
                        NewDevicesOperationLogListEntity operationLogEntity = convert.convertResponse(response);
                        if (pageNo <= 1) {
                            mInfos.clear();
                        }
                        if (operationLogEntity != null) {
                            List<Map<String, String>> operationLogEntityList = operationLogEntity.getData().getResultList();
                            for (int i = 0; i < operationLogEntityList.size(); i++) {
                                Map<String, String> map = operationLogEntityList.get(i);
                                GIZAlarmInfo info = new GIZAlarmInfo();
                                info.type = 0;
                                // A missing createDate yields null, which parseLong rejects, so
                                // the whole page fails rather than skipping the record.
                                info.time = DateUtil.getDateTime(Long.parseLong(map.get("createDate")));
                                info.handle = map.get("content");
                                info.handler = map.get("operationName");
                                info.village_name = map.get("communityName");
                                mInfos.add(info);
                            }
                        }
                        emitter.onNext(mInfos);
                        SysLog.e(TAG, "接收到的报警列表为：" + operationLogEntity);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        emitter.onError(throwable);
                    }
                } else {
                    response.close();
                    emitter.onError(new Exception("网络错误"));
                }
            }
        });
    }

    public void getData(int pageNo) {
        Observable<List<GIZAlarmInfo>> observable;
        // mType 0 selects the operation log; any other value selects the alarm list.
        if (mType == 0) {
            observable = getOperationLog(pageNo);
        } else {
            observable = getAlarmList(pageNo);
        }
        // Disposing the previous request first keeps an older reply from being delivered after a
        // newer request starts.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                list -> {
                    // The emitted list is ignored in favour of mInfos, which is the same object.
                    if (mInfos.size() > 0) {
                        setUpdateSuccessFragment(new DevInfoFragment());
                    } else {
                        setUpdateNoDataFragment(mEmptyMessage);
                    }
                },
                throwable -> setUpdateNetFailFragment(AppUtil.getString(com.hj.devices.R.string.net_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData(1);
                    }
                }));

    }

    @Override
    protected void onDestroy() {
        // Disposing before super means a reply arriving after destruction is dropped and never
        // touches the fragments.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
