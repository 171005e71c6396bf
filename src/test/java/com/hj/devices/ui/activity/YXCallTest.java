/*
 * Robolectric tests drive the door-phone call flow of YunXinServiceController and YXCallActivity
 * from IM login through ringing, answering, speaker, mute, door opening and hang-up. login stores
 * an H5 login flag and user data in SharedPrefData and waits for the IM client to report LOGINED.
 * ring makes a far-side account place a call, then builds the activity from the intent the
 * controller started. click and awaitToast press a view and run the main looper until results
 * appear. Static fields of the controller and stored preferences outlive a test, so setUp resets
 * them and ends leftover calls, and tearDown destroys the screen and logs out.
 */
package com.hj.devices.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hj.devices.R;
import com.hj.devices.TestBackend;
import com.hj.devices.controller.YunXinServiceController;
import com.hj.devices.utils.SharedPrefData;
import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;

/** 门口机视频通话（网易云信）：IM 登录、来电、接听、挂断、免提、静音、开门 */
@RunWith(RobolectricTestRunner.class)
public class YXCallTest {
    /**
     * The same singleton serves every test, which is why tearDown logs it out and setUp resets its
     * static flags.
     */
    private final YunXinServiceController yx = YunXinServiceController.getInstance();
    /**
     * Filled by the create listener set in setUp with every MediaPlayer made during a test; in
     * these tests index 0 is the ringtone.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Set by ring and used by tearDown, which drives this screen to destroy if the test has not
     * already done so.
     */
    private ActivityController<YXCallActivity> screen;
    /**
     * Drawn from System.nanoTime() % 1000000, so it lies in 0..999999 and differs between tests;
     * with uid 4711, login("2") expects account U4711 and login("1") expects m1384711.
     */
    private String uid;

    @Before
    public void setUp() {
        TestBackend.start();
        NIMClient.getService(AuthService.class).logout();
        AVChatManager.farSide("door01", null, null, null); // 上一测试失败时残留的通话
        AVChatManager.farSide("door02", null, null, null);
        // These static flags persist across tests in the same JVM, so each test starts with both
        // set to false.
        YunXinServiceController.isToYXActivity = false;
        YunXinServiceController.isToFirstYXActivity = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Each data source gets a 2000 ms length and a preparation delay of 0, so the ringtone can
        // prepare and play at once under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        uid = "" + (System.nanoTime() % 1000000);
    }

    @After
    public void tearDown() {
        // Tests that already destroyed the screen themselves are skipped here, so its lifecycle is
        // not driven a second time.
        if (screen != null && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        yx.outLogin();
    }

    @Test
    public void imLoginForBothH5LoginTypesWithReloginWatchAndLogout() throws Exception {
        login("2");
        assertEquals("U" + uid, SharedPrefData.getString("YX_ACCOUNT", ""));
        // The expected token is fetched directly from the imToken endpoint for the same uid, so
        // the stored YX_TOKEN must equal what the server hands out.
        String serverToken = new JSONObject(OkGo.<String>post("http://api.vendor.example/ci/user/imToken").params("uid", uid)
                .execute().body().string()).getJSONObject("result").getString("imToken");
        assertEquals(serverToken, SharedPrefData.getString("YX_TOKEN", ""));
        // 掉线后，定时检查用保存的账号重新登录
        NIMClient.getService(AuthService.class).logout();
        // The private relogin task is read by reflection and run by hand instead of waiting for
        // its timer.
        TimerTask watch = (TimerTask) field("mTimerTask");
        assertNotNull(watch);
        watch.run();
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        yx.outLogin();
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        // The default "x" shows the key was written as an empty string, not merely left absent.
        assertEquals("", SharedPrefData.getString("YX_TOKEN", "x"));
        // Logging out also drops the relogin task.
        assertNull(field("mTimerTask"));

        login("1");
        assertEquals("m138" + uid, SharedPrefData.getString("YX_ACCOUNT", ""));
        assertFalse(SharedPrefData.getString("YX_TOKEN", "").isEmpty());
    }

    @Test
    public void incomingVideoCallOpensTheCallScreenAndRings() throws Exception {
        login("2");
        // The extra reads vid&description&deviceId: v9 goes to zjgYXVid, 1号门口机 into the screen
        // text, and D001 to mCallUid.
        YXCallActivity a = ring("door01", AVChatType.VIDEO, "v9&1号门口机&D001", null);
        assertEquals("1号门口机邀请您进行视频通话", text(a));
        assertEquals("D001", YunXinServiceController.mCallUid);
        assertEquals("v9", YunXinServiceController.zjgYXVid);
        assertEquals(View.VISIBLE, a.findViewById(R.id.call_before).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.call_after).getVisibility());
        assertEquals(1, players.size());
        // The single player plays R.raw.open and loops until the call is answered or ended.
        assertEquals(R.raw.open, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());
    }

