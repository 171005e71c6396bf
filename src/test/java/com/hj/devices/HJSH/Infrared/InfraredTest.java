/*
 * Drives the infrared-remote screens end to end under Robolectric. Each test seeds a hub and
 * remote records, opens activities one after another from the Intents the previous screen started,
 * clicks views, and checks toasts, titles, grid tiles and the commands collected in sent. Hub
 * events reach the test through the Yaokan listener added in setUp, and server data is fed with
 * TestBackend.feed and read back by reopening lists. Screens that load off the main thread are
 * waited on with await.
 */
package com.hj.devices.HJSH.Infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.activity.DevAddRemoteMatched;
import com.hj.devices.HJSH.Infrared.activity.DevNewAddRemoteMatched;
import com.hj.devices.HJSH.Infrared.activity.DevSelectRemoteBrand;
import com.hj.devices.HJSH.Infrared.activity.DevSetYkNicName;
import com.hj.devices.HJSH.Infrared.activity.DevSetYkSecondDeviceName;
import com.hj.devices.HJSH.Infrared.activity.DevTypeList;
import com.hj.devices.HJSH.Infrared.activity.DevYKBind;
import com.hj.devices.HJSH.Infrared.activity.DevYKQRCode;
import com.hj.devices.HJSH.Infrared.activity.InfraredAdd;
import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.Infrared.activity.ScanInfraredCode;
import com.hj.devices.HJSH.Infrared.activity.UserDevList;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.R;
import com.hj.devices.TestBackend;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.controller.GizController;
import com.hj.devices.controller.YaokanController;
import com.hj.devices.utils.SharedPrefData;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.yaokantv.yaokansdk.callback.YaokanSDKListener;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.YkDevice;
import com.yaokantv.yaokansdk.model.e.MsgType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** 红外遥控 (遥看): 中心配网、扫码绑定、遥控列表、添加/操作/改名/删除遥控器。hub = 遥看 SDK 替身里的红外中心。 */
@RunWith(RobolectricTestRunner.class)
public class InfraredTest {
    /** 中心发出的红外指令 ("rid:按键" 或 "rid:模式_风速_温度_上下_左右") */
    private final List<String> sent = new ArrayList<>();
    /**
     * Collects the data of each SmartConfigResult event, so an empty list shows Wi-Fi setup never
     * reached the hub.
     */
    private final List<Object> configResults = new ArrayList<>();
    /**
     * Random per test, so server records from other tests, which carry a different mac, do not
     * show in this test's lists.
     */
    private String mac;
    /**
     * The panel opened last by openRemote, kept so the next call can destroy it first.
     */
    private ActivityController<RemoteActivity> shownRemote;

    @Before
    public void setUp() {
        TestBackend.start();
        // The cookie and phone act as the logged-in member; lists come back for this pair, as the
        // member switch in the scan test shows.
        SharedPrefData.putString("h5_cookie_string", "tok-infrared");
        SharedPrefData.putString("h5_user_phone", "13800000007");
        // Reset before initSdk so each test starts from fresh SDK state.
        Yaokan.standInReset();
        YaokanController.getInstance().initSdk(RuntimeEnvironment.getApplication());
        Yaokan.instance().addSdkListener((YaokanSDKListener) (type, msg) -> {
            // Only sends with code 0 are recorded, so a failed send never shows up in last().
            if (type == MsgType.SendToDevice && msg.getCode() == 0) sent.add((String) msg.getData());
            if (type == MsgType.SmartConfigResult) configResults.add(msg.getData());
        });
        // 2437 MHz is in the 2.4 GHz band, which the setup screen accepts; the 5G test replaces
        // it.
        wifi("HomeWiFi", 2437);
        // Upper-cased first 12 characters of a random UUID.
        mac = UUID.randomUUID().toString().substring(0, 12).toUpperCase();
    }

