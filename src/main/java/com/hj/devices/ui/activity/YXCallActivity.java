/*
 * Shows a full-screen incoming call from a door device over the lock screen, rings until the user
 * answers or hangs up, and then runs the audio or video call with speaker, mute and door-open
 * buttons. The call details are static fields on YunXinServiceController. onCreate reads them for
 * the caption, callSnswer accepts the call by AVChatId, and onDestroy hangs up by chat id and
 * clears them. Each button press first asks for microphone and camera permission and acts only if
 * both are granted, except hang-up, which also runs on denial. SDK observers, registered in
 * onStart and removed in onDestroy, attach the remote video and finish the screen when the other
 * side hangs up. hangUp only stops the ringtone and video and calls finish(), so the SDK session,
 * keyguard and shared state are released in onDestroy.
 */
package com.hj.devices.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.devices.R;
import com.hj.devices.controller.YunXinServiceController;
import com.hj.devices.utils.AVPrivatizationConfig;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.HttpResult;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.YXOpenDoorConvert;
import com.hj.devices.utils.YXOpenDoorResult;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import okhttp3.Response;

public class YXCallActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = YXCallActivity.class.getSimpleName();
    TextView devices_text;
    ImageView audio_img;
    FrameLayout video_frame;
    RelativeLayout call_before;
    RelativeLayout call_after;
    ImageButton hang_up_btn;
    ImageButton open_door_btn;
    ImageButton answer_btn;
    ImageButton hang_free_btn;
    ImageButton answer_open_door_btn;
    ImageButton mute_set_btn;
    ImageButton answer_hang_up_btn;
    /**
     * Looping ringtone; non-null only between startAlarm and stopAlarm, so a null check makes
     * repeated stops harmless.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Renderer for the remote party's video, created once in onCreate and bound to the caller's
     * account when onUserJoined fires.
     */
    private AVChatSurfaceViewRenderer remoteViewRender;
    /**
     * Set once video has been stopped, so releaseVideo does its work at most once and
     * addIntoLargeSizePreviewLayout no longer attaches a view after release.
     */
    private boolean isReleasedVideo = false;
    private boolean isMuteFlag;
    /**
     * Written only by setSpeaker: it becomes true after the speaker is turned off and false after
     * it is turned on, and only the log line in setSpeaker reads it.
     */
    private boolean isSpeakerFlag;
    private static Timer timer;
    /**
     * When false, a denied permission result finishes the activity; when true, the denial only
     * clears the flag.
     */
    private boolean startForCheckPermissions;
    private static boolean setSpeakerFlag = false;
    private int time = 0;

    /**
     * Time in milliseconds of the last accepted speaker toggle; -1 means no toggle yet, which
     * skips the 3-second throttle on the first press.
     */
    private long lastSetSpeaker = -1;
    /**
     * Non-null only if the screen was off when the call arrived; onDestroy uses it to turn the
     * keyguard back on.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //不强制全屏，显示状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        //去除title标头布局
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //显示于锁屏之上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //点亮屏幕并显示于锁屏之上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.rongcallnew);
        SysLog.e(TAG,"YXCallActivity的TaskId"+getTaskId());
        devices_text = (TextView) findViewById(R.id.devices_text);
        audio_img = (ImageView) findViewById(R.id.audio_img);
        video_frame = (FrameLayout) findViewById(R.id.video_frame);
        call_before = (RelativeLayout) findViewById(R.id.call_before);
        call_after = (RelativeLayout) findViewById(R.id.call_after);
        hang_up_btn = (ImageButton) findViewById(R.id.hang_up_btn);
        open_door_btn = (ImageButton) findViewById(R.id.open_door_btn);
        answer_btn = (ImageButton) findViewById(R.id.answer_btn);
        hang_free_btn = (ImageButton) findViewById(R.id.hang_free_btn);
        answer_open_door_btn = (ImageButton) findViewById(R.id.answer_open_door_btn);
        mute_set_btn = (ImageButton) findViewById(R.id.mute_set_btn);
        answer_hang_up_btn = (ImageButton) findViewById(R.id.answer_hang_up_btn);
        hang_up_btn.setOnClickListener(this);
        open_door_btn.setOnClickListener(this);
        answer_btn.setOnClickListener(this);
        hang_free_btn.setOnClickListener(this);
        answer_open_door_btn.setOnClickListener(this);
        mute_set_btn.setOnClickListener(this);
        answer_hang_up_btn.setOnClickListener(this);
        isMuteFlag = false;
        isSpeakerFlag = true;

        // The ringtone starts before the screen is woken, so the device rings even while the wake
        // lock below is being taken.
        startAlarm();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. The lock is released at
            // once, and the 600000 ms (10 minute) timeout only caps it if release were skipped.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire(600000L);
            wl.release();
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = km.newKeyguardLock("unLock");
            // Disables the keyguard so the call screen can be used without unlocking; onDestroy
            // undoes this through reenableKeyguard.
            keyguardLock.disableKeyguard();
        }
        remoteViewRender = new AVChatSurfaceViewRenderer(YXCallActivity.this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification of this app, including any notice posted for this same
        // incoming call.
        notificationManager.cancelAll();
        // Starts in the ringing layout: answer, hang-up and open-door buttons are visible, and the
        // in-call controls and video area are hidden until answer_btn is pressed.
        call_after.setVisibility(View.GONE);
        call_before.setVisibility(View.VISIBLE);
        video_frame.setVisibility(View.GONE);
        // The caption says video or voice call depending on the call type stored by the
        // controller, with the device description in front.
        if (YunXinServiceController.avChatType == AVChatType.VIDEO) {
            devices_text.setText(YunXinServiceController.mCallDevDes + "邀请您进行视频通话");
        } else {
            devices_text.setText(YunXinServiceController.mCallDevDes + "邀请您进行语音通话");
        }

        // Asks for both permissions up front so the first button press is less likely to stop at a
        // prompt; both results are ignored here because onClick checks again.
        new RTPermission.Builder()
                .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .start(this, new OnPermissionResultListener() {
                    @Override
                    public void onAllGranted(String[] permissions) {

                    }

                    @Override
                    public void onDeined(String[] permissions) {
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the call-state, remote hang-up and control observers; onDestroy unregisters
        // the same three objects.
        registerObserves(true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Video preview and capture are only started for video calls (in callSnswer), so they are
        // only stopped for that type.
        if (YunXinServiceController.avChatType == AVChatType.VIDEO){
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }
        try {
            // avChatData is only present if the controller stored an incoming call. Hanging up by
            // its chat id tells the other side the call ended, whether or not it was answered.
            if (YunXinServiceController.avChatData != null) {
                AVChatManager.getInstance().hangUp2(YunXinServiceController.avChatData.getChatId(), new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        SysLog.e(TAG, "成功挂断了网易云信：");
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.d(TAG, "hangup onFailed->" + i);

                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SysLog.d(TAG, "hangup onException->" + throwable);

                    }

                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // RTC is turned off after the hang-up request is issued, so the hang-up is sent before the
        // engine is disabled.
        AVChatManager.getInstance().disableRtc();
        if (keyguardLock != null) {//通话结束恢复锁屏
            keyguardLock.reenableKeyguard();
        }

        registerObserves(false);

        stopAlarm();
        // Resets the controller's static call state so the next incoming call does not see this
        // call's type, id, accounts or device text.
        YunXinServiceController.avChatData = null;
        YunXinServiceController.avChatType = AVChatType.UNKNOWN;
        YunXinServiceController.AVChatId = 0;
        YunXinServiceController.isToYXActivity = false;
        YunXinServiceController.isToFirstYXActivity = false;
        YunXinServiceController.accounts = null;
        YunXinServiceController.mCallDevDes = "";
        YunXinServiceController.mCallUid = "";
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Request code 100 is the code used by requestCallPermissions; every other code goes
            // to the superclass.
            case 100: {
                // Both permissions start at 0, which is PERMISSION_GRANTED, so a permission
                // missing from the result arrays counts as granted. For example, a result holding
                // only RECORD_AUDIO = -1 gives audio -1 and camera 0, which is the denied branch.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.RECORD_AUDIO, 0);
                perms.put(Manifest.permission.CAMERA, 0);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.RECORD_AUDIO) == 0 && perms.get(Manifest.permission.CAMERA) == 0) {
                    if (startForCheckPermissions) {
                        startForCheckPermissions = false;
                    }
                } else {
                    // Permission Denied
                    if (startForCheckPermissions) {
                        startForCheckPermissions = false;
                    } else {
                        finish();
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }
    private void stopAlarm(){
        // Order follows MediaPlayer's state rules: stop, then reset to idle, then release the
        // native player, then drop the reference so a second call does nothing.
        if (mMediaPlayer!=null){
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    private void startAlarm() {
        try {
            // create() returns null when the raw resource cannot be prepared; in that case there
            // is simply no ringtone.
            mMediaPlayer = MediaPlayer.create(this, R.raw.open);
            if (mMediaPlayer == null) return;
            // Looping keeps it ringing until stopAlarm runs, which happens on a successful answer,
            // on hang-up or in onDestroy.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onClick(final View view) {
        // Every click runs a permission request first, and the button's action runs only in
        // onAllGranted, so the view is captured as final for the callback.
        new RTPermission.Builder()
                .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .start(this, new OnPermissionResultListener() {
                    @Override
                    public void onAllGranted(String[] permissions) {
                        switch (view.getId()){
                            case R.id.answer_hang_up_btn:
                            case R.id.hang_up_btn:
                                hangUp();
                                break;
                            case R.id.answer_open_door_btn:
                            case R.id.open_door_btn:
                                opendoor();
                                break;
                            // Switches to the in-call layout before accepting; callSnswer then
                            // sets the caption and the placeholder image.
                            case R.id.answer_btn:
                                call_before.setVisibility(View.GONE);
                                call_after.setVisibility(View.VISIBLE);
                                callSnswer();
                                break;
                            case R.id.hang_free_btn:
                                setSpeaker();
                                break;
                            case R.id.mute_set_btn:
                                setMute();
                                break;
                        }
                    }

                    @Override
                    public void onDeined(String[] permissions) {
                        // Only the two hang-up buttons still work when permission is denied, so
                        // the user is never stuck on the call screen.
                        if (view.getId() == R.id.answer_hang_up_btn || view.getId() == R.id.hang_up_btn) {
                            hangUp();//未授权也要能挂断
                        }
                    }
                });

    }
    public void opendoor() {
        // OkGo's execute() is a blocking HTTP call, so the request runs on a new thread and
        // results are shown through shortToastOnUI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String loginFlag=SharedPrefData.getString("LOGIN_H5_SUC","");
                // The login flag picks the backend. "2" uses a request carrying device id, IMEI,
                // call vid and user id, and success is code 200. Any other value posts only the
                // device id with the stored cookie string as X-Auth-Token, and success is code 0.
                if ("2".equals(loginFlag)){
                    String uid = SharedPrefData.getString("h5_user_id","");
                    String imei = SharedPrefData.getString("ZJG_IMIE","");
                    SysLog.e(TAG,"开门时的uid为："+uid+"开门的设备ID为："+YunXinServiceController.mCallUid);
                    Response response = null;
                    try {
                        response = OkGo.<String>post("https://base.doorapp.example/ci/user/opendoor/media")
                                .params("did", YunXinServiceController.mCallUid)
                                .params("imei", imei)
                                .params("vid",YunXinServiceController.zjgYXVid)
                                .params("uid",uid)
                                .execute();
                        try {
                            // A null conversion result, a non-success code, a conversion error or
                            // a request exception all show the same failure toast.
                            YXOpenDoorResult openDoorResult = new YXOpenDoorConvert().convertResponse(response);
                            if (openDoorResult != null) {
                                if (200==openDoorResult.getCode()) {
                                    AppUtil.shortToastOnUI("开门成功！");
                                }else {
                                    AppUtil.shortToastOnUI("开门失败！");
                                }
                            } else {
                                AppUtil.shortToastOnUI("开门失败！");
                            }
                        } catch (Throwable throwable) {
                            AppUtil.shortToastOnUI("开门失败！");
                            throwable.printStackTrace();
                        }
                    } catch (Exception e) {
                        AppUtil.shortToastOnUI("开门失败！");
                        e.printStackTrace();
                    }

                } else {
                    String mToken = SharedPrefData.getString("h5_cookie_string", "");
                    SysLog.e(TAG, "开门的设备ID为：" + YunXinServiceController.mCallUid);
                    Response response = null;
                    try {
                        response = OkGo.<String>post("https://community.doorapp.example/community/opendoor/media/or")
                                .headers("X-Auth-Token", mToken)
                                .params("deviceId", YunXinServiceController.mCallUid)
                                .execute();
                        try {
                            YXOpenDoorResult openDoorResult = new YXOpenDoorConvert().convertResponse(response);
                            if (openDoorResult != null) {
                                // The code is turned into a string and compared with "0", so only
                                // a code whose text form is exactly "0" counts as success.
                                if ("0".equals(""+openDoorResult.getCode())) {
                                    AppUtil.shortToastOnUI("开门成功！");
                                }else {
                                    AppUtil.shortToastOnUI("开门失败！");
                                }
                            } else {
                                AppUtil.shortToastOnUI("开门失败！");
                            }
                        } catch (Throwable throwable) {
                            AppUtil.shortToastOnUI("开门失败！");
                            throwable.printStackTrace();
                        }
                    } catch (Exception e) {
                        AppUtil.shortToastOnUI("开门失败！");
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Returns true when the permissions needed for the call type are already granted (or the OS is
     * below Android M, where install-time grants apply). Otherwise it starts a request or a dialog
     * and returns false; the answer arrives later in onRequestPermissionsResult with code 100.
     */
    boolean requestCallPermissions(AVChatType callType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (callType == AVChatType.VIDEO) {
            // The dialog title is built from what addPermission reported. Both missing gives the
            // microphone-and-camera wording, only audio missing closes the bracket after
            // microphone, and only camera missing replaces the title with the camera-only text.
            String title = "您需要在设置中打开权限（麦克风";
            List<String> permissionList = new ArrayList<>();
            List<String> notGrantedPermissions = new ArrayList<>();
            if (!addPermission(permissionList, Manifest.permission.RECORD_AUDIO)) {
                notGrantedPermissions.add("RecordAudio");
            }

            if (!addPermission(permissionList, Manifest.permission.CAMERA)) {
                notGrantedPermissions.add("Camera");
            }
            // permissionList holds every ungranted permission, while notGrantedPermissions holds
            // only those for which no rationale should be shown. A dialog is shown only when the
            // second list is non-empty; otherwise the system prompt is requested directly.
            if (permissionList.size() > 0) {
                if (notGrantedPermissions.size() > 0) {
                    if (notGrantedPermissions.size() > 1) {
                        title += "，相机）";
                    } else {
                        if (notGrantedPermissions.get(0).equals("RecordAudio")) {
                            title += ")";
                        } else if (notGrantedPermissions.get(0).equals("Camera")) {
                            title = "您需要在设置中打开权限（相机)";
                        }
                    }

                    new AlertDialog.Builder(this)
                            .setMessage(title)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(permissionList.toArray(new String[permissionList.size()]),
                                            100);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling the explanation dialog closes the call screen,
                                    // since the call cannot run without these permissions.
                                    finish();
                                }
                            })
                            .create()
                            .show();
                    return false;
                } else {
                    requestPermissions(permissionList.toArray(new String[permissionList.size()]),
                            100);
                    return false;
                }

            }
            return true;
        } else if (callType == AVChatType.AUDIO) {
            // For audio calls only the microphone matters. If the system says a rationale should
            // be shown, the prompt is requested directly; otherwise the explanation dialog comes
            // first.
            if ((checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("您需要在设置中打开权限（麦克风)")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create()
                            .show();

                }
                return false;
            } else {
                return true;
            }
        }
        // Any call type other than video or audio is treated as not permitted.
        return false;
    }
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Returns false only when the permission is missing and no rationale should be shown. A
        // missing permission that has a rationale returns true but is still added to the list to
        // request.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }

        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the call screen cannot be dismissed without hanging up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public void setSpeaker(){
        try {
            AVChatManager avChatManager = AVChatManager.getInstance();
            SysLog.e(TAG, "是否设置为免提0000000：" + avChatManager.speakerEnabled()+"：："+"时间戳：："+System.currentTimeMillis());
                // Toggles closer than 3000 ms apart are rejected with a toast. For example, with
                // the last toggle at 10000 ms, a press at 12500 ms is refused and one at 13000 ms
                // is accepted. lastSetSpeaker is only updated when a toggle goes through.
                if (lastSetSpeaker > 0 && ((System.currentTimeMillis() - lastSetSpeaker) < 3000)) {
                    AppUtil.shortToast("操作太频繁");
                    return;
                }
                // The new state is the opposite of what the SDK currently reports, so the button
                // stays in step with the real speaker state even if something else changed it.
                if (avChatManager.speakerEnabled()) {

                    AVChatManager.getInstance().setSpeaker(false);
                    isSpeakerFlag = true;
                    hang_free_btn.setSelected(false);
                } else {

                    AVChatManager.getInstance().setSpeaker(true);
                    isSpeakerFlag = false;
                    hang_free_btn.setSelected(true);
                }
            lastSetSpeaker = System.currentTimeMillis();
        }catch (Exception e){
            e.printStackTrace();
        }
        SysLog.e(TAG, "是否设置为免提11111：" + isSpeakerFlag+"：："+"时间戳：："+System.currentTimeMillis());

    }

    public void setMute() {
        SysLog.e(TAG, "是否设置为静音：" + isMuteFlag);
        // isMuteFlag holds the action for the next call, not the current state. It starts false,
        // so the first call (made on a successful answer) unmutes and sets it true, and the next
        // button press mutes.
        if (isMuteFlag) {//是否静音        true就是需要设置静音       false 就是不需要设置静音
            AVChatManager.getInstance().setMicrophoneMute(true);//是否静音 true 就设置为静音
            boolean microphoneMute = AVChatManager.getInstance().isMicrophoneMute();
            // The flag and button change only if the SDK reports the requested state, so a failed
            // change leaves the next press repeating the same action.
            if (microphoneMute) {
                isMuteFlag = false;
                mute_set_btn.setSelected(true);
            }
        } else {
            AVChatManager.getInstance().setMicrophoneMute(false);
            boolean microphoneMute = AVChatManager.getInstance().isMicrophoneMute();
            if (!microphoneMute) {
                isMuteFlag = true;
                mute_set_btn.setSelected(false);
            }
        }

    }

    private void callSnswer() {
        // RTC and, for video calls, capture and preview must be enabled before accept2. The second
        // enableRtc passes the server addresses from AVPrivatizationConfig.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableRtc(AVPrivatizationConfig.getServerAddresses(this));  //使用私有化配置
        // Turns on frame filtering, which routes frames through onAudioFrameFilter and
        // onVideoFrameFilter in the state observer.
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        if (YunXinServiceController.avChatType == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }

        AVChatManager.getInstance().accept2(YunXinServiceController.AVChatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                SysLog.e(TAG, "通话成功");
                stopAlarm();
                // After the call connects, the ringtone stops, the speaker is turned on with its
                // button shown selected, and setMute makes sure the microphone is unmuted.
                AVChatManager.getInstance().setSpeaker(true);
                setSpeakerFlag = false;
                hang_free_btn.setSelected(true);
                setMute();
            }

            @Override
            public void onFailed(int i) {
                // Code -1 is reported as a local audio/video start failure and every other code as
                // a connection failure. Both end the call through hangUp.
                if (i == -1) {
                    AppUtil.shortToastOnUI("本地音视频启动失败!");
                } else {
                    AppUtil.shortToastOnUI("建立连接失败!");
                }
                hangUp();
            }

            @Override
            public void onException(Throwable throwable) {
                hangUp();
                AppUtil.shortToastOnUI("通话失败!" + throwable);

            }
        });
        // These UI changes run right after accept2 is issued, without waiting for its result. The
        // placeholder image stays until the first remote video frame arrives.
        audio_img.setVisibility(View.VISIBLE);
        video_frame.setVisibility(View.GONE);
        if (YunXinServiceController.avChatType == AVChatType.VIDEO) {
            devices_text.setText("正在与" + YunXinServiceController.mCallDevDes + "进行视频通话");
        } else {
            audio_img.setVisibility(View.VISIBLE);
            devices_text.setText("正在与" + YunXinServiceController.mCallDevDes + "进行语音通话");
        }

    }
    public void releaseVideo() {
        if (!isReleasedVideo) {
            // For audio calls nothing is stopped and the flag stays false, since no preview was
            // started.
            if (YunXinServiceController.avChatType != AVChatType.AUDIO) {
                isReleasedVideo = true;
                AVChatManager.getInstance().stopVideoPreview();
                AVChatManager.getInstance().disableVideo();
            }
        }
    }
    /**
     * Only local work happens here; finish() leads to onDestroy, which sends the SDK hang-up and
     * clears the shared call state.
     */
    private void hangUp(){
        try {
            stopAlarm();
            releaseVideo();
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void addIntoLargeSizePreviewLayout(SurfaceView surfaceView) {
        // A View can only have one parent, so the renderer is detached first; otherwise adding it
        // to video_frame would throw.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        // After video is released, or on an audio call, the renderer is not attached, so a late
        // user-joined event cannot bring back video.
        if (!isReleasedVideo) {
            if (YunXinServiceController.avChatType != AVChatType.AUDIO) {
                video_frame.removeAllViews();
                video_frame.addView(surfaceView);
                surfaceView.setZOrderMediaOverlay(false);
            }
        }
    }

    private void registerObserves(boolean register) {
        // The same observer objects are passed for registering and unregistering, so they must
        // stay the same field instances for removal to work.
        AVChatManager.getInstance().observeAVChatState(avChatStateObserverLite, register);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
    }
    /**
     * Fires when the other side hangs up; the call screen is closed the same way as a local
     * hang-up.
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent aVChatCommonEvent) {
            SysLog.e(TAG, "接收到被叫端挂断的回调！！");
            AppUtil.shortToastOnUI("对方已经挂断!");
            hangUp();
        }
    };
    AVChatStateObserverLite avChatStateObserverLite = new AVChatStateObserverLite() {


        public void onUserJoined(String account) { /* 用户加入 */
            SysLog.e(TAG, "网易云信被叫端接听："+account);
            // Binds the joined account's remote video to remoteViewRender and puts it in
            // video_frame. The frame stays hidden until onFirstVideoFrameAvailable.
            AVChatManager.getInstance().setupRemoteVideoRender(account, remoteViewRender, false, 2);
            addIntoLargeSizePreviewLayout(remoteViewRender);
        }


        public void onConnectionTypeChanged(int netType) { /* 网络连接类型变化 */

            Log.e(TAG, "本地网络发生变化");
        }


        public void onAudioDeviceChanged(int device, Set<Integer> candidates, boolean isAuto) { /* 音频设备变化 */

        }


        public boolean onAudioFrameFilter(AVChatAudioFrame frame) { /* 音频数据回调通知 */
            return false;
        }


        public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) { /* 视频数据回调通知 */
            return false;
        }


        public void onLiveEvent(int event) { /* 推流事件通知 */

        }


        // The first remote video frame swaps the audio placeholder for the video area.
        public void onFirstVideoFrameAvailable(String account) { /* 首帧视频帧回调通知 */
            audio_img.setVisibility(View.GONE);
            video_frame.setVisibility(View.VISIBLE);
            SysLog.e(TAG, "视频通话是的呼叫账号："+account);
        }


        public void onFirstVideoFrameRendered(String account) { /* 首帧视频接收显示回调通知 */
            SysLog.e(TAG, "视频通话是的呼叫账号1111："+account);
        }


        public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) { /* 视频分辨率变化通知 */
            SysLog.e(TAG, "视频通话是的呼叫账号2222："+account);
        }


        public void onVideoFpsReported(String account, int fps) { /* 视频帧率状态 */
            SysLog.e(TAG, "视频通话是的呼叫账号3333："+account);
        }


        public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) { /* 说话者音量通知 */

        }


        public void onSessionStats(AVChatSessionStats sessionStats) { /* 音视频通信的丢包率和往返延时信息统计 */

        }


        public void onCallEstablished() { /* 通话建立通知 */

        }


        public void onUserLeave(String account, int event) { /* 用户断开 */

        }


        public void onNetworkQuality(String user, int quality, AVChatNetworkStats stats) { /* 网络状况反馈 */

        }


        public void onDeviceEvent(int code, String desc) { /* 音视频设备事件通知 */

        }


        public void onProtocolIncompatible(int status) { /* 协议不兼容通知 */

        }


        public void onDisconnectServer(int event) { /* 与服务器连接断开 */
        }


        public void onJoinedChannel(int event, String audioFile, String videoFile, int elapsed) { /* 加入房间通知 */

        }


        public void onLeaveChannel() { /* 离开房间通知 */

        }
    };

    Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
            // Control notifications are only logged.
            Log.e(TAG, "netCallControlNotification>>" + netCallControlNotification.getControlCommand() + "<<");
        }
    };
    private static class YXTokenResult extends HttpResult {

        String result;
    }
}
