// Stand-in for NetEase NIM AVChat (com.netease.nimlib.sdk.avchat.AVChatManager): one call at a time kept in memory
// (incoming, speaker, mute, video), observers told on the main thread; farSide() plays the calling door station.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatServerAddresses;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {
    /** 通话不存在或已结束 */
    public static final int CODE_NO_CALL = 404;
    /** 本地音视频未启动 */
    public static final int CODE_LOCAL_FAILED = -1;
    private static final AVChatManager instance = new AVChatManager();
    private static long nextChatId = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Observer<AVChatData>> incomingObservers = new CopyOnWriteArrayList<>();
    private final List<AVChatStateObserverLite> stateObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();

    private AVChatData call;
    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean speaker;
    private boolean mute;

    public static AVChatManager getInstance() {
        return instance;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        if (register) incomingObservers.add(observer);
        else incomingObservers.remove(observer);
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        if (register) stateObservers.add(observer);
        else stateObservers.remove(observer);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        if (register) hangUpObservers.add(observer);
        else hangUpObservers.remove(observer);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        if (register) controlObservers.add(observer);
        else controlObservers.remove(observer);
    }

    public synchronized boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    /**
     * The addresses are ignored here, while the SDK connects to the servers they name.
     */
    public synchronized boolean enableRtc(AVChatServerAddresses addresses) {
        return enableRtc();
    }

    /** 释放音视频引擎：视频、免提、静音都回到初始状态 */
    public synchronized boolean disableRtc() {
        rtcEnabled = false;
        videoEnabled = false;
        speaker = false;
        mute = false;
        return true;
    }

    /**
     * Both key and value are ignored, whereas the SDK applies the parameter to its engine.
     */
    public synchronized <T> void setParameter(AVChatParameters.Key<T> key, T value) {
    }

    public synchronized boolean enableVideo() {
        videoEnabled = rtcEnabled;
        return videoEnabled;
    }

    public synchronized boolean disableVideo() {
        videoEnabled = false;
        return true;
    }

    /**
     * This opens no camera and only reports whether video is enabled, while the SDK starts the
     * local preview.
     */
    public synchronized boolean startVideoPreview() {
        return videoEnabled;
    }

    public synchronized boolean stopVideoPreview() {
        return true;
    }

    /** 接听：需先 enableRtc；成功后呼叫方（已在房间中）加入，视频通话送来首帧 */
    public void accept2(final long chatId, final AVChatCallback<Void> callback) {
        final AVChatData data;
        final int code;
        synchronized (this) {
            data = call;
            if (call == null || call.getChatId() != chatId) code = CODE_NO_CALL;
            else if (!rtcEnabled) code = CODE_LOCAL_FAILED;
            else code = 0;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    callback.onFailed(code);
                    return;
                }
                callback.onSuccess(null);
                for (AVChatStateObserverLite o : stateObservers) o.onCallEstablished();
                for (AVChatStateObserverLite o : stateObservers) o.onUserJoined(data.getAccount());
                if (data.getChatType() == AVChatType.VIDEO && isVideoEnabled()) {
                    for (AVChatStateObserverLite o : stateObservers) o.onFirstVideoFrameAvailable(data.getAccount());
                }
            }
        });
    }

    /** 本端挂断（未接听即为拒接） */
    public void hangUp2(long chatId, final AVChatCallback<Void> callback) {
        final boolean ok;
        synchronized (this) {
            ok = call != null && call.getChatId() == chatId;
            if (ok) call = null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onSuccess(null);
                else callback.onFailed(CODE_NO_CALL);
            }
        });
    }

    public synchronized boolean speakerEnabled() {
        return speaker;
    }

    /**
     * This only records the flag, while the SDK switches call audio between loudspeaker and
     * earpiece.
     */
    public synchronized void setSpeaker(boolean enable) {
        speaker = enable;
    }

    /**
     * This only records the flag; no captured audio is muted here, unlike in the SDK.
     */
    public synchronized void setMicrophoneMute(boolean enable) {
        mute = enable;
    }

    public synchronized boolean isMicrophoneMute() {
        return mute;
    }

    /**
     * This only checks that the account matches the current call. render, mirror and scalingType
     * are ignored and nothing is drawn, unlike the SDK, which attaches the renderer to the remote
     * video.
     */
    public synchronized boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return call != null && call.getAccount().equals(account);
    }

    private synchronized boolean isVideoEnabled() {
        return videoEnabled;
    }

    /**
     * ==== 对端（门口机）/ the far side ====
     * 由测试或演示调用，扮演呼叫方，如同真实的云信服务器把事件送到本机：
     * type 为 VIDEO 或 AUDIO：account 向当前登录的用户发起呼叫，extra 为呼叫附加信息，callerExt 为呼叫方资料的扩展字段（可为 null）；
     * 来电送到 observeIncomingCall 的观察者，返回 chatId；未登录或正在通话中（占线）返回 -1。
     * type 为 null：account 挂断它的当前通话，送到 observeHangUpNotification 的观察者，返回该 chatId；没有它的通话返回 -1。
     */
    public static long farSide(String account, AVChatType type, String extra, Map<String, Object> callerExt) {
        return instance.far(account, type, extra, callerExt);
    }

    private long far(final String account, AVChatType type, String extra, Map<String, Object> callerExt) {
        final AVChatData data;
        synchronized (this) {
            if (type == null) {
                if (call == null || !call.getAccount().equals(account)) return -1;
                data = call;
                call = null;
            } else {
                if (NIMClient.getStatus() != StatusCode.LOGINED || call != null) return -1;
                NIMClient.getService(UserService.class).putUserInfo(new NimUserInfo(account, callerExt));
                data = call = new AVChatData(nextChatId++, account, type, extra);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (type == null) {
                    for (AVChatStateObserverLite o : stateObservers) o.onUserLeave(account, 0);
                    for (Observer<AVChatCommonEvent> o : hangUpObservers) o.onEvent(new AVChatCommonEvent(data.getChatId(), account));
                } else {
                    for (Observer<AVChatData> o : incomingObservers) o.onEvent(data);
                }
            }
        });
        return data.getChatId();
    }
}