    // ---- 1. 中心配网 ----
    @Test
    public void hubWifiSetupRegistersHubAndRemembersPassword() throws Exception {
        InfraredAdd add = Robolectric.buildActivity(InfraredAdd.class).setup().get();
        // The SSID shown is the connection info set by wifi, with its quotes stripped.
        assertEquals("您当前网络: HomeWiFi", text(add, R.id.currentwifi));
        assertEquals("", text(add, R.id.wifipwd));
        ((EditText) add.findViewById(R.id.wifipwd)).setText("pass1234");
        add.findViewById(R.id.add_wifi).performClick();
        // The click reveals the progress area while smart config runs.
        assertEquals(View.VISIBLE, add.findViewById(R.id.wifi_ll).getVisibility());
        // Advancing the main-looper clock by the SDK's config duration fires the scheduled result
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Yaokan.SMART_CONFIG_MS));
        awaitToast("配置成功！");
        assertTrue(add.isFinishing());
        // 配好的中心登记在会员 (手机号) 名下, 设备列表列出它
        assertNotNull(findText(devList().getWindow().getDecorView(), "遥看名称 : 遥看设备"));
        InfraredAdd again = Robolectric.buildActivity(InfraredAdd.class).setup().get();
        // The earlier password is filled in again, so a successful setup stored it.
        assertEquals("pass1234", text(again, R.id.wifipwd));
    }

    @Test
    public void hubWifiSetupRefuses5GAndReportsAFailedJoin() {
        // 5180 MHz is a 5 GHz channel, which getCurrentWifiIs5G reports as true.
        wifi("Home5G", 5180);
        InfraredAdd add = Robolectric.buildActivity(InfraredAdd.class).setup().get();
        ((EditText) add.findViewById(R.id.wifipwd)).setText("pass1234");
        add.findViewById(R.id.add_wifi).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Yaokan.SMART_CONFIG_MS));
        assertEquals("遥看配置网络不支持5G，请连接其他Wi-Fi再尝试！", ShadowToast.getTextOfLatestToast());
        // No SmartConfigResult arrived, so the refusal came before config started.
        assertTrue(configResults.isEmpty());
        assertEquals(View.GONE, add.findViewById(R.id.wifi_ll).getVisibility()); // 不配网：收起进度，可以再点
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_wifi).getVisibility());
        // 2.4G 但密码太短: 中心连不上 Wi-Fi
        wifi("HomeWiFi", 2437);
        add = Robolectric.buildActivity(InfraredAdd.class).setup().get();
        ((EditText) add.findViewById(R.id.wifipwd)).setText("123");
        add.findViewById(R.id.add_wifi).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Yaokan.SMART_CONFIG_MS));
        assertEquals("设备配网超时，请重新配置！", ShadowToast.getTextOfLatestToast());
        // After the timeout the progress area hides and the button returns, just as after the 5G
        // refusal.
        assertEquals(View.GONE, add.findViewById(R.id.wifi_ll).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_wifi).getVisibility());
    }

    // ---- 2. 扫码绑定、中心二维码、中心改名 ----
    @Test
    public void scanHubQrBindsItAndHubCanBeRenamed() throws Exception {
        hub();
        DevYKQRCode qr = Robolectric.buildActivity(DevYKQRCode.class).setup().get();
        // The bitmap is taken straight from the QR page's ImageView and fed to the scanner, so the
        // scan decodes what the app itself drew.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.code_im)).getDrawable()).getBitmap();
        // Without these grants the scanner closes itself, as the denied case further down checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<ScanInfraredCode> scanning = Robolectric.buildActivity(ScanInfraredCode.class).setup();
        // Leaving for the background and coming back checks that the scanner reopens the camera
        // after resume.
        scanning.pause().stop().restart().resume(); // 切到后台再回来：相机重新打开
        ScanInfraredCode scan = scanning.get();
        ((ZXingScannerView) scan.findViewById(R.id.zxing_zsv)).onPreviewFrame(code);
        // next takes the Intent the scanner started and checks its target class before the bind
        // page is built from it.
        DevYKBind bind = Robolectric.buildActivity(DevYKBind.class, next(scan, DevYKBind.class)).setup().get();
        assertEquals("设备MAC : " + mac, text(bind, R.id.bind_mac));
        bind.findViewById(R.id.add_btn).performClick();
        awaitToast("添加成功！");

        DevSetYkNicName rename = Robolectric.buildActivity(DevSetYkNicName.class).setup().get();
        ((EditText) rename.findViewById(R.id.name_text)).setText("客厅中心");
        rename.findViewById(R.id.btn_id_save_name).performClick();
        awaitToast("修改成功！");
        assertTrue(rename.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA); // 不给相机权限：关闭，不崩溃
        ActivityController<ScanInfraredCode> denied = Robolectric.buildActivity(ScanInfraredCode.class).setup();
        assertTrue(denied.get().isFinishing());
        // The refused scanner is torn down so it does not linger into the list checks.
        denied.pause().stop().destroy();

        // 设备列表来自服务器上会员的中心: 以新名称列出; 换一个会员登录则没有
        assertNotNull(findText(devList().getWindow().getDecorView(), "遥看名称 : 客厅中心"));
        SharedPrefData.putString("h5_user_phone", "13800000008");
        SharedPrefData.putString("h5_cookie_string", "tok-other");
        // With other member credentials none of the first member's hubs come back, so the renamed
        // hub is missing.
        assertNull(findText(devList().getWindow().getDecorView(), "遥看名称 : 客厅中心"));
    }

    // ---- 3. 中心下的遥控列表、长按删除 ----
    @Test
    public void remoteGridReachedFromDeviceListAndLongPressDeletes() throws Exception {
        hub();
        // Registers the hub on the server under the member's phone, so the device list shows its
        // row.
        TestBackend.feed("device", "{\"phone\":\"13800000007\",\"dId\":\"DID" + mac + "\",\"mac\":\"" + mac + "\",\"name\":\"遥看设备\"}");
        // Two remotes for this hub; the third argument is the tid stored with each.
        cont("空调", "7-701-1", 7);
        cont("电视", "2-201-1", 2);
        DevList devs = devList();
        View decor = devs.getWindow().getDecorView();
        // The row is found by its label, then the loop climbs parents until it reaches the view
        // that owns R.id.item.
        View row = (View) findText(decor, "遥看名称 : 遥看设备").getParent();
        while (row.findViewById(R.id.item) == null) row = (View) row.getParent();
        row.findViewById(R.id.item).performClick();
        // Advancing 300 ms lets a navigation posted with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        UserDevList list = Robolectric.buildActivity(UserDevList.class, next(devs, UserDevList.class)).setup().get();
        // Clicking the row made this hub the current entity.
        assertEquals(mac, GizController.entity.ykDevice.getMac());
        // Three tiles: the two remotes plus the add tile.
        AdapterView<?> grid = grid(list, 3);
        assertEquals("电视", tile(grid, 0));
        assertEquals("空调", tile(grid, 1));
        // The add tile comes after the remotes.
        assertEquals("添加遥控器", tile(grid, 2));
        // A long press on index 1, the air conditioner, opens a confirmation dialog, and its yes
        // button performs the delete.
        grid.getOnItemLongClickListener().onItemLongClick(null, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
        awaitToast("删除成功！");
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("添加遥控器", tile(grid, 1));
        // Reopening and waiting for exactly two tiles proves the delete reached the server, not
        // just the adapter.
        grid(Robolectric.buildActivity(UserDevList.class).setup().get(), 2);
    }

    // ---- 4. 添加遥控器: 类型 → 品牌 → 匹配 (否换下一个, 是保留) → 命名保存 ----
    @Test
    public void addAirConditionerMatchesSecondCandidateAndShowsInGrid() throws Exception {
        hub();
        // Type index 1 leads to tid 7, which chooseType checks.
        Activity brands = chooseType(1, 7);
        AdapterView<?> lv = brands.findViewById(R.id.remote_lv);
        assertEquals(4, lv.getAdapter().getCount());
        lv.performItemClick(null, 1, 0); // A 奥克斯, G 格力, H 海尔, M 美的
        assertEquals("格力", Config.curBName);
        // Picking a brand stores its name in Config.curBName and starts the matching page.
        DevAddRemoteMatched match = Robolectric.buildActivity(DevAddRemoteMatched.class, next(brands, DevAddRemoteMatched.class)).setup().get();
        idle();
        // Trying the power key sends the first candidate's on command through the hub.
        match.findViewById(R.id.air_off_tv).performClick();
        idle();
        assertEquals("7-701-1:on", last());
        // Answering no moves to the next candidate, shown in the title and in the counter "2/3".
        match.findViewById(R.id.tv_set_Rl_no_fl).performClick();
        idle();
        assertEquals("格力 GELI-2", title(match));
        assertEquals("2/3", text(match, R.id.tv_set_ll_num_tv));
        match.findViewById(R.id.air_off_tv).performClick();
        idle();
        assertEquals("7-701-2:on", last());
        // Answering yes keeps the current candidate, closes the page and moves on to naming.
        match.findViewById(R.id.tv_set_Rl_ok_fl).performClick();
        assertTrue(match.isFinishing());
        // The naming page proposes the type name, which is replaced with the user's choice.
        saveName(next(match, DevSetYkSecondDeviceName.class), "空调", "卧室空调");
        // Two tiles now: the saved remote and the add tile.
        AdapterView<?> grid = grid(Robolectric.buildActivity(UserDevList.class).setup().get(), 2);
        assertEquals("卧室空调", tile(grid, 0));
    }

    @Test
    public void addTvConfirmsPowerChannelAndVolume() throws Exception {
        hub();
        // Type index 0 is the TV type, with tid 2.
        Activity brands = chooseType(0, 2);
        AdapterView<?> lv = brands.findViewById(R.id.remote_lv);
        lv.performItemClick(null, 1, 0); // C 创维, H 海信, S 索尼, X 小米
        Activity match = Robolectric.buildActivity(DevNewAddRemoteMatched.class, next(brands, DevNewAddRemoteMatched.class)).setup().get();
        idle();
        // For a TV, three keys are checked in turn, each confirmed with the OK button before the
        // next one is tried.
        int[] keys = {R.id.tv_set_switch_ll, R.id.tv_set_ch_add_im, R.id.tv_set_vol_add_im};
        for (int key : keys) {
            match.findViewById(key).performClick();
            idle();
            match.findViewById(R.id.tv_set_Rl_ok_fl).performClick();
        }
        // One send per confirmed key; the last is volume up from the matched candidate 2-202-1.
        assertEquals(3, sent.size());
        assertEquals("2-202-1:vol+", last());
        saveName(next(match, DevSetYkSecondDeviceName.class), "电视", "客厅电视");
        assertEquals("客厅电视", tile(grid(Robolectric.buildActivity(UserDevList.class).setup().get(), 2), 0));
    }

    // ---- 5. 操作遥控器 ----
    @Test
    public void airConditionerPanelSendsStateAndKeepsItForNextOpening() throws Exception {
        hub();
        cont("空调", "7-702-1", 7);
        RemoteActivity air = openRemote(0);
        assertEquals("空调", title(air));
        air.findViewById(R.id.air_up_im).performClick();
        // Keys other than power are refused while the unit is off.
        assertEquals("请先打开空调", ShadowToast.getTextOfLatestToast());
        air.findViewById(R.id.air_off_tv).performClick();
        air.findViewById(R.id.air_up_im).performClick();
        air.findViewById(R.id.air_up_im).performClick();
        idle();
        // After power on and two temperature steps, the full state goes out: cold, fan 0, 18
        // degrees, both swings on.
        assertEquals("7-702-1:cold_0_18_verticalOn_horizontalOn", last());
        air.findViewById(R.id.air_ms_tv).performClick();
        air.findViewById(R.id.air_fl_tv).performClick();
        air.findViewById(R.id.air_zy_tv).performClick();
        idle();
        // Mode, fan and left-right swing each change one field of the full state: hot, fan 1,
        // horizontal off.
        assertEquals("7-702-1:hot_1_18_verticalOn_horizontalOff", last());
        assertEquals(R.drawable.infrared_air_sx_1, shadowOf(((ImageView) air.findViewById(R.id.air_zy_im)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.infrared_air_zy_0, shadowOf(((ImageView) air.findViewById(R.id.air_sx_im)).getDrawable()).getCreatedFromResId());

        // Opening again first destroys the previous panel, and the state from the last session
        // comes back.
        RemoteActivity reopened = openRemote(0);
        assertEquals("18℃", text(reopened, R.id.air_temperature_tv));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.air_temperature_tv).getVisibility());
        reopened.findViewById(R.id.air_up_im).performClick();
        idle();
        // One step up from the restored 18 gives 19, with mode, fan and swings unchanged.
        assertEquals("7-702-1:hot_1_19_verticalOn_horizontalOff", last());
    }

    @Test
    public void horizontalSwingFollowsItsOwnIndependentFlag() throws Exception {
        hub();
        cont("空调", "7-702-3", 7); // 上下独立, 左右随模式
        RemoteActivity air = openRemote(0);
        air.findViewById(R.id.air_off_tv).performClick();
        air.findViewById(R.id.air_zy_tv).performClick();
        air.findViewById(R.id.air_sx_tv).performClick();
        idle();
        // For this remote the state command leaves the vertical slot empty but still carries the
        // horizontal flag.
        assertEquals("7-702-3:cold_0_16__horizontalOff", sent.get(sent.size() - 2));
        // The vertical swing key goes out on its own as a separate command.
        assertEquals("7-702-3:verticalOn", last());
    }

    @Test
    public void tvBoxAndTvPanelsSendTheirKeys() throws Exception {
        hub();
        cont("机顶盒", "1-101-1", 1);
        cont("电视", "2-203-2", 2);
        // Position 0 is the TV even though the box was fed first, the same order seen in the grid
        // test.
        RemoteActivity tv = openRemote(0);
        View keys = tv.findViewById(R.id.remote_cgv);
        // TV keys sit in a grid of labels, so the button is found by its text.
        TextView volUp = findText(keys, "音量+");
        volUp.performClick();
        idle();
        assertEquals("2-203-2:vol+", last());
        RemoteActivity box = openRemote(1);
        box.findViewById(R.id.remote_tvset_vol_on_iv).performClick();
        box.findViewById(R.id.tv_set_ok_im).performClick();
        box.findViewById(R.id.remote_tvset_nine_tv).performClick();
        idle();
        // The box panel uses fixed buttons, and the three sends arrive in click order.
        assertEquals("1-101-1:vol+", sent.get(sent.size() - 3));
        assertEquals("1-101-1:ok", sent.get(sent.size() - 2));
        assertEquals("1-101-1:9", last());
    }

    @Test
    public void unknownRemoteShowsNoData() throws Exception {
        hub();
        cont("旧遥控", "9-999-1", 7);
        RemoteActivity rc = openRemote(0);
        // rid 9-999-1 matches no known remote, so no air-conditioner panel is built even with tid
        // 7, and the no-data text shows instead.
        assertTrue(rc.findViewById(R.id.air_off_tv) == null);
        assertTrue(findText(rc.getWindow().getDecorView(), "亲,暂无数据!") != null);
    }

    // ---- 6. 遥控器改名 ----
    @Test
    public void savedRemoteIsRenamedAndSevenCharacterNameRefused() throws Exception {
        hub();
        cont("电视", "2-201-1", 2);
        RemoteActivity tv = openRemote(0);
        ((BaseFragmentActivity) tv).mImgBtnRight.performClick();
        Activity name = Robolectric.buildActivity(DevSetYkSecondDeviceName.class, next(tv, DevSetYkSecondDeviceName.class)).setup().get();
        assertEquals("修改", text(name, R.id.btn_id_save_name));
        ((EditText) name.findViewById(R.id.name_text)).setText("客厅的大电视机");
        name.findViewById(R.id.btn_id_save_name).performClick();
        // Seven characters break the 2 to 6 length rule, so the save is refused.
        assertEquals("名称长度不符合要求，请输入2-6个字的设备名称", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.name_text)).setText("客厅电视");
        name.findViewById(R.id.btn_id_save_name).performClick();
        awaitToast("修改成功！");
        // The new name is kept on the app-wide control object as well as on the server.
        assertEquals("客厅电视", CoralApplication.mControl.newName);
        assertEquals("客厅电视", tile(grid(Robolectric.buildActivity(UserDevList.class).setup().get(), 2), 0));
        // Clears old toasts so the next awaitToast waits for a fresh success instead of matching
        // the earlier one.
        ShadowToast.reset(); // 点标题改名：保存到服务器，标题显示新名称
        tv.mAtbTitle.getTitleText().performClick();
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.alert_dialog_et)).setText("卧室电视");
        named.findViewById(R.id.alert_dialog_yes).performClick();
        awaitToast("修改成功！");
        // The dialog rename updates the panel title in place, and the reopened grid shows it was
        // stored.
        assertEquals("卧室电视", title(tv));
        assertEquals("卧室电视", tile(grid(Robolectric.buildActivity(UserDevList.class).setup().get(), 2), 0));
    }

    // ---- helpers ----
    private YkDevice hub() {
        // Puts one hub into the SDK's device store and makes it the current entity, since the
        // screens read the hub from GizController.entity.
        YkDevice d = new YkDevice("DID" + mac, mac, "遥看设备");
        Yaokan.instance().inputYkDevicesToDB(Collections.singletonList(d));
        GizController.entity = new GizWifiEntity();
        GizController.entity.ykDevice = d;
        idle();
        return d;
    }

    /** 打开设备列表 (首次先取机智云令牌), 等三种来源都回来并排版 */
    private static DevList devList() throws Exception {
        // Clearing the entity and resetting GizWifiSDK makes each opening start from scratch.
        GizController.entity = null;
        GizWifiSDK.standInReset();
        DevList devs = Robolectric.buildActivity(DevList.class).setup().get();
        // Without a stored token the list first shows a retry button, and clicking it fetches one.
        if (SharedPrefData.getString("WifiSDK_token", "").isEmpty()) {
            await(() -> devs.findViewById(R.id.fu_bn_retry) != null);
            devs.findViewById(R.id.fu_bn_retry).performClick();
        }
        // The list has loaded once either the expandable list or the empty state's add button
        // exists.
        await(() -> devs.findViewById(R.id.dev_list_elv) != null || devs.findViewById(R.id.fu_bn_add) != null);
        View decor = devs.getWindow().getDecorView();
        // Measuring and laying out at 480 by 2400 makes the list create its row views, which
        // findText then searches.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 2400);
        return devs;
    }

    private void cont(String name, String rid, int tid) {
        // Feeds TestBackend one remote record tied to this test's hub mac.
        TestBackend.feed("cont", "{\"mac\":\"" + mac + "\",\"name\":\"" + name + "\",\"rid\":\"" + rid + "\",\"tid\":\"" + tid + "\"}");
    }

    /** 遥控列表 → 添加 → 类型列表第 position 个 → 品牌页 */
    private Activity chooseType(int position, int tid) throws Exception {
        UserDevList list = Robolectric.buildActivity(UserDevList.class).setup().get();
        // A fresh hub shows only the add tile.
        AdapterView<?> grid = grid(list, 1);
        grid.performItemClick(null, 0, 0);
        DevTypeList types = Robolectric.buildActivity(DevTypeList.class, next(list, DevTypeList.class)).setup().get();
        ((AdapterView<?>) types.findViewById(R.id.dev_type_gv)).performItemClick(null, position, 0);
        Intent next = next(types, DevSelectRemoteBrand.class);
        // The type page hands the chosen tid to the brand page.
        assertEquals(tid, next.getIntExtra("tid", 0));
        Activity brands = Robolectric.buildActivity(DevSelectRemoteBrand.class, next).setup().get();
        idle();
        return brands;
    }

    /** 遥控列表第 position 个 → 遥控面板 */
    private RemoteActivity openRemote(int position) throws Exception {
        // Mirrors leaving the panel with back before opening another, so only one panel is live at
        // a time.
        if (shownRemote != null) shownRemote.pause().stop().destroy(); // 返回键离开上一个遥控器
        UserDevList list = Robolectric.buildActivity(UserDevList.class).setup().get();
        // -1 skips the count check, so any loaded grid is accepted.
        AdapterView<?> grid = grid(list, -1);
        grid.performItemClick(null, position, 0);
        shownRemote = Robolectric.buildActivity(RemoteActivity.class, next(list, RemoteActivity.class)).setup();
        idle();
        return shownRemote.get();
    }

    private void saveName(Intent intent, String proposed, String name) throws Exception {
        Activity a = Robolectric.buildActivity(DevSetYkSecondDeviceName.class, intent).setup().get();
        // Add mode: the type name is proposed and the button reads "添加".
        assertEquals(proposed, text(a, R.id.name_text));
        assertEquals("添加", text(a, R.id.btn_id_save_name));
        ((EditText) a.findViewById(R.id.name_text)).setText(name);
        a.findViewById(R.id.btn_id_save_name).performClick();
        awaitToast("添加成功！");
        assertTrue(a.isFinishing());
    }

    /** 等列表加载完 (count 个格子, -1 不限) */
    private AdapterView<?> grid(Activity a, int count) throws Exception {
        await(() -> a.findViewById(R.id.dev_type_gv) != null
                && (count < 0 || ((AdapterView<?>) a.findViewById(R.id.dev_type_gv)).getAdapter().getCount() == count));
        return a.findViewById(R.id.dev_type_gv);
    }

    private static String tile(AdapterView<?> grid, int position) {
        // Builds the cell from the adapter rather than reading laid-out children, so it works
        // before layout.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.itme_name)).getText().toString();
    }

    private static TextView findText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        // Adapter views are searched through freshly built item views from their adapters, since
        // their rows may not exist as children yet.
        if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            for (int i = 0; i < av.getAdapter().getCount(); i++) {
                TextView t = findText(av.getAdapter().getView(i, null, av), s);
                if (t != null) return t;
            }
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // A null expected class skips the target check.
        if (expected != null) assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String title(Activity a) {
        return ((BaseFragmentActivity) a).mAtbTitle.getTitleText().getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String last() {
        return sent.get(sent.size() - 1);
    }

    private static void wifi(String ssid, int freq) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android reports SSIDs wrapped in quotes, so the value is set the same way.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setFrequency(freq);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 250 rounds of 20 ms, about 5 seconds, running main-looper tasks each round so
        // results posted from background threads get handled.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Fails with "timed out" when the condition still does not hold after the last round.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idle() {
        // Runs the main-looper tasks already due without moving the clock; delayed tasks need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
