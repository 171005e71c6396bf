/*
 * Helpers for the Gizwits gateway. They check the token's age, validate raw binary frames and
 * decode data points from the SDK's received data map. They also split the bound-room string, do
 * bit and length arithmetic, and run an online check that toasts when it fails.
 */
package com.hj.devices.utils;

import android.text.TextUtils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.hj.devices.HJSH.model.GizDeviceData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 安防（机智云网关）工具
 */
public class SecurityUtils {
    private static final String TAG = SecurityUtils.class.getSimpleName();
    // 机智云用户 token 有效期 7 天
    private static final long TOKEN_VALID_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * 机智云 token 是否已过期（注册时间 giz_time 起 7 天）
     */
    public static boolean checkTimedOut() {
        // A missing giz_time reads as 0, so the difference spans the whole epoch time and the
        // token counts as expired.
        long time = SharedPrefData.getLong("giz_time", 0);
        // Seven days is 604,800,000 ms; because the comparison is strictly greater, a token saved
        // exactly that long ago is still valid.
        return System.currentTimeMillis() - time > TOKEN_VALID_MS;
    }

    /**
     * 取出透传数据 binary，并校验长度：[命令][长度高][长度低][数据]
     *
     * @return 完整的帧，不合法时为 null
     */
    public static byte[] verificationCode(ConcurrentHashMap<String, Object> dataMap) {
        if (dataMap == null || !(dataMap.get("binary") instanceof byte[])) {
            return null;
        }
        byte[] bytes = (byte[]) dataMap.get("binary");
        // The two bytes after the command form a big-endian payload length that must equal
        // everything after the 3-byte header, and shorter frames are rejected first. For example,
        // 05 00 01 01 reads 1 and 4 − 3 = 1, so it passes, while 05 00 02 01 fails.
        if (bytes.length < 3 || byte2Int(bytes, 1, 2) != bytes.length - 3) {
            SysLog.e(TAG, "透传数据校验失败：" + ValueConverter.byte2HexStrHH(bytes));
            return null;
        }
        return bytes;
    }

    /**
     * 解析数据点 data
     *
     * @return 没有数据点时为 null
     */
    public static GizDeviceData filterDeviceData(ConcurrentHashMap<String, Object> dataMap) {
        if (dataMap == null || !(dataMap.get("data") instanceof Map)) {
            return null;
        }
        Map<?, ?> data = (Map<?, ?>) dataMap.get("data");
        GizDeviceData deviceData = new GizDeviceData();
        // Missing or non-numeric values become 0 and missing booleans become false, so an absent
        // data point looks the same as zero or false.
        deviceData.enum2_4 = toInt(data.get("enum2_4"));
        deviceData.ReadNum_1_100_1 = toInt(data.get("ReadNum_1_100_1"));
        deviceData.num2_1_255_2 = toInt(data.get("num2_1_255_2"));
        deviceData.alarm = Boolean.TRUE.equals(data.get("alarm"));
        deviceData.bool1 = Boolean.TRUE.equals(data.get("bool1"));
        deviceData.bool2 = Boolean.TRUE.equals(data.get("bool2"));
        deviceData.bool3 = Boolean.TRUE.equals(data.get("bool3"));
        // address falls back to "" but name stays null when absent, so only name needs a null
        // check.
        deviceData.address = data.get("address") == null ? "" : String.valueOf(data.get("address"));
        deviceData.name = data.get("name") == null ? null : String.valueOf(data.get("name"));
        return deviceData;
    }

    private static int toInt(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    /**
     * 网关绑定的房间信息 bsName&communityId&phhId&number&org
     */
    public static String[] analysisBindInfo(String address) {
        if (TextUtils.isEmpty(address)) {
            return new String[0];
        }
        // split drops trailing empty fields, so "a&b&&" yields two elements; check the length
        // before indexing fixed positions.
        return address.split("&");
    }

    /**
     * 大端读取 len 个字节为无符号整数
     */
    public static int byte2Int(byte[] bytes, int offset, int len) {
        int value = 0;
        // Stops at the array end, so an over-long len reads fewer bytes. For bytes 05 01 02 with
        // offset 1 and len 2 the result is 0x0102 = 258. With more than four bytes, the first ones
        // are shifted out of the int.
        for (int i = offset; i < offset + len && i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * 翻转掩码中第 serial 位（从 1 开始）
     */
    public static int getXOR(int mask, int serial) {
        // serial counts from 1: mask 0b0101 with serial 3 flips bit 2 and gives 0b0001.
        return mask ^ (1 << (serial - 1));
    }

    /**
     * 名称长度 2-6 个字
     */
    public static boolean filterString(String name) {
        if (name == null) {
            return false;
        }
        // Length is counted in UTF-16 units after trimming, so an emoji counts as two characters.
        int length = name.trim().length();
        return length >= 2 && length <= 6;
    }

    /**
     * 网关在线且已订阅才能控制
     */
    public static boolean isDeviceAvailable(GizWifiDevice device) {
        // Only GizDeviceControlled passes; a null device or any other status fails, and each
        // failure posts the offline toast, from any thread.
        if (device == null || device.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled) {
            AppUtil.shortToastOnUI("设备离线！");
            return false;
        }
        return true;
    }
}
