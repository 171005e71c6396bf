// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): its code cloud, a small built-in table of brands and code sets per type.
package com.yaokantv.yaokansdk.manager;

import com.yaokantv.yaokansdk.model.AirAttributes;
import com.yaokantv.yaokansdk.model.AirCmd;
import com.yaokantv.yaokansdk.model.KeyCode;
import com.yaokantv.yaokansdk.model.MatchingData;
import com.yaokantv.yaokansdk.model.Mode;
import com.yaokantv.yaokansdk.model.RemoteCtrl;
import com.yaokantv.yaokansdk.model.Results;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here touches the network: brands, code sets and key codes all come from the fixed tables
 * below, where the Yaokan SDK fetches them from its code cloud.
 */
class CodeCloud {
    /** 每个品牌的候选码组数 */
    static final int SETS_PER_BRAND = 3;

    /** type id -> brands: {bid, name, pinyin} */
    private static final Object[][][] BRANDS = {
            {{1}, {101, "华为", "huawei"}, {102, "中兴", "zhongxing"}},
            {{2}, {201, "索尼", "suoni"}, {202, "海信", "haixin"}, {203, "创维", "chuangwei"}, {204, "小米", "xiaomi"}},
            {{3}, {301, "先科", "xianke"}, {302, "步步高", "bubugao"}},
            {{5}, {501, "爱普生", "aipusheng"}, {502, "明基", "mingji"}},
            {{6}, {601, "艾美特", "aimeite"}, {602, "美的", "meidi"}},
            {{7}, {701, "格力", "geli"}, {702, "美的", "meidi"}, {703, "海尔", "haier"}, {704, "奥克斯", "aokesi"}},
            {{10}, {1001, "小米盒子", "xiaomihezi"}, {1002, "天猫魔盒", "tianmaomohe"}},
    };

    private static final String[][] COMMON_KEYS = {{"power", "电源"}, {"vol+", "音量+"}, {"vol-", "音量-"},
            {"ch+", "频道+"}, {"ch-", "频道-"}, {"ok", "确定"}, {"up", "上"}, {"down", "下"}, {"left", "左"},
            {"right", "右"}, {"menu", "菜单"}, {"back", "返回"}, {"mute", "静音"}};
    private static final String[][] DIGIT_KEYS = {{"0", "0"}, {"1", "1"}, {"2", "2"}, {"3", "3"}, {"4", "4"},
            {"5", "5"}, {"6", "6"}, {"7", "7"}, {"8", "8"}, {"9", "9"}, {"boot", "主页"}};
    private static final String[][] TV_KEYS = {{"signal", "信号源"}};
    private static final String[][] DVD_KEYS = {{"play", "播放"}, {"pause", "暂停"}, {"stop", "停止"}, {"open", "出仓"}};
    private static final String[][] PROJECTOR_KEYS = {{"signal", "信号源"}, {"zoom+", "放大"}, {"zoom-", "缩小"}};
    private static final String[][] FAN_KEYS = {{"oscillation", "摇头"}, {"timer", "定时"}, {"mode", "风类"}};
    private static final String[][] AIR_KEYS = {{"on", "开"}, {"off", "关"}};

    static List<Results> brands(int tid) {
        List<Results> list = new ArrayList<>();
        for (Object[][] type : BRANDS) {
            if ((Integer) type[0][0] != tid) continue;
            for (int i = 1; i < type.length; i++) {
                list.add(new Results((Integer) type[i][0], (String) type[i][1], (String) type[i][2]));
            }
        }
        return list;
    }

    private static Object[] brand(int tid, int bid) {
        for (Object[][] type : BRANDS) {
            if ((Integer) type[0][0] != tid) continue;
            for (int i = 1; i < type.length; i++) {
                if ((Integer) type[i][0] == bid) return type[i];
            }
        }
        return null;
    }

    /** 码组id: 类型 - 品牌 - 序号, 如 "7-701-2" */
    static List<MatchingData> matching(int tid, int bid) {
        List<MatchingData> list = new ArrayList<>();
        Object[] b = brand(tid, bid);
        if (b == null) return list;
        for (int n = 1; n <= SETS_PER_BRAND; n++) {
            list.add(new MatchingData(tid + "-" + bid + "-" + n, tid));
        }
        return list;
    }

    /** 按码组id 取完整的遥控数据, 不存在返回 null */
    static RemoteCtrl remote(String rid) {
        if (rid == null) return null;
        String[] p = rid.split("-");
        if (p.length != 3) return null;
        int tid, bid, n;
        try {
            tid = Integer.parseInt(p[0]);
            bid = Integer.parseInt(p[1]);
            n = Integer.parseInt(p[2]);
        } catch (NumberFormatException e) {
            return null;
        }
        Object[] b = brand(tid, bid);
        if (b == null || n < 1 || n > SETS_PER_BRAND) return null;
        RemoteCtrl rc = new RemoteCtrl(rid, (String) b[1], b[2].toString().toUpperCase() + "-" + n, tid);
        if (tid == 7) {
            addKeys(rc, AIR_KEYS);
            rc.setAirCmd(airCmd(n));
            return rc;
        }
        addKeys(rc, COMMON_KEYS);
        switch (tid) {
            case 1:
            case 10:
                addKeys(rc, DIGIT_KEYS);
                break;
            case 2:
                addKeys(rc, DIGIT_KEYS);
                addKeys(rc, TV_KEYS);
                break;
            case 3:
                addKeys(rc, DVD_KEYS);
                break;
            case 5:
                addKeys(rc, PROJECTOR_KEYS);
                break;
            default:
                addKeys(rc, FAN_KEYS);
                break;
        }
        return rc;
    }

    private static void addKeys(RemoteCtrl rc, String[][] keys) {
        for (String[] k : keys) {
            // 红外码: 由码组和按键算出的十六进制串
            String src = Integer.toHexString((rc.getRid() + "/" + k[0]).hashCode()).toUpperCase();
            rc.getRcCommand().put(k[0], new KeyCode(src, k[1]));
        }
    }

    /** 第1套码组: 扫风随模式走; 第2套: 上下/左右扫风都独立开关; 第3套: 上下独立, 左右随模式走 */
    private static AirCmd airCmd(int n) {
        int[] speeds = {0, 1, 2, 3};
        int[] temps = new int[15];
        for (int i = 0; i < temps.length; i++) temps[i] = 16 + i;
        String[] swings = n == 1 ? new String[]{"verticalOn", "verticalOff", "horizontalOn", "horizontalOff"}
                : n == 3 ? new String[]{"horizontalOn", "horizontalOff"} : new String[0];
        Mode normal = new Mode(speeds, temps, swings);
        Mode wind = new Mode(new int[]{1, 2, 3}, new int[0], swings);
        return new AirCmd(new String[]{"cold", "hot", "auto", "wind", "dry"},
                new AirAttributes(n == 1 ? 0 : 1, n == 2 ? 1 : 0, normal, normal, normal, wind, new Mode(new int[]{0}, temps, swings)));
    }
}
