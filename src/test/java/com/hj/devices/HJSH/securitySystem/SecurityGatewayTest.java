/*
 * Drives the security-gateway screens end to end under Robolectric, as a user would: the device
 * list, scanning and binding, the gateway QR image, details with arm and disarm, paged alarm logs,
 * list buttons, the alarm push dialog and the help page. Before each test, setUp restarts
 * TestBackend, resets the SDK state and stores a fresh random phone and token in SharedPrefData,
 * so no two runs share an account or MAC. Most tests call openList first so that a Gizwits user
 * and token exist, then call bind to register a gateway, then reopen the list so it reloads.
 * Server requests finish on background threads, so every check goes through await, which sleeps in
 * real time and drains the main looper between polls.
 */
package com.hj.devices.HJSH.securitySystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.zxing.BarcodeFormat;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.Infrared.activity.InfraredAdd;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.ui.DevBind;
import com.hj.devices.HJSH.securitySystem.ui.DevDetails;
import com.hj.devices.HJSH.securitySystem.ui.DevInfo;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.HJSH.securitySystem.ui.DevQRCode;
import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.HJSH.securitySystem.ui.ScanQRCode;
import com.hj.devices.HJSH.smarthome.ui.smartHomeHelpActivity;
import com.hj.devices.R;
import com.hj.devices.TestBackend;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.QCode;
import com.hj.devices.utils.SharedPrefData;
import cn.jpush.android.api.JPushInterface;
import com.lzy.okgo.OkGo;
import com.yaokantv.yaokansdk.manager.Yaokan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** 安防网关 (机智云替身): 设备列表、扫码绑定、网关二维码、详情布防撤防、报警/操作记录分页、列表按钮、报警弹窗、帮助页 */
@RunWith(RobolectricTestRunner.class)
public class SecurityGatewayTest {
    private Application app;
    /**
     * mac1 and mac2 are 12-character gateway MACs unique to this run; token and phone identify the
     * backend account that the list and indoor-unit requests use.
     */
    private String mac1, mac2, token, phone;

    @Before
    public void setUp() {
        // Tests that point the okgo.server property at an unreachable host call this again later,
        // and the steps after that expect requests to succeed again.
        TestBackend.start();
        GizWifiSDK.standInReset();
        Yaokan.standInReset();
        app = RuntimeEnvironment.getApplication();
        // n is the decimal form of the absolute value of the UUID's low 64 bits, so it differs
        // from one run to the next.
        String n = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
        token = "tok" + n;
        // Takes the first 8 digits of n, giving an 11-character phone; for example, n =
        // "1234567890123" gives "13912345678".
        phone = "139" + n.substring(0, 8);
        SharedPrefData.putString("h5_user_phone", phone);
        SharedPrefData.putString("h5_cookie_string", token);
        // Ten zeros of padding keep the string at 13 or more characters before it is cut to 12; n
        // = "1234567890123" gives "A11234567890". The prefixes A1 and B2 keep the two MACs apart.
        mac1 = ("A1" + n + "0000000000").substring(0, 12);
        mac2 = ("B2" + n + "0000000000").substring(0, 12);
    }

    /** 1. 空账户显示无数据页; 网关、室内机、红外中心同列在线, 各有状态 */
    @Test
    public void deviceListShowsGatewaysIndoorUnitsAndHubs() throws Exception {
        ActivityController<DevList> list = openList();
        // A new account has no devices, so the list shows the empty page with the
        // security_system_null text.
        assertEquals(app.getString(R.string.security_system_null), text(list.get(), R.id.fu_tv_info));

        bind(mac1);
        // Indoor units are matched to the account by this token; this unit has status "1" and
        // commandId "8043".
        TestBackend.feed("indoor", "{\"devicesId\":\"IU" + mac1 + "\",\"status\":\"1\",\"locationName\":\"客厅分机\","
                + "\"locationFullName\":\"1栋101\",\"commandId\":\"8043\",\"token\":\"" + token + "\"}");
        // The hub record is tied to the account by phone; its dId is built from mac1 only so it is
        // unique.
        TestBackend.feed("device", "{\"phone\":\"" + phone + "\",\"dId\":\"yk" + mac1 + "\",\"mac\":\"YKMAC1\",\"name\":\"遥控中心\"}");
        // Reopening the list makes it load the gateway, the indoor unit and the hub together.
        list = openList();
        View gw = row(list.get(), "网关名称 : 智能网关");
        assertEquals("网关MAC : " + mac1, text(gw, R.id.item_mac));
        // A newly bound gateway shows cf_btn selected, while the indoor unit with status "1" shows
        // bf_btn selected.
        assertTrue(gw.findViewById(R.id.cf_btn).isSelected());
        View iu = row(list.get(), "分机名称 : 客厅分机");
        assertTrue(iu.findViewById(R.id.bf_btn).isSelected());
        View yk = row(list.get(), "遥看名称 : 遥控中心");
        // The hub row hides its item_ll button area.
        assertEquals(View.GONE, yk.findViewById(R.id.item_ll).getVisibility());
    }

