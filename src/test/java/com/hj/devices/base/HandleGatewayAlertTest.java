/*
 * Checks `CoralApplication.handleGatewayAlert` end to end against the shared test backend. Each
 * test first seeds two alarm records for a new device id through `TestBackend.feed("alarm", ...)`.
 * It then reads that device's alarm page over OkGo to see each record's status. The token stored
 * under `h5_cookie_string` decides the outcome. With a token, the success toast shows and both
 * records read "1". With an empty token, no toast shows, the records stay "0", and a page request
 * without the auth header gets 401.
 */
package com.hj.devices.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hj.devices.TestBackend;
import com.hj.devices.utils.SharedPrefData;
import com.lzy.okgo.OkGo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 撤防时处理网关报警：CoralApplication.handleGatewayAlert 经后台替代服务器把该设备的报警标记为已处理 */
@RunWith(RobolectricTestRunner.class)
public class HandleGatewayAlertTest {
    private String did;

    @Before
    public void setUp() {
        TestBackend.start();
        // A random id keeps this device's page free of records left by other tests, because the
        // server lives for the whole JVM; that is what lets the count of exactly 2 hold.
        did = "GW" + java.util.UUID.randomUUID();
        TestBackend.feed("alarm", "{\"devicesId\":\"" + did + "\",\"logContent\":\"防区1 红外报警\",\"communityName\":\"幸福小区\"}");
        TestBackend.feed("alarm", "{\"devicesId\":\"" + did + "\",\"logContent\":\"防区2 门磁报警\",\"communityName\":\"幸福小区\"}");
    }

    @Test
    public void disarmMarksTheGatewayAlarmsHandled() throws Exception {
        SharedPrefData.putString("h5_cookie_string", "token-1");
        CoralApplication.handleGatewayAlert(did);
        assertEquals("处理成功！", awaitToast(5000));
        JSONArray list = alarmPage("token-1");
        assertEquals(2, list.length());
        for (int i = 0; i < list.length(); i++) assertEquals("1", list.getJSONObject(i).getString("status"));
    }

    @Test
    public void withoutTokenTheServerRefusesAndNoToastShows() throws Exception {
        SharedPrefData.putString("h5_cookie_string", "");
        CoralApplication.handleGatewayAlert(did);
        assertNull(awaitToast(1500));
        JSONArray list = alarmPage("token-1");
        for (int i = 0; i < list.length(); i++) assertEquals("0", list.getJSONObject(i).getString("status"));
        // This request carries no `X-Auth-Token` header, unlike `alarmPage`, so it shows the
        // server's answer to a missing token.
        assertEquals(401, OkGo.<String>post("http://api.example/community/locdevice/alarmlog/page")
                .params("devicesId", did).execute().code());
    }

    /** 服务器上该设备的报警第一页 */
    private JSONArray alarmPage(String token) throws Exception {
        // Page 1 with `pageSize` 20 holds both seeded records in one response, so the returned
        // `resultList` covers the device completely.
        String body = OkGo.<String>post("http://api.example/community/locdevice/alarmlog/page")
                .params("devicesId", did).params("pageSize", 20).params("pageNo", 1)
                .headers("X-Auth-Token", token).execute().body().string();
        return new JSONObject(body).getJSONObject("data").getJSONArray("resultList");
    }

    private static String awaitToast(long ms) throws InterruptedException {
        // Polls in steps of 20 ms, so 5000 ms means at most 250 rounds. Each round idles the main
        // looper so posted UI work can show the toast. It returns `null` if no toast appeared in
        // time.
        for (long waited = 0; waited < ms; waited += 20, Thread.sleep(20)) { // 真实时间：Robolectric 的时钟不走
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast().toString();
        }
        return null;
    }
}
