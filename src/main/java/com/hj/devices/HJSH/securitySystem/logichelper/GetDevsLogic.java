/*
 * Loads the three device sources for the security list and reports each one through DevListener.
 * getDevices checks the stored cloud uid, token and token expiry on the main thread, then starts
 * three loads in parallel: the gateway chain (bound list, subscribe, first status) and two
 * background HTTP requests for indoor units and remote-view devices. A load number, bumped by each
 * getDevices and by removedRun, tags every request, so results from an older or cancelled load are
 * dropped. The HTTP results are posted back through the main-thread handler before reaching the
 * listener.
 */
package com.hj.devices.HJSH.securitySystem.logichelper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.gson.Gson;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesEntity;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.yaokantv.yaokansdk.model.YkDevice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 获取设备：机智云网关（绑定列表、订阅、数据点）、英亨室内机（服务器）、遥看设备（服务器）
 * 每次加载每种来源只回调一次成功或失败，回调都在主线程
 */
public class GetDevsLogic {
    private static final String TAG = GetDevsLogic.class.getSimpleName();
    // 网关状态获取超时
    private static final long GIZ_TIME_OUT = 10000;
    public static final String NEW_DEVICE_LIST_URL = "https://api.example/community/locdevice/device/list";
    public static final String NEW_DEVICE_COMMAND_URL = "https://api.example/community/locdevice/device/command";
    public static final String YK_DEVICE_LIST_URL = "https://api.example/community/terminal/device/list";

