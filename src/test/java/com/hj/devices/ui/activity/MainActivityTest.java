/*
 * Drives `MainActivity` the way its H5 page would. Before each test the activity is set up, and
 * the test keeps the WebView inside the `X5WebView` in `main_web_fl` plus the `AndroidJsInterface`
 * object registered on it. Tests call that object's methods directly, then check what the page
 * received (last loaded URL, where `javascript:` callbacks land, or the last evaluated script),
 * toasts, dialogs, started intents and `SharedPrefData` values. Answers that come back from other
 * threads or the network are awaited with `waitFor`, which polls real time while running the main
 * looper. `login` goes through the JS login methods and waits until `NIMClient` reports `LOGINED`.
 */
package com.hj.devices.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlertMsgActivity;
import com.hj.devices.R;
import com.hj.devices.TestBackend;
import com.hj.devices.controller.YunXinServiceController;
import com.hj.devices.ui.widget.X5WebView;
import com.hj.devices.utils.ImageUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.wxapi.WXPayEntryActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yaokantv.yaokansdk.manager.Yaokan;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页（H5外壳）：启动 MainActivity，像H5页面那样直接调用 AndroidJsInterface，读页面收到的 javascript: 回调、提示和存储 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Flat user payload for `loginUserData`; tests expect `memberId` to become `h5_user_id` and
     * `phone` to become `h5_user_phone`.
     */
    private static final String USER_A = "{\"phone\":\"13800000001\",\"memberId\":\"m-1001\"}";
    /**
     * Nested payload for `loginZJGUserData`; tests expect `id` 77 in `h5_user_id`, the token in
     * `ZJG_IMIE` and IM account "U77".
     */
    private static final String USER_B = "{\"user\":{\"id\":\"77\",\"token\":\"zjg-token-77\",\"phone\":\"13900000002\"}}";
    private Application app;
    private MainActivity main;
    private WebView web;
    private MainActivity.AndroidJsInterface js;

    @Before
    public void startMain() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Logging out first means every test starts with IM not logged in, so `login`'s wait for
        // `LOGINED` and the exit tests' not-`LOGINED` checks are not satisfied by an earlier
        // test's state.
        NIMClient.getService(AuthService.class).logout(); // 每个测试如新启动：云信未登录
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Relies on the layout: the `X5WebView` is child 0 of `main_web_fl`, and its `getView` is
        // the platform WebView that the shadow methods below inspect.
        web = (WebView) ((X5WebView) ((FrameLayout) main.findViewById(R.id.main_web_fl)).getChildAt(0)).getView();
        // Takes the object registered under the name the page uses, so tests call its methods
        // without running any JavaScript.
        js = (MainActivity.AndroidJsInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface");
    }

    /**
     * Callbacks to the page are made through `loadUrl("javascript: ...")`, so this returns either
     * the last page opened or the last callback sent.
     */
    private String page() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String pref(String key) {
        return SharedPrefData.getString(key, "");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At most 500 rounds of 20 ms, about 10 s of real time; the final assert makes a timeout fail
     * the test instead of passing silently.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void login(String user, boolean zjg) throws InterruptedException {
        if (zjg) js.loginZJGUserData(user);
        else js.loginUserData(user);
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
    }

    @Test
    public void startLoadsHouseholdPageWithJsInterfaceAndKeepsPageToken() {
        assertEquals("http://h5.example/household", page());
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());
        // Finishing the page load makes the activity evaluate a script to read the stored token.
        // The test answers that callback with a JSON string whose content is itself a JSON object,
        // so the activity must decode twice to reach tok-9.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://h5.example/household");
        // 页面载入后读取 localStorage 中的登录令牌
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"value\\\":\\\"tok-9\\\"}\"");
        assertEquals("tok-9", pref("h5_cookie_string"));
        // 带原生接口的 WebView 只打开自己的页面和给它摄像头；其他网站交给浏览器
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/x"));
        assertEquals("https://other.example/x", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("http://h5.example/household", page());
        // A same-site URL, here with a fragment, is loaded in the WebView itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.example/household#/notice");
        assertEquals("http://h5.example/household#/notice", page());
        // Camera access is granted to the page's own origin and denied to a foreign one.
        assertEquals("granted", askCamera("http://h5.example/"));
        assertEquals("denied", askCamera("https://other.example/"));
    }

    /**
     * Builds a video-capture permission request for the given origin and records which of `grant`
     * or `deny` the chrome client called; "" means neither was called synchronously.
     */
    private String askCamera(String origin) {
        String[] answer = {""};
        shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer[0] = "granted"; }
            public void deny() { answer[0] = "denied"; }
        });
        return answer[0];
    }

    @Test
    public void loginStoresUserLogsInToImStartsSdksAndRunsPendingJump() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A pending jump stored before login; after login it is sent to the page as a `jump2Page`
        // call and the stored value is emptied.
        SharedPrefData.putString("jpush_jump_page_url", "notice/12");
        login(USER_A, false);
        assertEquals("m-1001", pref("h5_user_id"));
        assertEquals("13800000001", pref("h5_user_phone"));
        assertEquals("1", pref("LOGIN_H5_SUC"));
        // The IM account that logged in is the one the app stored in `YX_ACCOUNT`.
        assertEquals(pref("YX_ACCOUNT"), NIMClient.getService(AuthService.class).account());
        idle();
        assertEquals("javascript: h5Interface.jump2Page('notice/12')", page());
        assertEquals("", pref("jpush_jump_page_url"));
        // Only looper time is advanced here, so SDK starts the activity scheduled with delays
        // after login run now, and `Yaokan.isInit` can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // 机智云5秒、遥看10秒后启动
        assertTrue(Yaokan.instance().isInit());
        js.exitUserLogin();
        // Second login, on the ZJG path after an exit; `LOGIN_H5_SUC` then reads "2" instead of
        // the "1" from the first path.
        login(USER_B, true);
        assertEquals("77", pref("h5_user_id"));
        assertEquals("2", pref("LOGIN_H5_SUC"));
        assertEquals("zjg-token-77", pref("ZJG_IMIE"));
        assertEquals("U77", NIMClient.getService(AuthService.class).account());
    }

    @Test
    public void exitClearsLoginStateNotificationsAndImForBothPlatforms() throws Exception {
        // Two cache entries set before login: after exit `houseId` is cleared but `User-Agree` is
        // kept, so exit clears cache entries selectively.
        js.setCache("{\"name\":\"houseId\",\"value\":\"h-1\"}");
        js.setCache("{\"name\":\"User-Agree\",\"value\":\"1\"}");
        login(USER_A, false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification lets the test show that exit cancels notifications, leaving a
        // count of 0.
        nm.notify(1, new Notification.Builder(app).setContentTitle("推送").build());
        js.exitUserLogin();
        assertNotEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals("", pref("houseId"));
        assertEquals("1", pref("User-Agree"));
        assertEquals("", pref("h5_user_id"));
        assertEquals("0", pref("LOGIN_H5_SUC"));
        assertEquals("", pref("YX_TOKEN"));
        // The default is `true`, so reading `false` proves exit wrote the flag rather than leaving
        // it absent.
        assertFalse(SharedPrefData.getBoolean("have_jump_page_condition", true));
        assertEquals(0, shadowOf(nm).size());
        login(USER_B, true);
        // The ZJG exit also logs IM out and empties `ZJG_IMIE`.
        js.exitZJGUserLogin();
        assertNotEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals("", pref("ZJG_IMIE"));
    }

    /**
     * `param1` is the pay payload, `param2` the name of the page function to call back, and
     * `param3` an extra value echoed back; for example, `payBack(-1,'pre-1','order-9')` carries
     * `prepayId` and the order.
     */
    private static String payData(String param1, String fun, String ex) throws Exception {
        return new JSONObject().put("param1", param1).put("param2", fun).put("param3", ex).toString();
    }

    @Test
    public void wechatAndAlipayAnswerUnpaidToThePage() throws Exception {
        String wx = new JSONObject().put("timeStamp", "1700000000").put("package", "Sign=WXPay").put("appid", "wx-app")
                .put("sign", "s1").put("prepayId", "pre-1").put("partnerId", "p1").put("nonceStr", "n1").toString();
        js.callPay(payData(wx, "payBack", "order-9"));
        idle();
        // The pay call leads to `WXPayEntryActivity` being started from the application; the test
        // builds that activity itself from this intent to deliver the result.
        Intent back = shadowOf(app).getNextStartedActivity(); // 微信回到应用的支付结果页
        assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, back).setup();
        idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Result -1 for not paid, followed by the `prepayId` from the payload and the order string
        // from `param3`.
        assertEquals("javascript: h5Interface.payBack(-1,'pre-1','order-9')", page());

        // The second payment path answers asynchronously, so it is awaited; its callback carries
        // an empty string where the first path passed the `prepayId`.
        js.callPayAli(payData(new JSONObject().put("payInfo", "app_id=1&biz_content=x").toString(), "aliBack", "order-10"));
        waitFor(() -> "javascript: h5Interface.aliBack(-1,'','order-10')".equals(page()));
    }

    @Test
    public void wechatPaidOnlyWhenTheTestSaysSo() throws Exception {
        // Without this call the result is reported as failed, as the previous test shows; with it,
        // the same flow yields toast success and result 1.
        WXAPIFactory.answerNextPayAsPaid();
        String wx = new JSONObject().put("timeStamp", "1").put("package", "Sign=WXPay").put("appid", "wx-app")
                .put("sign", "s").put("prepayId", "pre-2").put("partnerId", "p").put("nonceStr", "n").toString();
        js.callPay(payData(wx, "payBack", "o2"));
        idle();
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript: h5Interface.payBack(1,'pre-2','o2')", page());
    }

    @Test
    public void cacheIsStoredReadSizedAndCleared() throws Exception {
        js.setCache("{\"name\":\"houseId\",\"value\":\"h-1\"}");
        js.setCache("{\"name\":\"theme\",\"value\":\"dark\"}");
        // Setting `houseId` again replaces its value, and the key list keeps each name once in
        // first-set order, each followed by a comma.
        js.setCache("{\"name\":\"houseId\",\"value\":\"h-2\"}");
        assertEquals("h-2", js.getCache("houseId"));
        assertEquals("dark", js.getCache("theme"));
        assertEquals("houseId,theme,", pref("LOGIN_DEVICES_H5_CACHE"));
        // 原生端自己存的令牌，页面读不到也改不了
        SharedPrefData.putString("h5_cookie_string", "tok-1");
        // `h5_cookie_string` is written by native code: `getCache` hides it and `setCache` leaves
        // it unchanged.
        assertEquals("", js.getCache("h5_cookie_string"));
        js.setCache("{\"name\":\"h5_cookie_string\",\"value\":\"x\"}");
        assertEquals("tok-1", pref("h5_cookie_string"));
        // Clearing first means the size measured next counts only the file written below: 2048
        // bytes / 1024 gives "2.00KB", shown with two decimals.
        js.clearCache();
        File junk = new File(main.getCacheDir(), "img.tmp");
        Files.write(junk.toPath(), new byte[2048]);
        assertEquals("2.00KB", js.getCacheSize());
        // After clearing and idling, the file is gone, the size reads "0B" and the page gets its
        // `afterClearCache` call.
        js.clearCache();
        idle();
        assertFalse(junk.exists());
        assertEquals("0B", js.getCacheSize());
        assertEquals("javascript: h5Interface.afterClearCache()", page());
    }

    @Test
    public void qrScanDecodesImageAndPageGetsResult() throws Exception {
        // "door" is a tag the page passes in and gets back as the second argument of
        // `afterScanEnd`.
        js.callQrCodeScan("door");
        // The intent started for result is reused both to build `QRcodeActivity` and to deliver
        // its result back to `main`.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QRcodeActivity> qr = Robolectric.buildActivity(QRcodeActivity.class, scan).setup();
        // The encoded text holds single quotes. The result reaches the page as a double-quoted
        // string while the tag stays single-quoted, which shows the quotes are carried through
        // intact.
        BitMatrix m = new QRCodeWriter().encode("HJ-'DOOR'-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies the `BitMatrix` into a bitmap pixel by pixel, black where a module is set, so the
        // scanner decodes a real QR image.
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++) bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        ((ZXingView) qr.get().findViewById(R.id.qrcode_scan_view)).decodeQRCode(bmp);
        idle();
        assertTrue(qr.get().isFinishing());
        // Robolectric does not route results between activities by itself, so the scanner's result
        // intent is handed to `main` here.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(qr.get()).getResultIntent());
        idle();
        // Unlike the other callbacks, this one is sent through `evaluateJavascript`, so it is read
        // from the evaluated script and not from the loaded URL.
        assertEquals("h5Interface.afterScanEnd(\"HJ-'DOOR'-42\",'door')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void h5UrlOpensNativePageWithTitle() {
        // The JSON's `title` is shown in `con_title` of `H5WebDisPlay`, and its `url` is loaded in
        // the WebView at child 0 of `business_ll`.
        js.showH5URLToNative("{\"title\":\"物业公告\",\"url\":\"http://h5.example/notice\"}");
        H5WebDisPlay shown = Robolectric.buildActivity(H5WebDisPlay.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("物业公告", ((TextView) shown.findViewById(R.id.con_title)).getText().toString());
        WebView w = (WebView) ((LinearLayout) shown.findViewById(R.id.business_ll)).getChildAt(0);
        assertEquals("http://h5.example/notice", shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void shareAnswersCompleteOrErrorToThePage() {
        // An empty `imgUrl` still completes, with result `true` and first argument 2.
        js.shareToQQ("{\"title\":\"社区活动\",\"link\":\"http://h5.example/act\",\"imgUrl\":\"\",\"desc\":\"周末活动\"}");
        idle();
        // The callback text has a no-break space after the comma, and the assert matches it
        // exactly.
        assertEquals("javascript:h5Interface.onShareComplete(2,\u00A0true)", page());
        // An empty `title` gives result `false`, with first argument 1.
        js.shareToWX("{\"title\":\"\",\"link\":\"http://h5.example/act\",\"imgUrl\":\"\",\"desc\":\"周末活动\"}");
        idle();
        assertEquals("javascript:h5Interface.onShareComplete(1,\u00A0false)", page());
    }

    @Test
    public void screenshotSavesJpegAndWebImageGoesToGallery() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js.screenshot();
        // The screenshot is saved off the main thread, so the success toast is polled for.
        waitFor(() -> "截图成功，请前往图库查看".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one JPEG is expected in `ImageUtil.getDirPath()`, and its width equals the width
        // of `main_web_fl`.
        File[] shots = new File(ImageUtil.getDirPath()).listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, shots.length);
        byte[] jpeg = Files.readAllBytes(shots[0].toPath());
        assertEquals(main.findViewById(R.id.main_web_fl).getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×30 PNG is served from a loopback `HttpServer`; port 0 lets the JDK pick a free
        // port, which is read back for the URL.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/card.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream o = ex.getResponseBody()) {
                o.write(png.toByteArray());
            }
        });
        server.start();
        try {
            // `saveImgToSDCard` returns `true` at once. The gallery insert happens later, so the
            // test waits for an insert under the external images URI.
            assertTrue(js.saveImgToSDCard("http://localhost:" + server.getAddress().getPort() + "/card.png"));
            waitFor(() -> shadowOf(app.getContentResolver()).getInsertStatements().stream()
                    .anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
        } finally {
            // Stopped in `finally` so a failed wait does not leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void brightnessStatusBarPhoneReloadBackAndExit() {
        // "128" becomes the window's `screenBrightness` 128/255, about 0.502.
        js.setBrightness("128");
        idle();
        assertEquals(128 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001);
        // `getBrightness` reports the system setting (200), not the window value set just above.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        assertEquals("200", js.getBrightness());
        assertTrue(js.getStatusHeight() > 0);

        // Without `CALL_PHONE` the first call requests that permission.
        js.callPhone("96110"); // 未授权：先申请拨号权限
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Consumes whatever the first call started, so the next read sees only the second call's
        // intent.
        shadowOf(main).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        js.callPhone("96110");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:96110", call.getDataString());

        js.webReload();
        idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The back key is consumed, returning `true`, and passed to the page as `onBackPressed`
        // instead of closing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals("javascript: h5Interface.onBackPressed()", page());
        js.exitAPP();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bluetoothDoorOpensWithGeneratedCodeAndRejectsEmptyCode() {
        // A parsable expiry lets a door code be generated and opened, giving the success toast.
        js.bluetoothOpenDoor("C001", "R0203", "2030-12-31 23:59:59");
        idle();
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        // The one-argument form with an empty code shows the code-error toast.
        js.bluetoothOpenDoor("");
        idle();
        assertEquals("开锁码错误", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        js.bluetoothOpenDoor("C001", "R0203", "不是日期"); // 有效期无法解析：不生成开门码，不开门
        idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void smartHomeOpensDevListOnlyWhileLoggedIn() {
        // With no exit call yet, `DevList` opens; after `exitUserLogin` the same call starts
        // nothing.
        js.h5ToAndroidSmartHome();
        assertEquals(DevList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        js.exitUserLogin();
        js.h5ToAndroidSmartHome();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pushJumpsPageAndAlarmOpensIndoorUnitAlert() {
        // Marks the user as logged in, so an opened push is sent to the page at once with both
        // `options` and `groupId`.
        SharedPrefData.putString("LOGIN_H5_SUC", "1");
        JPushInterface.deliverPush(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "物业通知", "明日停水", "{\"options\":\"notice\",\"groupId\":\"g7\"}");
        idle();
        assertEquals("javascript: h5Interface.jump2Page('notice','g7')", page());

        // A received push carrying `warningId` shows an alert dialog with the push text as its
        // content.
        JPushInterface.deliverPush(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "报警", "客厅门磁报警", "{\"warningId\":\"w-31\"}");
        idle();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("报警消息", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        assertEquals("客厅门磁报警", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // Confirming opens `IndoorUnitAlertMsgActivity` with the `warningId`.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(IndoorUnitAlertMsgActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("w-31", alert.getStringExtra("warningId"));
        // The default is `true`, so `false` shows the extra was set explicitly.
        assertFalse(alert.getBooleanExtra("isAlertList", true));
    }

    @Test
    public void pushOpenedBeforeLoginJumpsAfterLogin() throws Exception {
        // Before login the opened push leaves the page unchanged.
        JPushInterface.deliverPush(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "物业通知", "缴费提醒", "{\"options\":\"bill\",\"groupId\":\"g1\"}");
        idle();
        assertEquals("http://h5.example/household", page());
        login(USER_A, false);
        idle();
        // The jump runs only after login, and it carries `options` alone, without the `groupId`
        // the logged-in case passes.
        assertEquals("javascript: h5Interface.jump2Page('bill')", page());
    }

    @Test
    public void fileChooserHandsCompressedPictureOrNullOnCancel() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri[][] got = new Uri[2][];
        boolean[] answered = new boolean[2];
        // The callback records the URIs it receives and that it was called at all, so a `null`
        // answer can be told apart from no answer.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> { got[0] = v; answered[0] = true; }, null);
        // List item 0 of the chooser dialog starts an `ACTION_PICK` for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getFilesDir(), "photo.jpg");
        // Random pixels from seed 1 make a deterministic 1000×1000 image that stays large even as
        // a quality-100 JPEG. The output must then be smaller yet still 1000 wide, so the size is
        // cut without scaling.
        Bitmap big = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        Random r = new Random(1);
        for (int x = 0; x < 1000; x++)
            for (int y = 0; y < 1000; y++) big.setPixel(x, y, 0xff000000 | r.nextInt(0xffffff));
        try (FileOutputStream o = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> answered[0]);
        // The answer is a file URI whose path lies under the activity's cache dir.
        File out = new File(got[0][0].getPath());
        assertTrue(out.getPath().startsWith(main.getCacheDir().getPath()));
        assertTrue(out.length() > 0 && out.length() < photo.length());
        byte[] jpeg = Files.readAllBytes(out.toPath());
        assertEquals(1000, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> { got[1] = v; answered[1] = true; }, null);
        // Cancelling the dialog still answers the callback, with `null`.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertTrue(answered[1]);
        assertNull(got[1]);
        // 拍照返回没有图片地址：按取消回复，不让上传一直等待
        answered[0] = false;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> { got[0] = v; answered[0] = true; }, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // `RESULT_OK` with an empty intent is answered with `null` during `receiveResult` itself,
        // since no idling happens before the asserts.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(answered[0]);
        assertNull(got[0]);
    }

    @Test
    public void notificationPermissionPromptWhenImLoggedInAndNotificationsOff() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        Field once = YunXinServiceController.class.getDeclaredField("hasNotificationOpen"); // 新进程中首次登录才提示
        once.setAccessible(true);
        // Sets the flag on the controller singleton to `true` before login, so the prompt path is
        // taken whatever earlier tests left in it.
        once.set(YunXinServiceController.getInstance(), true);
        login(USER_A, false);
        // Looper time is advanced 6 s because the prompt appears only after a delay following
        // login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请在“通知”中打开通知权限", shadowOf(dialog).getMessage().toString());
        // The positive button opens the app notification settings screen, with the app's package
        // in the package extra.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("com.hj.devices", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
