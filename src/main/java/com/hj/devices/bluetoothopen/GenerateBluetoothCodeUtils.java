/*
 * One static helper that turns a BluetoothBo into an uppercase hex string, with two characters for
 * each UTF-8 byte of the joined text.
 */
package com.hj.devices.bluetoothopen;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 生成蓝牙开门码：小区编号|房间编号|有效期(yyyyMMddHHmm)，逐字节异或加密后转成十六进制
 */
public class GenerateBluetoothCodeUtils {

    /**
     * 参数不全时返回空字符串
     */
    public static String generateEncryptCode(BluetoothBo bo) {
        if (bo == null || TextUtils.isEmpty(bo.getCommunityCode()) || TextUtils.isEmpty(bo.getRoomCode())
                || bo.getEndDate() == null) {
            return "";
        }
        String plain = bo.getCommunityCode() + "|" + bo.getRoomCode() + "|"
                + new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(bo.getEndDate());
        byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Byte i is XORed with 0x5A + i and masked to 8 bits, which drops the sign extension
            // of negative bytes and any key bits above 0xFF; for example, byte 0x41 at index 0
            // gives 0x41 ^ 0x5A = 0x1B, written as "1B".
            sb.append(String.format("%02X", (bytes[i] ^ (0x5A + i)) & 0xFF));
        }
        return sb.toString();
    }
}