    private final DevListener listener;
    /**
     * getDevices increments loadId inside a post to this handler, and the HTTP results are
     * compared with loadId inside its posts, so those reads and writes happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 当前加载的编号，旧加载的回调丢弃
    private int loadId;

    public GetDevsLogic(DevListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts a new load. For example, two quick calls give ids 1 and 2, and everything
     * tagged 1 is then discarded. A missing credential or an expired token ends the call with
     * tokenIsNull or checkTokenTimeOut, and none of the three sources runs.
     */
    public void getDevices() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final int id = ++loadId;
                String uid = SharedPrefData.getString("WifiSDK_uid", "");
                String token = SharedPrefData.getString("WifiSDK_token", "");
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
                    listener.tokenIsNull();
                    return;
                }
                if (SecurityUtils.checkTimedOut()) {
                    listener.checkTokenTimeOut();
                    return;
                }
                getGizDevices(id, uid, token);
                getNewDevices(id);
                getYKDevices(id);
            }
        });
    }

    /**
     * 取消未完成的加载
     */
    public void removedRun() {
        // Removes every queued post, including pending result deliveries and gateway timeouts, and
        // bumps loadId so any request still in flight fails its id check when it returns.
        handler.removeCallbacksAndMessages(null);
        loadId++;
    }

    /**
     * 机智云：绑定列表 -> 订阅 -> 数据点
     */
    private void getGizDevices(final int id, String uid, String token) {
        // GizWifiSDKApi.getBoundDevices 原样把前两个参数交给 SDK(uid, token)
        GizWifiSDKApi.getBoundDevices(uid, token, true, new GizListener.didDiscovered() {
            @Override
            public void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                // A reply from a superseded load is ignored, so it cannot start subscriptions for
                // a list that is no longer shown.
                if (id != loadId) {
                    return;
                }
                new GizLoad(id, deviceList).start();
            }

            @Override
            public void onFailure(String msg, int code) {
                if (id != loadId) {
                    return;
                }
                // msg 为空表示没有绑定的设备
                if (msg == null) {
                    listener.onSubscribeSuccess(new ArrayList<GizWifiEntity>());
                } else {
                    listener.onGetDevListFailure(msg);
                }
            }
        });
    }

    /**
     * 一次网关加载：逐个订阅并获取数据点，全部完成（或超时）后回调一次
     */
    private class GizLoad {
        private final int id;
        private final List<GizWifiEntity> entities = new ArrayList<>();
        private int pending;
        private boolean reported;

        GizLoad(int id, List<GizWifiDevice> devices) {
            this.id = id;
            for (GizWifiDevice device : devices) {
                if (device instanceof GizWifiCentralControlDevice) {
                    GizWifiEntity entity = new GizWifiEntity();
                    entity.controlDevice = (GizWifiCentralControlDevice) device;
                    entity.wifiDevice = device;
                    entities.add(entity);
                }
            }
        }

        void start() {
            // With no gateways the empty list is reported at once, and no timeout is scheduled.
            pending = entities.size();
            if (pending == 0) {
                report();
                return;
            }
            // After GIZ_TIME_OUT (10 s) whatever has arrived is reported, so one silent gateway
            // cannot hold up the list; late devices get the placeholder data in report.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    report();
                }
            }, GIZ_TIME_OUT);
            for (final GizWifiEntity entity : entities) {
                // An already subscribed gateway skips straight to the status read, and a failed
                // subscription counts as finished with no data.
                if (entity.controlDevice.isSubscribed()) {
                    getStatus(entity);
                } else {
                    GizWifiSDKApi.setSubscribe(entity.controlDevice, true, new GizListener.setSubscribe() {
                        @Override
                        public void onSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
                            getStatus(entity);
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            SysLog.e(TAG, "订阅失败：" + entity.controlDevice.getMacAddress() + " " + msg);
                            done(entity, null);
                        }
                    });
                }
            }
        }

        private void getStatus(final GizWifiEntity entity) {
            GizWifiSDKApi.getDeviceStatus(entity.controlDevice, true, new GizListener.didReceiveData() {
                // Per device, only the first reply counts toward finishing the load; later replies
                // are pushes and are forwarded only while this load is still current.
                private boolean first = true;

                @Override
                public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device, GizDeviceData data, int sn) {
                    data.did = device.getDid();
                    if (first) {
                        first = false;
                        done(entity, data);
                    } else if (id == loadId) {
                        // 之后上报的数据点
                        listener.onGetReceiveDataSuccess(data);
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    if (first) {
                        first = false;
                        done(entity, null);
                    }
                }
            });
        }

        /**
         * A device without data gets a placeholder with its did and enum2_4 = -1. For example,
         * with 3 gateways pending goes 3, 2, 1, 0, and the third finished device triggers report.
         * Calls after a timeout report still decrement pending, but report then does nothing.
         */
        private void done(GizWifiEntity entity, GizDeviceData data) {
            if (data == null) {
                data = new GizDeviceData();
                data.did = entity.controlDevice.getDid();
                data.enum2_4 = -1;
            }
            entity.deviceData = data;
            if (--pending <= 0) {
                report();
            }
        }

        private void report() {
            // Both the timeout and the last done can reach here; the reported flag lets only the
            // first through, and a stale id suppresses both.
            if (reported || id != loadId) {
                return;
            }
            reported = true;
            // On a timeout some devices have no data yet; they get the same enum2_4 = -1
            // placeholder, so the listener never receives a null deviceData.
            for (GizWifiEntity entity : entities) {
                if (entity.deviceData == null) {
                    entity.deviceData = new GizDeviceData();
                    entity.deviceData.did = entity.controlDevice.getDid();
                    entity.deviceData.enum2_4 = -1;
                }
            }
            listener.onSubscribeSuccess(entities);
        }
    }

    /**
     * 英亨室内机：服务器列表
     */
    private void getNewDevices(final int id) {
        // Indoor units need the web session token; without it the failure is reported at once with
        // a null message, before any thread starts.
        final String token = SharedPrefData.getString("h5_cookie_string", "");
        if (TextUtils.isEmpty(token)) {
            listener.onGetNewDevicesDataFailure(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NewDevicesEntity> list = null;
                String msg = "室内机获取失败";
                try {
                    // execute is a blocking call, which is why the request runs on its own thread.
                    Response response = OkGo.<String>post(NEW_DEVICE_LIST_URL).headers("X-Auth-Token", token).execute();
                    if (200 == response.code() && response.body() != null) {
                        NewDevicesListEntity entity = new Gson().fromJson(response.body().string(), NewDevicesListEntity.class);
                        // Code "0" means success, and a missing data list becomes an empty list,
                        // so success always hands over a non-null list. Any other outcome keeps
                        // result null and reports a failure with the server msg or the default
                        // text.
                        if (entity != null && "0".equals(entity.code)) {
                            list = entity.data == null ? new ArrayList<NewDevicesEntity>() : entity.data;
                        } else if (entity != null && !TextUtils.isEmpty(entity.msg)) {
                            msg = entity.msg;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<NewDevicesEntity> result = list;
                final String failure = msg;
                report(id, new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onGetNewDevicesDataSuccess(result);
                        } else {
                            listener.onGetNewDevicesDataFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 在主线程回调，旧加载的结果丢弃
     */
    private void report(final int id, final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (id == loadId) {
                    callback.run();
                }
            }
        });
    }

    /**
     * 室内机下发命令 8043 布防 8044 撤防 8045 在家（阻塞，需在子线程调用）
     *
     * @return 成功为 null，失败为提示（可能为空串）
     */
    public static String sendNewDeviceCommand(String devicesId, String commandId) {
        try {
            Response response = OkGo.<String>post(NEW_DEVICE_COMMAND_URL)
                    .params("devicesId", devicesId)
                    .params("commandId", commandId)
                    .headers("X-Auth-Token", SharedPrefData.getString("h5_cookie_string", ""))
                    .execute();
            if (200 == response.code() && response.body() != null) {
                JSONObject object = new JSONObject(response.body().string());
                if ("0".equals(object.optString("code"))) {
                    return null;
                }
                return object.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 遥看设备：服务器上会员的设备（添加时登记的手机号）
     */
    private void getYKDevices(final int id) {
        // The token and phone are read here, on the main thread, before the worker thread starts.
        final String token = SharedPrefData.getString("h5_cookie_string", "");
        final String phone = SharedPrefData.getString("h5_user_phone", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<YkDevice> list = null;
                try {
                    Response response = OkGo.<String>post(YK_DEVICE_LIST_URL).params("phone", phone).headers("X-Auth-Token", token).execute();
                    if (200 == response.code() && response.body() != null) {
                        JSONObject object = new JSONObject(response.body().string());
                        JSONArray data = object.optJSONArray("data");
                        // Success needs code "0" and a data array; an empty array gives an empty
                        // list, which counts as success.
                        if ("0".equals(object.optString("code")) && data != null) {
                            list = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject device = data.getJSONObject(i);
                                // Missing dId, mac or name fields become empty strings, so each
                                // array entry yields one device.
                                list.add(new YkDevice(device.optString("dId"), device.optString("mac"), device.optString("name")));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<YkDevice> result = list;
                report(id, new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onGetYKDevicesSuc(result);
                        } else {
                            listener.onGetYKDevicesFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Parsed by Gson by field name from the indoor-unit list response.
     */
    private static class NewDevicesListEntity {
        String code;
        String msg;
        List<NewDevicesEntity> data;
    }

    public interface DevListener {
        void reflushPage();

        void tokenIsNull();

        void checkTokenTimeOut();

        void onGetDevListFailure(String msg);

        void onSubscribeSuccess(List<GizWifiEntity> list);

        void onGetReceiveDataSuccess(GizDeviceData data);

        void onGetNewDevicesDataSuccess(List<NewDevicesEntity> list);

        void onGetNewDevicesDataFailure(String msg);

        void onGetYKDevicesSuc(List<YkDevice> list);

        void onGetYKDevicesFailure();
    }
}