    @Test
    public void answerShowsRemoteVideoAndBothHangUpButtonsCloseAndReset() throws Exception {
        login("2");
        YXCallActivity a = ring("door01", AVChatType.VIDEO, "v9&1号门口机&D001", null);
        click(a, R.id.answer_btn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.call_after).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.call_before).getVisibility());
        assertEquals("正在与1号门口机进行视频通话", text(a));
        FrameLayout video = a.findViewById(R.id.video_frame);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.getChildAt(0) instanceof AVChatSurfaceViewRenderer);
        assertEquals(View.GONE, a.findViewById(R.id.audio_img).getVisibility());
        // Answering has stopped and released the ringtone player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        click(a, R.id.answer_hang_up_btn);
        assertTrue(a.isFinishing());
        // The lifecycle is driven to destroy before checking that the controller's static call
        // data is cleared and the speaker is off.
        screen.pause().stop().destroy();
        assertNull(YunXinServiceController.avChatData);
        assertEquals(AVChatType.UNKNOWN, YunXinServiceController.avChatType);
        assertEquals("", YunXinServiceController.mCallDevDes);
        assertFalse(AVChatManager.getInstance().speakerEnabled());
        // 第二次来电，未接听直接挂断
        a = ring("door01", AVChatType.VIDEO, "v10&1号门口机&D001", null);
        click(a, R.id.hang_up_btn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void screenOffCallWithoutExtraAndDeniedPermissionsHangsUpAndRelocks() throws Exception {
        login("2");
        Application app = RuntimeEnvironment.getApplication();
        // A non-interactive screen makes the call arrive while the device is off; the lock is
        // expected to be disabled while the call shows.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        YXCallActivity a = ring("door01", AVChatType.VIDEO, null, null); // 没有附加信息的来电也打开通话界面
        // The test reads the lock through its own newKeyguardLock call and relies on it reflecting
        // the state the activity set.
        ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(
                ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t"));
        assertFalse(lock.isEnabled());
        click(a, R.id.hang_up_btn); // 未授权也能挂断
        assertTrue(a.isFinishing());
        screen.pause().stop().destroy();
        assertTrue(lock.isEnabled()); // 通话结束恢复锁屏
    }

    @Test
    public void speakerRefusedWithin3sAndMuteToggles() throws Exception {
        login("2");
        YXCallActivity a = ring("door01", AVChatType.VIDEO, "v9&1号门口机&D001", null);
        click(a, R.id.answer_btn);
        View speaker = a.findViewById(R.id.hang_free_btn), mute = a.findViewById(R.id.mute_set_btn);
        // Answering turns the speaker on and marks its button selected.
        assertTrue(AVChatManager.getInstance().speakerEnabled());
        assertTrue(speaker.isSelected());
        click(a, R.id.hang_free_btn);
        assertFalse(AVChatManager.getInstance().speakerEnabled());
        assertFalse(speaker.isSelected());
        // No time passes between the two taps, so the second is refused with a toast and the
        // speaker stays off.
        click(a, R.id.hang_free_btn);
        assertEquals("操作太频繁", ShadowToast.getTextOfLatestToast());
        assertFalse(AVChatManager.getInstance().speakerEnabled());
        assertFalse(mute.isSelected());
        click(a, R.id.mute_set_btn);
        assertTrue(AVChatManager.getInstance().isMicrophoneMute());
        assertTrue(mute.isSelected());
        click(a, R.id.mute_set_btn);
        assertFalse(AVChatManager.getInstance().isMicrophoneMute());
        assertFalse(mute.isSelected());
    }

    @Test
    public void openDoorAsType2UserBeforeAndAfterAnswering() throws Exception {
        // The backend's door response carries D001, the same device id as the call's extra.
        TestBackend.feed("door", "{\"deviceId\":\"D001\"}");
        login("2");
        // Door opening for an H5 login of type 2 runs with an IMEI stored under ZJG_IMIE.
        SharedPrefData.putString("ZJG_IMIE", "imei-1");
        YXCallActivity a = ring("door01", AVChatType.VIDEO, "v9&1号门口机&D001", null);
        click(a, R.id.open_door_btn);
        // Door opening answers from another thread, so the result toast is polled for instead of
        // read straight after the click.
        assertEquals("开门成功！", awaitToast());
        click(a, R.id.answer_btn);
        click(a, R.id.answer_open_door_btn);
        assertEquals("开门成功！", awaitToast());
    }

    @Test
    public void type1AudioCallUnknownDoorFailsAndRemoteHangUpCloses() throws Exception {
        login("1");
        SharedPrefData.putString("h5_cookie_string", "cookie-1");
        // With no extra string the description and device id come from the ext map, so the text
        // shows 2号门口机.
        YXCallActivity a = ring("door02", AVChatType.AUDIO, null, ext("2号门口机", "D404"));
        assertEquals("2号门口机邀请您进行语音通话", text(a));
        click(a, R.id.answer_btn);
        assertEquals("正在与2号门口机进行语音通话", text(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_img).getVisibility());
        click(a, R.id.answer_open_door_btn);
        assertEquals("开门失败！", awaitToast());
        // A far-side call with a null type ends the active call from the door's side; the idle
        // that follows delivers the hang-up, which shows a toast and finishes the screen.
        assertTrue(AVChatManager.farSide("door02", null, null, null) > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("对方已经挂断!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void type1OpenDoorSendsTheTokenAsHeader() throws Exception {
        TestBackend.feed("door", "{\"deviceId\":\"D002\"}");
        login("1");
        SharedPrefData.putString("h5_cookie_string", "cookie-1");
        YXCallActivity a = ring("door02", AVChatType.AUDIO, null, ext("2号门口机", "D002"));
        click(a, R.id.open_door_btn);
        assertEquals("开门成功！", awaitToast());
        // 没有登录凭证，服务器拒绝
        SharedPrefData.putString("h5_cookie_string", "");
        click(a, R.id.open_door_btn);
        assertEquals("开门失败！", awaitToast());
    }

    @Test
    public void noImTokenFromServerMeansNoImLogin() throws Exception {
        SharedPrefData.putString("LOGIN_H5_SUC", "2");
        SharedPrefData.putString("h5_user_id", "");
        yx.login();
        // Login is expected to fail, so there is no status to poll; a fixed wait and one idle give
        // it time to finish.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SharedPrefData.getString("YX_TOKEN", ""));
        assertFalse(NIMClient.getStatus() == StatusCode.LOGINED);
        // With the app not logged in, the far-side call is not delivered and returns -1.
        assertEquals(-1, AVChatManager.farSide("door01", AVChatType.VIDEO, "v9&1号门口机&D001", null));
    }

    /** H5 登录（2 智家狗 / 1 设备管理平台）后登录云信，等到登录回调送达 */
    private void login(String flag) throws Exception {
        SharedPrefData.putString("LOGIN_H5_SUC", flag);
        SharedPrefData.putString("h5_user_id", uid);
        SharedPrefData.putString("h5_user_phone", "138" + uid);
        yx.login();
        // Polls up to 250 times at 20 ms, about 5 s, for LOGINED.
        for (int i = 0; i < 250 && NIMClient.getStatus() != StatusCode.LOGINED; i++) Thread.sleep(20);
        // The short extra wait lets the login callback be posted to the main looper before it is
        // idled.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
    }

    /** 门口机呼叫：来电送达后打开的通话界面 */
    private YXCallActivity ring(String account, AVChatType type, String extra, Map<String, Object> ext) {
        assertTrue(AVChatManager.farSide(account, type, extra, ext) > 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // The controller must have started YXCallActivity; setup() then runs it through create,
        // start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YXCallActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(YXCallActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Builds the call's extension map with the keys des and id, read when the call has no extra
     * string.
     */
    private static Map<String, Object> ext(String des, String id) {
        Map<String, Object> m = new HashMap<>();
        m.put("des", des);
        m.put("id", id);
        return m;
    }

    private static void click(YXCallActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the click's main-thread work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(YXCallActivity a) {
        return ((TextView) a.findViewById(R.id.devices_text)).getText().toString();
    }

    /** 等开门线程的结果提示 */
    private static String awaitToast() throws InterruptedException {
        // Waits up to 250 rounds of 20 ms for a toast beyond those already shown; if none appears
        // the previous latest text, or null, is returned and the caller's assertion fails on it.
        int before = ShadowToast.shownToastCount();
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private Object field(String name) throws Exception {
        // Reads a private field of the controller singleton by name; renaming the field makes this
        // throw NoSuchFieldException.
        Field f = YunXinServiceController.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(yx);
    }
}
