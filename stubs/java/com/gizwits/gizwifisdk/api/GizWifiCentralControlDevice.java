// Stand-in for the Gizwits SDK (com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice): the security gateway, in memory.
// It answers the binary frames the app writes ([cmd][len hi][len lo][payload]; the answer's cmd is cmd | 0x40):
//   0x01 text            -> stores the room binding text (data point "address"); answer 41 [0]
//   0x02 / 0x03 [name]   -> pairs a new wireless zone / wireless remote as a sub-device; answer 42|43 [zone number]
//   0x05 [t]             -> 45 [t][delay][wired mask][wireless mask, 4 bytes big-endian] (t 1 = arm settings, 2 = home settings)
//   0x07 [t][attributes] -> stores the attributes of t; answer 47 [0] (1 = refused)
//   0x09 [0]             -> 49 zone list text "serial_type_name_isForever,..." (type 1 wired, 2 wireless; isForever 1/0)
//   0x2e [devLen][nameLen][name][records]     -> adds a scene; answer 6e [0][scene id] (first byte 1 = refused)
//   0x2f [id][devLen][nameLen][name][records] -> updates scene id; answer 6f [0][id] (1 = no such scene / malformed)
//   anything else -> [cmd|0x40][1]
// Data points: enum2_4 (0 撤防 / 1 布防 / 2 在家), ReadNum_1_100_1 (delay of the mode, from the attributes), alarm, address,
// expand4_32 (who operated). Sub-devices: subDid = (group + 1) << 8 | zone number, group 0 wired, 1 wireless, 2 remote;
// a new gateway has wired zones 1 and 2 (zone 2 permanent).
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GizWifiCentralControlDevice extends GizWifiDevice {
    /** settings kind (1 arm, 2 home) -> [delay][wired mask][wireless mask x4] */
    private final Map<Integer, byte[]> attributes = new HashMap<>();
    private final List<GizWifiSubDevice> subDevices = new ArrayList<>();
    private final Map<Integer, byte[]> scenes = new LinkedHashMap<>();
    private final List<byte[]> frames = new ArrayList<>();
    private int nextScene = 1;

    GizWifiCentralControlDevice(String mac) {
        super(mac, "did" + mac.toLowerCase());
        dataPoints.put("enum2_4", 0);
        dataPoints.put("ReadNum_1_100_1", 0);
        dataPoints.put("alarm", false);
        dataPoints.put("address", "");
        attributes.put(1, new byte[6]);
        attributes.put(2, new byte[6]);
        addZone(0, "有线防区1", false);
        addZone(0, "有线防区2", true);
    }

    public void getSubDevices() {
        reportSubDevices(ready());
    }

    public void deleteSubDevice(String subDid) {
        GizWifiErrorCode result = ready();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            synchronized (this) {
                GizWifiSubDevice found = null;
                for (GizWifiSubDevice d : subDevices) if (d.getSubDid().equals(subDid)) found = d;
                if (found == null) result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
                else subDevices.remove(found);
            }
        }
        reportSubDevices(result);
    }

    private void reportSubDevices(GizWifiErrorCode result) {
        List<GizWifiSubDevice> list;
        synchronized (this) {
            list = new ArrayList<>(subDevices);
        }
        GizWifiSDK.post(() -> {
            GizWifiDeviceListener l = listener;
            if (l instanceof GizWifiCentralControlDeviceListener) {
                ((GizWifiCentralControlDeviceListener) l).didDiscovered(result, this, list);
            }
        });
    }

    @Override
    protected void onDataPoint(String name, Object value) {
        super.onDataPoint(name, value);
        if ("enum2_4".equals(name)) {
            int mode = ((Number) value).intValue();
            byte[] a = attributes.get(mode);
            dataPoints.put("ReadNum_1_100_1", a == null ? 0 : a[0] & 0xff);
            if (mode == 0) dataPoints.put("alarm", false);
        }
    }

    @Override
    protected byte[] onFrame(byte[] frame) {
        frames.add(frame.clone());
        int cmd = frame[0] & 0xff;
        int len = frame.length < 3 ? -1 : ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
        if (len < 0 || frame.length != len + 3) return answer(cmd, 1);
        byte[] p = Arrays.copyOfRange(frame, 3, frame.length);
        switch (cmd) {
            case 0x01:
                dataPoints.put("address", new String(p, StandardCharsets.UTF_8));
                return answer(cmd, 0);
            case 0x02:
            case 0x03: {
                GizWifiSubDevice d = addZone(cmd - 1, p.length > 0 ? new String(p, StandardCharsets.UTF_8) : null, false);
                return answer(cmd, d == null ? 0 : Integer.parseInt(d.getSubDid()) & 0xff);
            }
            case 0x05: {
                byte[] a = p.length == 1 ? attributes.get((int) p[0]) : null;
                if (a == null) return answer(cmd, 1);
                byte[] out = new byte[1 + a.length];
                out[0] = p[0];
                System.arraycopy(a, 0, out, 1, a.length);
                return frame(cmd | 0x40, out);
            }
            case 0x07:
                if (p.length < 7 || attributes.get((int) p[0]) == null) return answer(cmd, 1);
                attributes.put((int) p[0], Arrays.copyOfRange(p, 1, p.length));
                return answer(cmd, 0);
            case 0x09:
                return frame(cmd | 0x40, zoneText().getBytes(StandardCharsets.UTF_8));
            case 0x2e:
                if (!sceneWellFormed(p, 0)) return answer(cmd, 1, 0);
                scenes.put(nextScene, p);
                return answer(cmd, 0, nextScene++);
            case 0x2f: {
                int id = p.length > 0 ? p[0] & 0xff : -1;
                if (!scenes.containsKey(id) || !sceneWellFormed(p, 1)) return answer(cmd, 1, Math.max(id, 0));
                scenes.put(id, Arrays.copyOfRange(p, 1, p.length));
                return answer(cmd, 0, id);
            }
            default:
                return answer(cmd, 1);
        }
    }

    private static boolean sceneWellFormed(byte[] p, int off) {
        if (p.length < off + 2) return false;
        int devLen = p[off] & 0xff, nameLen = p[off + 1] & 0xff;
        return nameLen > 0 && devLen > 0 && p.length == off + 2 + nameLen + devLen;
    }

    private String zoneText() {
        StringBuilder sb = new StringBuilder();
        for (GizWifiSubDevice d : subDevices) {
            int group = Integer.parseInt(d.getSubDid()) >> 8;
            if (group > 2) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(Integer.parseInt(d.getSubDid()) & 0xff).append('_').append(group).append('_')
                    .append(d.dataPoints.get("name")).append('_').append(Boolean.TRUE.equals(d.dataPoints.get("bool2")) ? 1 : 0);
        }
        return sb.toString();
    }

    /** group 0 wired, 1 wireless, 2 remote; the next free zone number of the group */
    private GizWifiSubDevice addZone(int group, String name, boolean forever) {
        int n = 1;
        for (GizWifiSubDevice d : subDevices) {
            int id = Integer.parseInt(d.getSubDid());
            if (id >> 8 == group + 1) n = Math.max(n, (id & 0xff) + 1);
        }
        if (n > 0xff) return null;
        String[] kinds = {"有线防区", "无线防区", "遥控器"};
        GizWifiSubDevice d = new GizWifiSubDevice(this, String.valueOf((group + 1) << 8 | n),
                name == null ? kinds[group] + n : name);
        d.dataPoints.put("bool2", forever);
        subDevices.add(d);
        return d;
    }

    private static byte[] answer(int cmd, int... payload) {
        byte[] p = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) p[i] = (byte) payload[i];
        return frame(cmd | 0x40, p);
    }

    private static byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 3];
        f[0] = (byte) cmd;
        f[1] = (byte) (payload.length >> 8);
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        return f;
    }

    // ======== stand-in only: the device side ========

    /** The binary frames this gateway has received, oldest first. */
    public synchronized List<byte[]> standInFrames() {
        return new ArrayList<>(frames);
    }

    /** The gateway goes online or offline. */
    public void standInSetOnline(boolean online) {
        this.online = online;
    }

    /** A zone triggers: the gateway raises its alarm data point and reports its status (sn 0). */
    public void standInAlarm() {
        dataPoints.put("alarm", true);
        report(ready(), null, 0);
    }
}
