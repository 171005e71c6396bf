/*
 * Drives the gateway security settings screens under Robolectric against TestBackend and a gateway
 * bound in setUp, checking what each screen shows, refuses and keeps. Each test opens a screen
 * with open or an ActivityController, clicks views by id, flushes the main looper with idle, and
 * reads the outcome from the latest toast, the queue of started activities, or fields of a newly
 * reopened screen. Screens that load off the main thread are polled with waitFor until their views
 * exist. Every screen here finds the gateway through GizController.entity, which setUp fills
 * before each test.
 */
package com.hj.devices.HJSH.securitySystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesEntity;
import com.hj.devices.HJSH.securitySystem.ui.ChildDevs;
import com.hj.devices.HJSH.securitySystem.ui.DevDetails;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.HJSH.securitySystem.ui.DevSet;
import com.hj.devices.HJSH.securitySystem.ui.DevSetDelay;
import com.hj.devices.HJSH.securitySystem.ui.DevSetHome;
import com.hj.devices.HJSH.securitySystem.ui.DevSetNicname;
import com.hj.devices.HJSH.securitySystem.ui.DevSetSelectHome;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlert;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlertMsgActivity;
import com.hj.devices.HJSH.securitySystem.ui.SetChilDevOnline;
import com.hj.devices.R;
import com.hj.devices.TestBackend;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.SharedPrefData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** 网关设置：布防延时、在家设置、房间、名称、子设备、设置菜单、室内机报警。 */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {
    /**
     * Stored as the h5 cookie in setUp and also written into the token field of both rooms and the
     * org record fed in roomChosenAndBoundToGateway.
     */
    private static final String TOKEN = "settings-token";
    /**
     * Created and bound anew in setUp; tests switch its online state, add zones through it and
     * read its alias.
     */
    private GizWifiCentralControlDevice gateway;

    /**
     * Runs before each test, so every test starts from a newly created gateway and its own
     * GizWifiEntity.
     */
    @Before
    public void setUp() {
        TestBackend.start();
        SharedPrefData.putString("h5_cookie_string", TOKEN);
        GizWifiSDK.standInReset();
        gateway = GizWifiSDK.standInPowerOnGateway("0A0B0C0D0E0F");
        GizWifiSDK.sharedInstance().bindRemoteDevice("u6", "t6", "0A0B0C0D0E0F", "pk", "ps");
        gateway.setSubscribe(true);
        // Flushes whatever the bind and subscribe calls posted to the main looper, so tests begin
        // with those callbacks already delivered.
        idle();
        // Screens take the gateway from this entity; renameNeeds2To6CharactersAndListShowsAlias
        // briefly sets it to null to check the screen closes.
        GizController.entity = new GizWifiEntity();
        GizController.entity.controlDevice = gateway;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including results posted back from other
        // threads once they have arrived; helpers call it after each click so views reflect the
        // action.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 等后台线程的结果回到主线程 */
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        // Polls at most 250 times with a 20 ms sleep, about 5 seconds in all, idling before each
        // check; a condition already true returns without sleeping.
        for (int i = 0; i < 250; i++) {
            idle();
            if (cond.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static <T extends Activity> T open(Class<T> c) {
        // setup() takes the activity through create, start and resume and makes it visible; no
        // extras are passed, so screens opened this way depend on shared state such as
        // GizController.entity.
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        return a;
    }

    private static String toast() {
        // Only the most recent toast is returned, so each assertion must follow the action that
        // shows its toast before another replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** 在最近的对话框里输入（可空）并点“是” */
    private static void dialogYes(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // With null text the input field is left untouched, which suits confirm dialogs with
        // nothing to type, such as the delete prompt.
        if (text != null) ((TextView) d.findViewById(R.id.alert_dialog_et)).setText(text);
        d.findViewById(R.id.alert_dialog_yes).performClick();
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static Class<?> classOf(Intent i) {
        try {
            // A null intent yields null, so assertEquals against an expected class fails as a
            // mismatch instead of a NullPointerException when nothing was started.
            return i == null ? null : Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Class<?> started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls after
        // consecutive clicks each see the screen that click started.
        return classOf(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void delayIsSavedAndOver60Refused() {
        DevSetDelay a = open(DevSetDelay.class);
        // Option 0 is selected on first open; picking option 2 and saving must finish the screen,
        // and a reopened screen shows option 2.
        assertTrue(a.findViewById(R.id.select_iv0).isSelected());
        click(a, R.id.select_iv2);
        click(a, R.id.set_home_btn);
        assertEquals("修改成功", toast());
        assertTrue(a.isFinishing());

        DevSetDelay b = open(DevSetDelay.class);
        assertTrue(b.findViewById(R.id.select_iv2).isSelected());
        // Option 3 asks for a custom value in a dialog; 70 is refused and option 2 stays selected,
        // while 20 is accepted and shown as its label.
        click(b, R.id.select_iv3);
        dialogYes("70");
        assertEquals("请输入正确格式的布防延时", toast());
        assertTrue(b.findViewById(R.id.select_iv2).isSelected());
        click(b, R.id.select_iv3);
        dialogYes("20");
        assertEquals("20秒", ((TextView) b.findViewById(R.id.select_tv3)).getText().toString());
        click(b, R.id.set_home_btn);
        // A fresh screen reads the saved delay back, and byte 4 of its data holds the 20 entered
        // above.
        assertEquals(20, open(DevSetDelay.class).bytes[4]);
    }

    @Test
    public void homeZonesToggleAndPermanentRefused() {
        // Adds one wireless zone named 门磁, so the list has one wireless row after the two wired
        // ones.
        GizWifiSDKApi.write(GizWifiSDKApi.add_device_02, "门磁", gateway, null);
        idle();
        DevSetHome a = open(DevSetHome.class);
        ListView lv = a.findViewById(R.id.set_home_lv);
        ListAdapter ad = lv.getAdapter();
        assertEquals(5, ad.getCount()); // 有线安防 标题, 2 个有线, 无线安防 标题, 1 个无线
        assertEquals("有线安防", ((TextView) ad.getView(0, null, lv).findViewById(R.id.itme_title_tv)).getText().toString());
        assertEquals("门磁", ((TextView) ad.getView(4, null, lv).findViewById(R.id.itme_name)).getText().toString());
        // Row 1 toggles on; row 2 is a permanent zone, so its click is refused with a toast and
        // its state kept.
        ad.getView(1, null, lv).findViewById(R.id.itme_rl).performClick();
        ad.getView(2, null, lv).findViewById(R.id.itme_rl).performClick();
        assertEquals("不能选择永久防区", toast());
        ad.getView(4, null, lv).findViewById(R.id.itme_rl).performClick();
        click(a, R.id.select_iv1);
        click(a, R.id.set_home_btn);
        assertEquals("修改成功", toast());

        // Reopened, rows 1 and 4 are marked while row 2 and the title rows 0 and 3 stay at 0;
        // option 1 stores 30 in byte 4.
        DevSetHome b = open(DevSetHome.class);
        int[] clicks = new int[5];
        for (int i = 0; i < 5; i++) clicks[i] = b.infoList.get(i).isClick;
        assertEquals("[0, 1, 0, 0, 1]", java.util.Arrays.toString(clicks));
        assertEquals(30, b.bytes_attri[4]);
        assertTrue(b.findViewById(R.id.select_iv1).isSelected());
    }

    @Test
    public void roomChosenAndBoundToGateway() throws Exception {
        // Two rooms are fed; the second has type "2", which the list shows as 访客.
        TestBackend.feed("house", "[{\"token\":\"" + TOKEN + "\",\"bsName\":\"1栋101\",\"communityId\":\"c1\",\"phhId\":\"p1\",\"number\":\"101\",\"communityName\":\"阳光小区\",\"type\":\"0\"},"
                + "{\"token\":\"" + TOKEN + "\",\"bsName\":\"2栋202\",\"communityId\":\"c2\",\"phhId\":\"p2\",\"number\":\"202\",\"communityName\":\"月亮小区\",\"type\":\"2\"}]");
        TestBackend.feed("org", "{\"token\":\"" + TOKEN + "\",\"org\":\"ORG6\"}");
        final DevSetSelectHome a = open(DevSetSelectHome.class);
        // Rooms load off the main thread, so the list view exists only after waitFor returns.
        waitFor(() -> a.findViewById(R.id.bindnum_lv) != null);
        ListView lv = a.findViewById(R.id.bindnum_lv);
        assertEquals("目前已绑定2个房间", ((TextView) a.findViewById(R.id.acxc_tv_bindnum)).getText().toString());
        assertEquals("访客", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.type_text)).getText().toString());
        // The first room starts selected; clicking row 1 and then the title bar button saves the
        // second room instead.
        assertTrue(a.userRoomDataEntityList.get(0).selected);
        lv.performItemClick(null, 1, 0);
        a.apptitlebar_btn_right.performClick();
        waitFor(() -> "保存成功".equals(toast()));
        assertTrue(a.isFinishing());

        ActivityController<DevSetSelectHome> c = Robolectric.buildActivity(DevSetSelectHome.class).setup();
        final DevSetSelectHome b = c.get();
        waitFor(() -> b.findViewById(R.id.bindnum_lv) != null);
        // vid_hid holds the saved room's bsName, communityId, phhId and number, followed by the
        // org value fed above.
        assertEquals("2栋202&c2&p2&202&ORG6", String.join("&", b.vid_hid));
        assertTrue(b.userRoomDataEntityList.get(1).selected);
        assertFalse(b.userRoomDataEntityList.get(0).selected);
        // 选了另一个房间后切到后台再回来：只有一个房间选中
        ((ListView) b.findViewById(R.id.bindnum_lv)).performItemClick(null, 0, 0);
        // After picking room 0, the screen is sent to the background and back; at most one room
        // may stay selected.
        c.pause().stop().restart().resume();
        assertFalse(b.userRoomDataEntityList.get(0).selected && b.userRoomDataEntityList.get(1).selected);
    }

    @Test
    public void renameNeeds2To6CharactersAndListShowsAlias() throws Exception {
        GizWifiEntity selected = GizController.entity;
        // With no entity the screen must finish at once; the saved entity is restored before the
        // real checks.
        GizController.entity = null; // 没有选中的网关：关闭，不崩溃
        assertTrue(open(DevSetNicname.class).isFinishing());
        GizController.entity = selected;
        DevSetNicname a = open(DevSetNicname.class);
        // One character is below the 2-character minimum; the emoji name after it is within length
        // and refused by a different check, shown by its different toast.
        a.set_name_et.setText("A");
        click(a, R.id.btn_id_save_name);
        assertEquals("名称长度不符合要求，请输入2-6个字的设备名称", toast());
        a.set_name_et.setText("网关\uD83D\uDE00");
        click(a, R.id.btn_id_save_name);
        assertEquals("名称不符合要求, 请重新输入", toast());
        a.set_name_et.setText("客厅网关");
        click(a, R.id.btn_id_save_name);
        assertTrue(a.isFinishing());
        // An accepted name finishes the screen with result code 10010 and sets the alias on the
        // gateway object itself.
        assertEquals(10010, shadowOf(a).getResultCode());
        assertEquals("客厅网关", gateway.getAlias());

        // The device list gets the uid and token bound in setUp and the current time before it
        // loads.
        SharedPrefData.putString("WifiSDK_uid", "u6");
        SharedPrefData.putString("WifiSDK_token", "t6");
        SharedPrefData.putLong("giz_time", System.currentTimeMillis());
        final DevList list = open(DevList.class);
        waitFor(() -> list.findViewById(R.id.dev_list_elv) != null);
        ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.dev_list_elv)).getRefreshableView();
        StringBuilder names = new StringBuilder();
        // Names of every child in group 0 are joined with '|', and that text is the assertion
        // message, so a failure shows all of them.
        for (int i = 0; i < elv.getExpandableListAdapter().getChildrenCount(0); i++) {
            names.append(((TextView) child(elv, 0, i).findViewById(R.id.item_name)).getText()).append('|');
        }
        assertTrue(names.toString(), names.toString().contains("网关名称 : 客厅网关|"));
    }

    private static View child(ExpandableListView elv, int g, int c) {
        // Inflates a child view with no view to reuse, so it reflects the adapter data at the
        // moment of the call.
        return elv.getExpandableListAdapter().getChildView(g, c, false, null, elv);
    }

    @Test
    public void childDevicesAddDeleteAndSettingsSaved() {
        ChildDevs a = open(ChildDevs.class);
        ExpandableListView elv = ((PullToRefreshExpandableListView) a.findViewById(R.id.attri_elv)).getRefreshableView();
        ExpandableListAdapter ad = elv.getExpandableListAdapter();
        // Three groups; group 0 holds two zones and hides its add icon, so zones are added through
        // group 1.
        assertEquals(3, ad.getGroupCount());
        assertEquals(2, ad.getChildrenCount(0));
        assertEquals(View.GONE, ad.getGroupView(0, true, null, elv).findViewById(R.id.item_add_im).getVisibility());
        // Each add opens a name dialog; after both, group 1 lists 门磁 then 窗磁.
        for (String name : new String[]{"门磁", "窗磁"}) {
            ad.getGroupView(1, true, null, elv).findViewById(R.id.item_add_im).performClick();
            dialogYes(name);
            assertEquals("添加成功", toast());
        }
        idle();
        assertEquals(2, ad.getChildrenCount(1));
        assertEquals("防区名称 : 窗磁", ((TextView) child(elv, 1, 1).findViewById(R.id.item_name)).getText().toString());

        // A long click asks for confirmation with no text; confirming deletes 门磁 and leaves only
        // 窗磁 at index 0.
        child(elv, 1, 0).findViewById(R.id.item_rl).performLongClick();
        dialogYes(null);
        assertEquals("操作成功", toast());
        assertEquals(1, ad.getChildrenCount(1));

        // The click starts SetChilDevOnline, which is then opened through open and shows 窗磁, the
        // remaining zone.
        child(elv, 1, 0).findViewById(R.id.item_rl).performClick();
        assertEquals(SetChilDevOnline.class, started(a));
        SetChilDevOnline s = open(SetChilDevOnline.class);
        assertEquals("窗磁", ((TextView) s.findViewById(R.id.attri_name_tv)).getText().toString());
        // attri_pl opens a dialog; choosing option 1 and saving must dismiss it, finish the screen
        // and show a 30-second alarm delay in a reopened ChildDevs.
        click(s, R.id.attri_pl);
        click(s, R.id.select_iv1);
        click(s, R.id.attri_btn);
        assertEquals("保存成功", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(s.isFinishing());

        ChildDevs b = open(ChildDevs.class);
        ExpandableListView elv2 = ((PullToRefreshExpandableListView) b.findViewById(R.id.attri_elv)).getRefreshableView();
        assertEquals("报警延时 : 30秒", ((TextView) child(elv2, 1, 0).findViewById(R.id.item_time)).getText().toString());
        assertTrue(b.mEntitylists.get(1).get(0).childDeviceData.bool1);
        // 报警中的无线防区行被复用来显示有线防区：恢复白底
        b.mEntitylists.get(1).get(0).childDeviceData.bool3 = true;
        // Setting bool3 tints the row with cff000_66; passing that tinted view as convertView for
        // a wired row must reset it to white, so recycled rows do not keep the alarm colour.
        View tinted = child(elv2, 1, 0);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.cff000_66), ((ColorDrawable) tinted.findViewById(R.id.item_rl).getBackground()).getColor());
        View wired = elv2.getExpandableListAdapter().getChildView(0, 0, false, tinted, elv2);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.white), ((ColorDrawable) wired.findViewById(R.id.item_rl).getBackground()).getColor());
    }

    @Test
    public void settingsMenuAndDetailsPopupOpenDelayHomeAndChildDevices() {
        DevSet set = open(DevSet.class);
        // Each settings entry starts its own screen, and started consumes one intent per click.
        click(set, R.id.security_set_athome);
        assertEquals(DevSetHome.class, started(set));
        click(set, R.id.security_set_ys);
        assertEquals(DevSetDelay.class, started(set));
        click(set, R.id.security_set_info);
        assertEquals(ChildDevs.class, started(set));

        int[] items = {R.id.pop_devs_add_wg, R.id.pop_devs_add_sxt, R.id.pop_devs_add_hy};
        Class<?>[] screens = {DevSetHome.class, DevSetDelay.class, ChildDevs.class};
        DevDetails d = open(DevDetails.class);
        // Each round reopens the popup from the title bar's right icon; items and screens pair by
        // index.
        for (int i = 0; i < 3; i++) {
            d.mAtbTitle.findViewById(R.id.apptitlebar_im_Right).performClick();
            android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertNotNull(pw);
            pw.getContentView().findViewById(items[i]).performClick();
            assertEquals(screens[i], started(d));
        }
    }

    @Test
    public void indoorUnitAlarmsListedAndHandledWithRemark() throws Exception {
        // nanoTime makes a device id of its own, so only the 22 alarms fed here match it.
        String id = "IU-SET-" + System.nanoTime();
        for (int i = 1; i <= 22; i++) {
            TestBackend.feed("alarm", "{\"devicesId\":\"" + id + "\",\"logContent\":\"烟感报警" + i + "\",\"locationName\":\"1栋101\"}");
        }
        GizController.entity.newDevicesEntity = new Gson().fromJson("{\"devicesId\":\"" + id + "\"}", NewDevicesEntity.class);
        ActivityController<IndoorUnitAlert> ctrl = Robolectric.buildActivity(IndoorUnitAlert.class).setup();
        final IndoorUnitAlert a = ctrl.get();
        waitFor(() -> a.findViewById(R.id.info_lv) != null);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.info_lv)).getRefreshableView();
        // Pages hold 20 alarms, so 22 fed alarms give a first page of 20 and a second of 2.
        assertEquals(20, lv.getAdapter().getCount());
        // 上拉: 第 2 页 2 条, 再上拉到底提示没有更多数据 (子线程里的提示不崩溃)
        SecurityGatewayTest.pullUp(a);
        waitFor(() -> lv.getAdapter().getCount() == 22);
        SecurityGatewayTest.pullUp(a);
        waitFor(() -> ShadowToast.showedToast("没有更多数据"));
        assertEquals(22, lv.getAdapter().getCount());
        assertEquals("未处理", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.status_text)).getText().toString());

        // The detail intent carries the alarm under "entity", read back below to find which alarm
        // was handled.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.item).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(IndoorUnitAlertMsgActivity.class.getName(), detail.getComponent().getClassName());
        final IndoorUnitAlertMsgActivity m = Robolectric.buildActivity(IndoorUnitAlertMsgActivity.class, detail).setup().get();
        assertEquals("未处理报警消息", ((TextView) m.findViewById(R.id.alert_title)).getText().toString());
        // Handling with an empty remark is refused with a toast.
        click(m, R.id.handle_btn);
        assertEquals("请填写备注内容！", toast());
        EditText remark = m.findViewById(R.id.writeremark_content);
        remark.setText("abcd");
        remark.setSelection(0, 2);
        remark.getText().replace(0, 2, "\uD83D\uDE00xx"); // 选中一段后粘贴带表情的文字：还原
        assertEquals("abcd", remark.getText().toString());
        ((TextView) m.findViewById(R.id.writeremark_content)).setText("已联系住户");
        click(m, R.id.handle_btn);
        // The success toast arrives after work off the main thread, so it is polled.
        waitFor(() -> "处理成功！".equals(toast()));
        assertTrue(m.isFinishing());

        String handled = ((NewDevicesAlertEntity) detail.getSerializableExtra("entity")).getId();
        // Cycling the list screen reloads it; the poll waits until the handled alarm's status
        // reads "1", and exactly one alarm may carry that status.
        ctrl.pause().stop().restart().start().resume();
        waitFor(() -> {
            for (NewDevicesAlertEntity e : a.newDevicesAlertEntityLists) if (e.getId().equals(handled)) return "1".equals(e.getStatus());
            return false;
        });
        int handledCount = 0;
        for (NewDevicesAlertEntity e : a.newDevicesAlertEntityLists) if ("1".equals(e.getStatus())) handledCount++;
        assertEquals(1, handledCount);

        // 推送里的报警 id 打开同一详情
        String other = a.newDevicesAlertEntityLists.get(0).getId().equals(handled) ? a.newDevicesAlertEntityLists.get(1).getId() : a.newDevicesAlertEntityLists.get(0).getId();
        // Opened by warningId with isAlertList false, the detail screen loads the alarm itself, so
        // its title is polled before the checks.
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), IndoorUnitAlertMsgActivity.class).putExtra("isAlertList", false).putExtra("warningId", other);
        final IndoorUnitAlertMsgActivity n = Robolectric.buildActivity(IndoorUnitAlertMsgActivity.class, byId).setup().get();
        waitFor(() -> ((TextView) n.findViewById(R.id.alert_title)).length() > 0);
        assertEquals("未处理报警消息", ((TextView) n.findViewById(R.id.alert_title)).getText().toString());
        assertEquals("1栋101", ((TextView) n.findViewById(R.id.room_no_content)).getText().toString());
    }

    @Test
    public void offlineGatewayShowsNetFailAndRetryLoads() {
        // While the gateway is offline the delay screen shows net_error instead of its settings;
        // once online again, retry loads the settings view.
        gateway.standInSetOnline(false);
        DevSetDelay a = open(DevSetDelay.class);
        assertEquals(a.getString(R.string.net_error), ((TextView) a.findViewById(R.id.fu_tv_info)).getText().toString());
        gateway.standInSetOnline(true);
        click(a, R.id.fu_bn_retry);
        assertNotNull(a.findViewById(R.id.set_home_btn));
    }

    @Test
    public void indoorUnitWithoutAlarmsShowsNoData() throws Exception {
        // A device id with no alarms fed, so the list loads empty and shows the no-data message.
        GizController.entity.newDevicesEntity = new Gson().fromJson("{\"devicesId\":\"IU-NONE-" + System.nanoTime() + "\"}", NewDevicesEntity.class);
        final IndoorUnitAlert a = open(IndoorUnitAlert.class);
        waitFor(() -> a.findViewById(R.id.fu_tv_info) != null);
        assertEquals("没有报警信息", ((TextView) a.findViewById(R.id.fu_tv_info)).getText().toString());
    }
}
