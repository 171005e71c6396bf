// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): the IR hub and its code cloud, in memory; answers through YaokanSDKListener on the main thread.
package com.yaokantv.yaokansdk.manager;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yaokantv.yaokansdk.callback.YaokanSDKListener;
import com.yaokantv.yaokansdk.model.AirOrder;
import com.yaokantv.yaokansdk.model.KeyCode;
import com.yaokantv.yaokansdk.model.Mode;
import com.yaokantv.yaokansdk.model.RemoteCtrl;
import com.yaokantv.yaokansdk.model.SmartConfigResult;
import com.yaokantv.yaokansdk.model.Swing;
import com.yaokantv.yaokansdk.model.YkDevice;
import com.yaokantv.yaokansdk.model.YkMessage;
import com.yaokantv.yaokansdk.model.e.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Yaokan {
    /** 配网: 开始到结果的时长 (毫秒) */
    public static final long SMART_CONFIG_MS = 3000;

    private static final Yaokan INSTANCE = new Yaokan();
    private static Application sApp;

    private final List<YaokanSDKListener> listeners = new CopyOnWriteArrayList<>();
    /** did -> 集线器 (配网得到的, 或从账户导入的) */
    private final Map<String, YkDevice> hubs = Collections.synchronizedMap(new LinkedHashMap<String, YkDevice>());
    /** uuid -> 本地保存的遥控器 */
    private final Map<String, RemoteCtrl> rcDb = Collections.synchronizedMap(new LinkedHashMap<String, RemoteCtrl>());
    private boolean init;
    private Handler handler;
    private Runnable pendingConfig;

    public static void initialize(Application app) {
        sApp = app;
    }

    public static Yaokan instance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return init;
    }

    public void init(Application app, String appKey, String appSecret) {
        sApp = app;
        // Any non-empty appKey and appSecret count as valid; no server is asked, unlike the Yaokan
        // SDK.
        init = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        post(MsgType.Init, init ? 0 : 1, init ? "初始化成功" : "appKey/appSecret 为空", null);
    }

    public void onDestroy(Application app) {
        init = false;
        cancelConfig();
    }

    public void onTerminate(Application app) {
        onDestroy(app);
    }

    /** Marked for tests: a fresh SDK (no listeners, hubs or saved remotes), as after reinstalling the app. */
    public static void standInReset() {
        INSTANCE.listeners.clear();
        INSTANCE.hubs.clear();
        INSTANCE.rcDb.clear();
        INSTANCE.init = false;
        INSTANCE.pendingConfig = null;
        INSTANCE.handler = null;
    }

    public void addSdkListener(YaokanSDKListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeSdkListener(YaokanSDKListener l) {
        listeners.remove(l);
    }

    /** 账户里的集线器录入本地; 通电的集线器随即上报在线 */
    public void inputYkDevicesToDB(List<YkDevice> list) {
        if (list == null) return;
        for (YkDevice d : list) {
            if (d == null || TextUtils.isEmpty(d.getDid())) continue;
            YkDevice hub = hubs.get(d.getDid());
            if (hub == null) {
                hub = new YkDevice(d.getDid(), d.getMac(), d.getName());
                hubs.put(d.getDid(), hub);
            }
            post(MsgType.DeviceOnline, 0, "online", new YkDevice(hub.getDid(), hub.getMac(), hub.getName()));
        }
    }

    public void onConfigResume() {
    }

    public void onConfigPause() {
        cancelConfig();
    }

    /**
     * 配网: 集线器加入手机当前连接的 Wi-Fi. 手机未连 Wi-Fi: WifiNotFind; 密码不足 8 位 (WPA): 失败;
     * 否则 SMART_CONFIG_MS 后给出新集线器的 did/mac.
     */
    public void smartConfig(Context ctx, String wifiPassword) {
        cancelConfig();
        String ssid = currentSsid(ctx);
        if (ssid == null) {
            post(MsgType.WifiNotFind, 1, "未连接 Wi-Fi", null);
            return;
        }
        post(MsgType.StartSmartConfig, 0, ssid, null);
        final boolean ok = wifiPassword != null && wifiPassword.length() >= 8;
        pendingConfig = new Runnable() {
            @Override
            public void run() {
                pendingConfig = null;
                if (!ok) {
                    deliver(MsgType.SmartConfigResult, 1, "集线器连接 Wi-Fi 失败", new SmartConfigResult(false, null, null));
                    return;
                }
                // No hub is really paired: the did and mac are cut from a random UUID, so each run
                // invents a new hub.
                String hex = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                YkDevice hub = new YkDevice(hex.substring(0, 16), hex.substring(16, 28), "YK-" + hex.substring(24, 28));
                hubs.put(hub.getDid(), hub);
                deliver(MsgType.SmartConfigResult, 0, "配网成功", new SmartConfigResult(true, hub.getDid(), hub.getMac()));
                deliver(MsgType.DeviceOnline, 0, "online", new YkDevice(hub.getDid(), hub.getMac(), hub.getName()));
            }
        };
        handler().postDelayed(pendingConfig, SMART_CONFIG_MS);
    }

    /** 某类型的品牌 (Brands: List&lt;Results&gt;) */
    public void getBrandsByType(String did, int tid) {
        // The did is ignored and the answer comes from the built-in table, not from the code
        // cloud.
        post(MsgType.Brands, 0, "", CodeCloud.brands(tid));
    }

    /** 某品牌的候选码组 (Matching: List&lt;MatchingData&gt;) */
    public void getMatchingResult(String did, int tid, int bid) {
        post(MsgType.Matching, 0, "", CodeCloud.matching(tid, bid));
    }

    /** 遥控器数据 (RemoteInfo: RemoteCtrl); 先查本地, 否则从码库下载并存入本地 */
    public void remoteInfo(String rid, int tid) {
        RemoteCtrl rc = findByRid(rid);
        if (rc == null) {
            rc = CodeCloud.remote(rid);
            if (rc != null && rc.getTid() == tid) {
                rc.setUuid(UUID.randomUUID().toString());
                rcDb.put(rc.getUuid(), rc);
            } else {
                rc = null;
            }
        }
        if (rc == null) {
            post(MsgType.RemoteInfo, 1, "遥控器不存在", null);
        } else {
            post(MsgType.RemoteInfo, 0, "", rc.copy());
        }
    }

    /** 发一个按键 (按键名或红外码) */
    public void sendCmd(String did, String rid, String key, int beRcType, String studyId, String rf) {
        if (!hubReady(did)) return;
        RemoteCtrl rc = remoteOf(rid);
        if (rc == null) return;
        String name = null;
        for (Map.Entry<String, KeyCode> e : rc.getRcCommand().entrySet()) {
            if (e.getKey().equals(key) || e.getValue().getSrcCode().equals(key)) name = e.getKey();
        }
        if (name == null) {
            post(MsgType.SendToDevice, 4, "按键不存在: " + key, null);
            return;
        }
        // Nothing is sent by infrared; success only echoes the key's code and "rid:name" to the
        // listeners, where the SDK transmits through the hub.
        post(MsgType.SendToDevice, 0, rc.getRcCommand().get(name).getSrcCode(), rid + ":" + name);
    }

    /** 发一个空调状态 (模式, 风速, 温度, 扫风) */
    public void sendAirCmd(String did, String rid, AirOrder order) {
        if (!hubReady(did)) return;
        RemoteCtrl rc = remoteOf(rid);
        if (rc == null) return;
        Mode m = rc.getAirCmd() == null || order == null ? null : rc.getAirCmd().getAttributes().get(order.getMode());
        if (m == null || !fits(m.getTemperature(), order.getTemp()) || !fits(m.getSpeed(), order.getSpeed())) {
            post(MsgType.SendToDevice, 5, "空调指令无效: " + order, null);
            return;
        }
        // As with keys, the state is only echoed back to the listeners, never sent to a hub.
        post(MsgType.SendToDevice, 0, "", rid + ":" + order);
    }

    /** 独立扫风的开关 */
    public void sendAirCmd(String did, String rid, Swing swing, boolean isOn) {
        if (!hubReady(did)) return;
        RemoteCtrl rc = remoteOf(rid);
        if (rc == null) return;
        boolean independent = rc.getAirCmd() != null && (swing == Swing.Ver
                ? rc.getAirCmd().getAttributes().getVerticalIndependent() : rc.getAirCmd().getAttributes().getHorizontalIndependent()) == 1;
        if (!independent) {
            post(MsgType.SendToDevice, 5, "该空调无独立扫风", null);
            return;
        }
        post(MsgType.SendToDevice, 0, "", rid + ":" + (swing == Swing.Ver ? "vertical" : "horizontal") + (isOn ? "On" : "Off"));
    }

    /** 存为本地遥控器, 返回存下的副本 (新 uuid); null 失败 */
    public RemoteCtrl saveRc(RemoteCtrl rc) {
        if (rc == null || TextUtils.isEmpty(rc.getRid())) return null;
        RemoteCtrl saved = rc.copy();
        saved.setUuid(UUID.randomUUID().toString());
        rcDb.put(saved.getUuid(), saved);
        return saved.copy();
    }

    public void updateRc(RemoteCtrl rc) {
        if (rc != null && rc.getUuid() != null && rcDb.containsKey(rc.getUuid())) {
            rcDb.put(rc.getUuid(), rc.copy());
        }
    }

    /** 导出遥控器: JSON 数组文本 */
    public String exportRcString(RemoteCtrl rc) {
        List<RemoteCtrl> list = new ArrayList<>();
        if (rc != null) list.add(rc);
        return new Gson().toJson(list);
    }

    /** 床类设备 (RF) 与集线器绑定 (MpeBindResult) */
    public void bindBedDevice(String mac, String did, int tid) {
        YkDevice hub = did == null ? null : hubs.get(did);
        if (hub == null || mac == null || !mac.equals(hub.getMac())) {
            post(MsgType.MpeBindResult, 1, "设备不存在", null);
        } else {
            post(MsgType.MpeBindResult, 0, "", new YkDevice(hub.getDid(), hub.getMac(), hub.getName()));
        }
    }

    private boolean hubReady(String did) {
        YkDevice hub = did == null ? null : hubs.get(did);
        if (hub == null) {
            post(MsgType.SendToDevice, 1, "设备不存在", null);
            return false;
        }
        if (!hub.isOnline()) {
            post(MsgType.SendToDevice, 2, "设备离线", null);
            return false;
        }
        return true;
    }

    private RemoteCtrl remoteOf(String rid) {
        RemoteCtrl rc = findByRid(rid);
        if (rc == null) rc = CodeCloud.remote(rid);
        if (rc == null) post(MsgType.SendToDevice, 3, "遥控器不存在", null);
        return rc;
    }

    private RemoteCtrl findByRid(String rid) {
        synchronized (rcDb) {
            for (RemoteCtrl rc : rcDb.values()) {
                if (rc.getRid().equals(rid)) return rc;
            }
        }
        return null;
    }

    private static boolean fits(int[] allowed, String value) {
        if (allowed == null || allowed.length == 0) return TextUtils.isEmpty(value);
        for (int a : allowed) {
            if (String.valueOf(a).equals(value)) return true;
        }
        return false;
    }

    private String currentSsid(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) return null;
        ssid = ssid.replace("\"", "");
        return ssid.isEmpty() || "<unknown ssid>".equals(ssid) ? null : ssid;
    }

    private void cancelConfig() {
        if (pendingConfig != null) {
            handler().removeCallbacks(pendingConfig);
            pendingConfig = null;
        }
    }

    private synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    private void post(final MsgType type, final int code, final String msg, final Object data) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                deliver(type, code, msg, data);
            }
        });
    }

    private void deliver(MsgType type, int code, String msg, Object data) {
        YkMessage m = new YkMessage(code, msg, data);
        for (YaokanSDKListener l : listeners) {
            l.onReceiveMsg(type, m);
        }
    }
}