    /** 2. 扫网关二维码 -> DevBind 绑定 MAC -> 列表显示; 未知二维码提示失败 */
    @Test
    public void scanningTheGatewayQrBindsItAndTheListShowsIt() throws Exception {
        // The gateway has to be powered on before the scan, or binding does not find it.
        GizWifiSDK.standInPowerOnGateway(mac1);
        ActivityController<DevList> list = openList();
        Intent scanIntent = popupItem(list.get(), R.id.pop_devs_add_wg);
        assertEquals(ScanQRCode.class.getName(), scanIntent.getComponent().getClassName());
        // QCode.qr_code renders "00" + mac1 as a QR bitmap; scan decodes it in ScanQRCode and
        // returns the Intent that opens DevBind.
        Intent bindIntent = scan(QCode.qr_code("00" + mac1, BarcodeFormat.QR_CODE));
        DevBind bind = Robolectric.buildActivity(DevBind.class, bindIntent).setup().get();
        assertEquals("设备MAC : " + mac1, text(bind, R.id.bind_mac));
        bind.findViewById(R.id.add_btn).performClick();
        awaitToast("绑定成功！");
        // A successful bind closes the bind screen.
        assertTrue(bind.isFinishing());

        GizWifiSDK.standInPowerOnGateway(mac2);
        DevBind second = Robolectric.buildActivity(DevBind.class, scan(QCode.qr_code("00" + mac2, BarcodeFormat.QR_CODE))).setup().get();
        second.findViewById(R.id.add_btn).performClick();
        // The success toast has already been shown once, so awaitToast would return at once here;
        // waiting for the screen to finish is the real signal.
        await(second::isFinishing);

        // The same list is driven through pause, stop, restart and resume rather than rebuilt; the
        // await below checks that group 0 of mAllDeviceList then holds both gateways.
        list.pause().stop().restart().resume();
        await(() -> list.get().mAllDeviceList.size() == 1 && list.get().mAllDeviceList.get(0).size() == 2
                && list.get().findViewById(R.id.dev_list_elv) != null);
        assertNotNull(row(list.get(), "网关MAC : " + mac1));
        assertNotNull(row(list.get(), "网关MAC : " + mac2));

        // This MAC was never powered on, so binding fails with a toast and the screen stays open.
        DevBind unknown = Robolectric.buildActivity(DevBind.class,
                new Intent(app, DevBind.class).putExtra("result_code", "00FFFFFFFFFFFF")).setup().get();
        unknown.findViewById(R.id.add_btn).performClick();
        awaitToast("绑定失败，请再次尝试！");
        assertFalse(unknown.isFinishing());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA); // 不给相机权限：扫描界面关闭，不崩溃
        // Without camera permission, ScanQRCode finishes during setup.
        ActivityController<ScanQRCode> denied = Robolectric.buildActivity(ScanQRCode.class).setup();
        assertTrue(denied.get().isFinishing());
        denied.pause().stop().destroy();
    }

    /** 3. 网关二维码 "00"+MAC, 扫它可绑定同一网关 */
    @Test
    public void gatewayQrCodeCarriesTheMacForBinding() throws Exception {
        // openList runs first so that bind has a Gizwits token to use.
        openList();
        bind(mac1);
        // DevQRCode draws its image for the gateway stored in the static GizController.entity, so
        // that field is set before the activity is built.
        GizController.entity = entity(openList().get(), mac1);
        DevQRCode qr = Robolectric.buildActivity(DevQRCode.class).setup().get();
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.code_im)).getDrawable()).getBitmap();
        // Decoding the drawn image shows that it carries "00" + MAC, which is the form DevBind
        // accepts.
        Intent bindIntent = scan(image);
        assertEquals("00" + mac1, bindIntent.getStringExtra(ScanQRCode.RESULT_CODE));
        GizController.entity = null; // 没有选中的网关：关闭，不崩溃
        assertTrue(Robolectric.buildActivity(DevQRCode.class).setup().get().isFinishing());
    }

    /** 4. 详情: 模式显示, 布防/撤防写入网关并提示, 撤防标记报警已处理, 最近三条报警和三条操作 */
    @Test
    public void detailsArmAndDisarmTheGatewayAndShowTheLatestLogs() throws Exception {
        openList();
        bind(mac1);
        ActivityController<DevList> list = openList();
        // The gateway's did is the key that links fed log records to this gateway.
        String did = entity(list.get(), mac1).controlDevice.getDid();
        // Feeds four alarm records and four operation records, one more of each than the details
        // page lists.
        for (int i = 0; i < 4; i++) {
            TestBackend.feed("alarm", "{\"devicesId\":\"" + did + "\",\"logContent\":\"防区" + i + "报警\",\"communityName\":\"幸福小区\"}");
            TestBackend.feed("operation", "{\"devicesId\":\"" + did + "\",\"content\":\"布防\",\"operationName\":\"u" + i + "\"}");
        }
        DevDetails details = openDetails(list.get(), mac1);
        // c_ade61e is the title color in the disarmed state; arming turns it to c_f77321 and
        // disarming turns it back.
        assertEquals(app.getColor(R.color.c_ade61e), titleColor(details));
        ListView logs = details.findViewById(R.id.f_securiy_lv);
        // The log list fills from a background request, so the test waits until the adapter
        // reports 8 rows.
        await(() -> logs.getAdapter().getCount() == 8);

        details.findViewById(R.id.f_securiy_bf_rl).performClick();
        awaitToast("布防成功!立即执行");
        assertEquals(app.getColor(R.color.c_f77321), titleColor(details));

        details.findViewById(R.id.f_securiy_cf_rl).performClick();
        awaitToast("撤防成功!立即执行");
        assertEquals(app.getColor(R.color.c_ade61e), titleColor(details));
        // Disarming marks the alarms as handled on the server: all four remain, and the first now
        // has status "1".
        await(() -> {
            JSONArray a = page("alarmlog", did);
            return a.length() == 4 && a.optJSONObject(0).optString("status").equals("1");
        });
    }

    /** 5. 报警记录: 第 1 页 20 条, 上拉下一页, 到底提示没有更多数据 */
    @Test
    public void alarmLogPagesOnPullUp() throws Exception {
        openList();
        bind(mac1);
        GizController.entity = entity(openList().get(), mac1);
        String did = GizController.entity.controlDevice.getDid();
        // With 25 alarms, page 1 holds 20, page 2 holds the remaining 5, and a third pull finds
        // nothing more.
        for (int i = 0; i < 25; i++) {
            TestBackend.feed("alarm", "{\"devicesId\":\"" + did + "\",\"logContent\":\"报警" + i + "\",\"communityName\":\"幸福小区\"}");
        }
        DevInfo info = Robolectric.buildActivity(DevInfo.class,
                new Intent(app, DevInfo.class).putExtra("type", "报警信息")).setup().get();
        await(() -> info.findViewById(R.id.info_lv) != null);
        assertEquals("报警信息", ((TextView) info.findViewById(R.id.apptitlebar_tv_Title)).getText().toString());
        assertEquals(20, info.mInfos.size());
        // While the server is unreachable the first pull fails. The real sleep and idle let that
        // failure reach the main thread before the server comes back, so the next pull must still
        // fetch page 2 and bring the list to 25.
        System.setProperty("okgo.server", "http://127.0.0.1:9"); // 网络不通时上拉失败；恢复后再上拉仍取第 2 页
        pullUp(info);
        Thread.sleep(500);
        idle();
        TestBackend.start();
        pullUp(info);
        await(() -> info.mInfos.size() == 25);
        pullUp(info);
        awaitToast("没有更多数据");
        assertEquals(25, info.mInfos.size());
    }

    /** 6. 列表按钮: 网关经数据点写入, 室内机经服务器命令; 离线室内机不可操作 */
    @Test
    public void listButtonsArmGatewaysAndIndoorUnits() throws Exception {
        openList();
        bind(mac1);
        // Online indoor unit with status "1" and commandId "8044"; the zj button changes that
        // command.
        TestBackend.feed("indoor", "{\"devicesId\":\"IU" + mac1 + "\",\"status\":\"1\",\"locationName\":\"主卧分机\","
                + "\"locationFullName\":\"1栋101\",\"commandId\":\"8044\",\"token\":\"" + token + "\"}");
        // Offline indoor unit with status "0" and no commandId.
        TestBackend.feed("indoor", "{\"devicesId\":\"IX" + mac1 + "\",\"status\":\"0\",\"locationName\":\"次卧分机\","
                + "\"locationFullName\":\"1栋101\",\"token\":\"" + token + "\"}");
        DevList list = openList().get();

        row(list, "网关MAC : " + mac1).findViewById(R.id.bf_btn).performClick();
        awaitToast("布防成功!立即执行");
        assertTrue(row(list, "网关MAC : " + mac1).findViewById(R.id.bf_btn).isSelected());
        // Arming from the list writes the gateway data point, and enum2_4 reads 1 afterwards.
        assertEquals(1, entity(list, mac1).deviceData.enum2_4);

        row(list, "主卧分机").findViewById(R.id.zj_btn).performClick();
        awaitToast("在家操作成功");
        assertTrue(row(list, "主卧分机").findViewById(R.id.zj_btn).isSelected());
        // Reads the account's indoor units back from the server: after the zj click the unit's
        // commandId is "8045".
        String units = OkGo.<String>post("https://api.example/community/locdevice/device/list")
                .headers("X-Auth-Token", token).execute().body().string();
        assertTrue(units, units.contains("\"commandId\":\"8045\""));

        // Buttons on an offline indoor unit only show a toast.
        row(list, "次卧分机").findViewById(R.id.bf_btn).performClick();
        awaitToast("设备离线,暂不能操作");
    }

    /** 7. 网关报警推送: 详情页弹出报警框, 框内撤防写入网关并通知详情页 */
    @Test
    public void gatewayAlarmPushShowsTheAlarmDialogThatDisarms() throws Exception {
        openList();
        bind(mac1);
        ActivityController<DevList> list = openList();
        GizWifiEntity gw = entity(list.get(), mac1);
        row(list.get(), "网关MAC : " + mac1).findViewById(R.id.bf_btn).performClick();
        awaitToast("布防成功!立即执行");
        // Puts the gateway into alarm; the push below carries its did and mac as extras.
        gw.controlDevice.standInAlarm();
        JPushInterface.deliverPush(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "报警", "2026-12-16 20:00,幸福小区,智能网关,安防设备报警:有线防区1",
                "{\"did\":\"" + gw.controlDevice.getDid() + "\",\"mac\":\"" + mac1 + "\"}");
        // Running the main looper lets the push receiver store GizController.gizPushInfo for this
        // gateway.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gw.controlDevice.getDid(), GizController.gizPushInfo.did);

        DevDetails details = openDetails(list.get(), mac1);
        // When details opens with a pending alarm it starts DialogActivity, whose Intent is
        // collected here.
        Intent alarm = shadowOf(details).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), alarm.getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, alarm).setup().get();
        // DialogActivity.dialog is static, so it can be read without a reference to the activity.
        assertTrue(DialogActivity.dialog.isShowing());
        assertTrue(((TextView) DialogActivity.dialog.findViewById(R.id.alarm_msg_tv)).getText().toString().contains("安防设备报警"));
        DialogActivity.dialog.findViewById(R.id.alarm_disarm_btn).performClick();
        awaitToast("撤防成功");
        assertTrue(dialog.isFinishing());
        // Disarming from the dialog clears the saved push info and the stored message, and the
        // details title returns to the disarmed color.
        assertNull(GizController.gizPushInfo);
        assertEquals(app.getColor(R.color.c_ade61e), titleColor(details));
        assertEquals("", SharedPrefData.getString("GizPushInfo_msg", ""));
    }

    /** 8. + 弹窗的帮助打开帮助页 (红外一项打开红外添加) */
    @Test
    public void helpPageOpensFromThePopup() throws Exception {
        DevList list = openList().get();
        // The pop_devs_add_sxt item opens InfraredAdd.
        assertEquals(InfraredAdd.class.getName(), popupItem(list, R.id.pop_devs_add_sxt).getComponent().getClassName());
        Intent help = popupItem(list, R.id.pop_devs_help);
        assertEquals(smartHomeHelpActivity.class.getName(), help.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(smartHomeHelpActivity.class, help).setup().get();
        assertEquals(app.getString(R.string.security_help_text), text(page, R.id.help_tv));
    }

    /** 规则: 长按确认后解绑网关, 列表回到无数据页; 下拉刷新列出别处绑定的网关 */
    @Test
    public void longPressUnbindsAndPullDownReloads() throws Exception {
        openList();
        bind(mac1);
        DevList list = openList().get();
        // The long press opens a confirmation dialog after a short delay, hence the 300 ms of
        // looper time before reading it.
        row(list, "网关MAC : " + mac1).findViewById(R.id.item).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.alert_dialog_title)).getText().toString().contains("智能网关"));
        confirm.findViewById(R.id.alert_dialog_yes).performClick();
        awaitToast("删除成功");
        // With no gateways left, the list switches to the empty page that has fu_bn_add.
        await(() -> list.findViewById(R.id.fu_bn_add) != null);
        assertEquals(app.getString(R.string.security_system_null), text(list, R.id.fu_tv_info));

        DevList fresh = openList().get();
        // Binds mac2 straight through the SDK with the stored uid and token, so the app's own
        // screens do not learn of it until they reload.
        GizWifiSDK.standInPowerOnGateway(mac2);
        GizWifiSDK.sharedInstance().bindRemoteDevice(SharedPrefData.getString("WifiSDK_uid", ""),
                SharedPrefData.getString("WifiSDK_token", ""), mac2, "pk", "ps"); // 同一账户在另一部手机上绑定
        // On the empty page the add button opens the same popup as the title button.
        fresh.findViewById(R.id.fu_bn_add).performClick(); // 无数据页的按钮打开添加弹窗
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        DevList again = openList().get();
        assertNotNull(row(again, "网关MAC : " + mac2));
        GizWifiSDK.standInPowerOnGateway(mac1);
        GizWifiSDK.sharedInstance().bindRemoteDevice(SharedPrefData.getString("WifiSDK_uid", ""),
                SharedPrefData.getString("WifiSDK_token", ""), mac1, "pk", "ps");
        // A drag from y 100 down to y 600 within 100 ms triggers pull-down refresh.
        PullToRefreshBase<?> ptr = again.findViewById(R.id.dev_list_elv);
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        // row throws AssertionError until the refreshed row appears; catching it lets await keep
        // polling.
        await(() -> { // 三个来源都回来后列表才刷新
            try {
                return row(again, "网关MAC : " + mac1) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        assertEquals(2, again.mAllDeviceList.get(0).size());
    }

    /** 规则: 离线网关列在离线部分, 列表和详情都不能布防 */
    @Test
    public void offlineGatewayCannotBeArmed() throws Exception {
        openList();
        bind(mac1);
        // Powers mac1 back on in the offline state, so the list places it among the offline
        // devices.
        GizWifiSDK.standInPowerOnGateway(mac1).standInSetOnline(false);
        DevList list = openList().get();
        View gw = row(list, "网关MAC : " + mac1);
        // An offline gateway shows neither arm nor disarm selected.
        assertFalse(gw.findViewById(R.id.bf_btn).isSelected() || gw.findViewById(R.id.cf_btn).isSelected());
        gw.findViewById(R.id.bf_btn).performClick();
        awaitToast("设备离线！");
        DevDetails details = openDetails(list, mac1);
        assertEquals(app.getColor(R.color.c_828282), titleColor(details));
        // showedToast matches any toast since the last reset, so the reset makes the next wait
        // require a new toast.
        ShadowToast.reset();
        details.findViewById(R.id.f_securiy_bf_rl).performClick();
        awaitToast("设备离线！");

        // mac2 is online, but the flag and saved MAC below point at offline mac1. DevDetails is
        // built with no Intent, has to use them, finds mac1 offline, shows a toast and closes.
        bind(mac2); // 推送按 MAC 打开离线网关的详情：提示离线并关闭
        GizController.entity = entity(openList().get(), mac2);
        SharedPrefData.putBoolean("GizWifiCentralControlDevice_tag", true);
        SharedPrefData.putString("AppRunParamDeviceMac", mac1);
        DevDetails pushed = Robolectric.buildActivity(DevDetails.class).setup().get();
        awaitToast("智能网关处于离线状态");
        assertTrue(pushed.isFinishing());
    }

    /** 规则: 机智云 token 7 天过期, 列表显示签名超时, 重试重新注册后加载 */
    @Test
    public void expiredGizwitsTokenRegistersAgain() throws Exception {
        openList();
        // Keeps the current token so the test can show that retrying replaced it.
        String old = SharedPrefData.getString("WifiSDK_token", "");
        // 8 days back is 691,200,000 ms, past the 7-day limit; the L keeps the product in long
        // arithmetic.
        SharedPrefData.putLong("giz_time", System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        // Built directly, not with openList, because a token already exists and openList would
        // wait for a loaded list.
        DevList list = Robolectric.buildActivity(DevList.class).setup().get();
        await(() -> list.findViewById(R.id.fu_bn_retry) != null);
        assertEquals("签名超时", text(list, R.id.fu_tv_info));
        System.setProperty("okgo.server", "http://127.0.0.1:9"); // 网络不通：注册失败，重新显示失败页和重试
        list.findViewById(R.id.fu_bn_retry).performClick();
        // A failed registration shows the failure page again, with its retry button.
        await(() -> list.findViewById(R.id.fu_tv_info) != null && "亲,数据获取失败!!".equals(text(list, R.id.fu_tv_info)));
        TestBackend.start();
        list.findViewById(R.id.fu_bn_retry).performClick();
        await(() -> list.findViewById(R.id.fu_bn_add) != null);
        assertFalse(old.equals(SharedPrefData.getString("WifiSDK_token", "")));
    }

    // ---- helpers: the app's own screens, as a user goes through them ----

    /** 打开设备列表; 还没有机智云用户时点失败页的重试, 经 /app/users 注册后加载 */
    private ActivityController<DevList> openList() throws Exception {
        // Returns the controller so that tests can drive the activity's lifecycle later.
        ActivityController<DevList> c = Robolectric.buildActivity(DevList.class).setup();
        DevList a = c.get();
        // An empty stored token means no Gizwits user yet; the failure page's retry button
        // registers one.
        if (SharedPrefData.getString("WifiSDK_token", "").isEmpty()) {
            await(() -> a.findViewById(R.id.fu_bn_retry) != null);
            a.findViewById(R.id.fu_bn_retry).performClick();
            await(() -> !SharedPrefData.getString("WifiSDK_token", "").isEmpty());
        }
        // Either the device list or the empty page appearing means loading has finished.
        await(() -> a.findViewById(R.id.dev_list_elv) != null || a.findViewById(R.id.fu_bn_add) != null);
        return c;
    }

    /** 网关通电后, 以其二维码内容经 DevBind 绑定 */
    private void bind(String mac) throws Exception {
        // The gateway must be powered on before binding; the "result_code" extra holds the same
        // text the gateway QR code carries.
        GizWifiSDK.standInPowerOnGateway(mac);
        DevBind bind = Robolectric.buildActivity(DevBind.class,
                new Intent(app, DevBind.class).putExtra("result_code", "00" + mac)).setup().get();
        bind.findViewById(R.id.add_btn).performClick();
        awaitToast("绑定成功！");
    }

    /**
     * Opens the title bar's + popup, clicks one item and returns the Intent it started, or null if
     * it started none.
     */
    private Intent popupItem(Activity list, int id) {
        list.findViewById(R.id.apptitlebar_im_Right).performClick();
        PopupWindow pw = shadowOf(app).getLatestPopupWindow();
        pw.getContentView().findViewById(id).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** ScanQRCode 的扫描视图识别图片, 返回它启动 DevBind 的 Intent */
    private Intent scan(Bitmap image) throws Exception {
        // ScanQRCode needs these permissions at setup; without the camera it finishes, as the scan
        // test shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ScanQRCode scan = Robolectric.buildActivity(ScanQRCode.class).setup().get();
        ((ZXingView) scan.findViewById(R.id.scan_view)).decodeQRCode(image);
        idle();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(DevBind.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** 点列表中网关一行, 打开其详情 */
    private DevDetails openDetails(DevList list, String mac) throws Exception {
        // Opening details is posted with a delay, so looper time is advanced before the started
        // Intent is collected.
        row(list, "网关MAC : " + mac).findViewById(R.id.item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DevDetails.class.getName(), intent.getComponent().getClassName());
        DevDetails details = Robolectric.buildActivity(DevDetails.class, intent).setup().get();
        // Waiting for the arm button means the details layout has been inflated.
        await(() -> details.findViewById(R.id.f_securiy_bf_rl) != null);
        return details;
    }

    /**
     * Searches only group 0 of mAllDeviceList and skips entries without a controlDevice; throws
     * AssertionError when the MAC is absent.
     */
    private static GizWifiEntity entity(DevList list, String mac) {
        for (GizWifiEntity e : list.mAllDeviceList.get(0)) {
            if (e.controlDevice != null && e.controlDevice.getMacAddress().equals(mac)) return e;
        }
        throw new AssertionError("no gateway " + mac);
    }

    /** 设备列表中名称/MAC 含 text 的一行 */
    private static View row(Activity a, String text) {
        // Measures and lays out the window first so the list has child views; only rows that are
        // laid out are searched.
        ExpandableListView lv = ((PullToRefreshExpandableListView) a.findViewById(R.id.dev_list_elv)).getRefreshableView();
        layout(a);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i);
            TextView name = v.findViewById(R.id.item_name), mac = v.findViewById(R.id.item_mac);
            // Rows without item_name are skipped; a row matches when its name or MAC text contains
            // the given text, and the first match wins.
            if (name != null && (name.getText().toString().contains(text) || mac.getText().toString().contains(text))) return v;
        }
        throw new AssertionError("no row " + text);
    }

    /** 上拉: 等列表收到数据变化的通知 (数据在子线程里加入), 滚到底后向上拖动 */
    static void pullUp(Activity info) throws InterruptedException {
        // Data is added on a background thread, so the wait lasts until the ListView's count
        // matches its adapter's.
        PullToRefreshBase<?> ptr = info.findViewById(R.id.info_lv);
        ListView lv = (ListView) ptr.getRefreshableView();
        await(() -> lv.getCount() == lv.getAdapter().getCount());
        layout(info);
        // Selects the last row so the list is at the bottom; the drag from y 600 up to y 100 then
        // triggers pull-up loading.
        lv.setSelection(lv.getCount() - 1);
        layout(info);
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /**
     * A fixed 480 by 2400 window lets enough rows lay out for row and pullUp to find them without
     * a real screen.
     */
    private static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 2400);
    }

    private static int titleColor(DevDetails d) {
        // The title view's background is a ColorDrawable; tests compare its color with the color
        // resources for each state.
        return ((ColorDrawable) d.mAtbTitle.getTitleView().getBackground()).getColor();
    }

    /**
     * Fetches the first page of a log type for a device from the backend; checked exceptions are
     * wrapped so it can be called inside an await lambda.
     */
    private JSONArray page(String log, String did) {
        try {
            String body = OkGo.<String>post("https://api.example/community/locdevice/" + log + "/page").params("devicesId", did)
                    .headers("X-Auth-Token", token).execute().body().string();
            return new JSONObject(body).getJSONObject("data").getJSONArray("resultList");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Matches any toast shown since the last ShadowToast reset, not only the latest one.
        await(() -> ShadowToast.showedToast(text));
    }

    /** 真实时间等待 (服务器请求在子线程), 其间处理主线程消息 */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 300 polls with 20 ms sleeps give about 6 seconds plus looper time; each poll drains the
        // main looper first so that callbacks posted from background threads run before the check.
        for (int i = 0; i < 300; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // Reaching the limit fails the test with "timed out".
        fail("timed out");
    }

    private static void idle() {
        // Runs every message that is due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
