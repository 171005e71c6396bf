/*
 * Drives the scene editor smartHomeAddScenes with two switches, one socket and one curtain, and
 * checks the frame the gateway records when a scene is saved. Devices are picked in
 * addScenesChooseDevice, which the editor starts for a result; chooseDevices builds that chooser
 * from the recorded intent and hands its result back with receiveResult. rows lays a list out so
 * its row views exist before they are clicked, and frame builds the bytes a save should send,
 * compared with lastFrame. Refused saves are checked by their toast and by no frame being
 * recorded.
 */
package com.hj.devices.HJSH.smarthome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.ui.addScenesChooseDevice;
import com.hj.devices.HJSH.smarthome.ui.smartHomeAddScenes;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** 场景：添加、编辑、选择设备，网关收到的是页面拼出的场景帧。 */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
    private GizWifiCentralControlDevice gateway;
    /**
     * The editor under test; start replaces it, so a test that calls start twice works with the
     * second one.
     */
    private smartHomeAddScenes host;

    @Before
    public void setUp() {
        GizWifiSDK.standInReset();
        gateway = GizWifiSDK.standInPowerOnGateway("A1B2C3D4E5F6");
        GizWifiSDK.sharedInstance().bindRemoteDevice("u1", "t1", "A1B2C3D4E5F6", "pk", "ps");
        gateway.setSubscribe(true);
        idle();
        GizController.entity = new GizWifiEntity();
        GizController.entity.controlDevice = gateway;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 网关、一个三键开关、一个两键开关、一个插座、一个窗帘。 */
    private void start(int isAddScenes, smartHomeAddScenes.scenesModel edit) {
        // isAddScenes is 0 to add and 1 to edit, where edit supplies the scene to prefill. Names
        // use the decimal id, so 0x0101 shows as 开关257; it has deviceSmallType 2 and 0x0102 has 1.
        ArrayList<switchModel> switches = new ArrayList<>();
        for (int id : new int[]{0x0101, 0x0102}) {
            switchModel s = new switchModel();
            s.deviceId = id;
            s.deviceName = "开关" + id;
            s.deviceSmallType = id == 0x0101 ? 2 : 1;
            switches.add(s);
        }
        ArrayList<socketModel> sockets = new ArrayList<>();
        socketModel so = new socketModel();
        so.deviceId = 0x0201;
        so.deviceName = "插座";
        sockets.add(so);
        ArrayList<curtainModel> curtains = new ArrayList<>();
        curtainModel c = new curtainModel();
        c.deviceId = 0x0301;
        c.deviceName = "窗帘";
        curtains.add(c);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), smartHomeAddScenes.class)
                .putExtra("switch", switches).putExtra("socket", sockets).putExtra("curtain", curtains)
                .putExtra("isAddScenes", isAddScenes).putExtra("editModel", edit);
        host = Robolectric.buildActivity(smartHomeAddScenes.class, intent).setup().get();
        idle();
    }

    /** The visible views with this id in the list's rows, in row order (the list is laid out first). */
    private static List<View> rows(ViewGroup list, int id) {
        // Laying the list out at 1080 by 8000 px makes it create a view for each row that fits, so
        // getChildAt reaches rows never drawn on screen; rows beyond 8000 px would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Hidden views are skipped, so an index counts only rows where the view with this id
            // is visible.
            if (v != null && v.getVisibility() == View.VISIBLE) {
                out.add(v);
            }
        }
        return out;
    }

    private ExpandableListView sceneList() {
        return (ExpandableListView) host.findViewById(R.id.smarthome_elv);
    }

    /** 选择设备：第一个开关的 1、3 键，窗帘 30%，确定后回到场景页面。 */
    private void chooseDevices() {
        // Clicking the first row's choose view must start the chooser for a result; its intent is
        // reused so the chooser gets the same extras.
        rows(sceneList(), R.id.smarthome_group_choose).get(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(addScenesChooseDevice.class.getName(), started.intent.getComponent().getClassName());
        addScenesChooseDevice chooser = Robolectric.buildActivity(addScenesChooseDevice.class, started.intent).setup().get();
        idle();
        ExpandableListView list = ((PullToRefreshExpandableListView) chooser.findViewById(R.id.smarthome_elv)).getRefreshableView();
        rows(list, R.id.smarthome_key_01).get(0).performClick();
        rows(list, R.id.smarthome_key_03).get(0).performClick();
        SeekBar sb = (SeekBar) rows(list, R.id.smarthome_curtain_sb).get(0);
        sb.setProgress(30);
        // setProgress alone calls onProgressChanged, not onStopTrackingTouch, so the stop callback
        // is fired by hand to commit the 30%.
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        chooser.findViewById(R.id.apptitlebar_btn_Right).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chooser's result is delivered to the host as if it had returned, then idle lets the
        // host rebuild its list.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle();
    }

    private void save(String name) {
        ((EditText) rows(sceneList(), R.id.smarthome_scenes_name_et).get(0)).setText(name);
        host.findViewById(R.id.device_save).performClick();
        idle();
    }

    /** 帧：命令、2 字节长度、[场景号]、设备字节数、名称字节数、名称+图片号、开关 1/3 键、窗帘 30。 */
    private static byte[] frame(int cmd, byte[] scenesId, String nameAndImg) {
        // For "回家1" the name is 7 UTF-8 bytes, so len = 0 + 2 + 7 + 13 = 22 and the frame is 25
        // bytes; with scene id {1} and "离家0", len is 23. f[1] stays 0 and f[2] takes len's low
        // byte, which fits only while len is below 256.
        byte[] name = nameAndImg.getBytes(StandardCharsets.UTF_8);
        byte[] devices = {1, 1, 0x40, 4, 0, 5, 0, 0, 3, 1, 0x43, 1, 30};
        int len = scenesId.length + 2 + name.length + devices.length;
        byte[] f = new byte[3 + len];
        f[0] = (byte) cmd;
        f[2] = (byte) len;
        System.arraycopy(scenesId, 0, f, 3, scenesId.length);
        f[3 + scenesId.length] = (byte) devices.length;
        f[4 + scenesId.length] = (byte) name.length;
        System.arraycopy(name, 0, f, 5 + scenesId.length, name.length);
        System.arraycopy(devices, 0, f, 5 + scenesId.length + name.length, devices.length);
        return f;
    }

    @Test
    public void chooseDevices_returnsTheChoiceToTheScene() {
        start(0, null);
        chooseDevices();
        // Only the three-key switch and the curtain were picked, so the socket and the two-key
        // switch are absent.
        assertEquals(2, host.mAllDeviceList.size());
        List<String> shown = new ArrayList<>();
        for (View v : rows(sceneList(), R.id.smarthome_device_name)) {
            shown.add(((TextView) v).getText().toString());
        }
        assertEquals("[开关257, 窗帘 30%]", shown.toString());
        // 开关显示已选的 1、3 键
        assertEquals("3键关", ((TextView) rows(sceneList(), R.id.smarthome_key_02).get(0)).getText().toString());
    }

    @Test
    public void selectAllOnATwoKeySwitchChoosesOnlyItsKeys() {
        start(0, null);
        rows(sceneList(), R.id.smarthome_group_choose).get(0).performClick();
        addScenesChooseDevice chooser = Robolectric.buildActivity(addScenesChooseDevice.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        idle();
        ExpandableListView list = ((PullToRefreshExpandableListView) chooser.findViewById(R.id.smarthome_elv)).getRefreshableView();
        // Index 1 is the two-key switch, the second row with a visible key_more view.
        rows(list, R.id.smarthome_key_more).get(1).performClick(); // 两键开关全选，再取消 1 键
        rows(list, R.id.smarthome_key_01).get(1).performClick();
        // The two-key switch is the second entry of the first group's data; after cancelling key
        // 1, neither its key-3 flag nor its all-keys flag may stay set.
        switchModel twoKeys = (switchModel) ((List<?>) chooser.mAllDataList.get(0).get("data")).get(1);
        assertEquals(0, twoKeys.deviceThreeKeyChoosed);
        assertEquals(0, twoKeys.deviceAllKeyChoosed);
    }

    @Test
    public void addScene_gatewayReceivesTheAddFrame() {
        start(0, null);
        chooseDevices();
        ((View) rows(sceneList(), R.id.smarthome_scenes_img_im).get(1).getParent()).performClick();
        save("回家");
        // An add frame uses 0x2e and carries no scene id before the lengths.
        assertArrayEquals(frame(0x2e, new byte[0], "回家1"), lastFrame());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
    }

    @Test
    public void editScene_namePrefilledAndUpdateFrameCarriesTheId() {
        // 网关上先有一个场景（1 号）
        start(0, null);
        chooseDevices();
        save("回家");
        // The edit model names scene 1, saved just above, with a new name; no image is picked, so
        // 0 follows the name.
        smartHomeAddScenes.scenesModel edit = new smartHomeAddScenes.scenesModel();
        edit.scenesId = 1;
        edit.scenesName = "离家";
        start(1, edit);
        assertEquals("离家", ((EditText) rows(sceneList(), R.id.smarthome_scenes_name_et).get(0)).getText().toString());
        chooseDevices();
        host.findViewById(R.id.device_save).performClick();
        idle();
        // An edit frame uses 0x2f and puts the scene id byte ahead of the lengths.
        assertArrayEquals(frame(0x2f, new byte[]{1}, "离家0"), lastFrame());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameOfFiveCharactersIsRefused() {
        start(0, null);
        chooseDevices();
        // Five characters exceed the four allowed, so nothing reaches the gateway.
        save("回家睡觉了");
        assertEquals("亲，请输入0~4个字符", ShadowToast.getTextOfLatestToast());
        assertNull(lastFrame());
    }

    @Test
    public void sceneWithNoDeviceIsRefused() {
        start(0, null);
        // Saving before any device is chosen is refused with nothing sent.
        save("回家");
        assertEquals("场景中必须包含设备", ShadowToast.getTextOfLatestToast());
        assertNull(lastFrame());
    }

    private byte[] lastFrame() {
        List<byte[]> frames = gateway.standInFrames();
        // Returns null when no frame was recorded, which lets refused saves be checked with
        // assertNull.
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }
}
