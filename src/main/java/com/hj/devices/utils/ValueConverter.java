/*
 * Converts between bytes and spaced hex text, UTF-8 strings, and big-endian ints; a null byte
 * array or string gives an empty result.
 */
package com.hj.devices.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字节与数值、字符串互转（HH：高位在前）
 */
public class ValueConverter {

    /**
     * 字节数组转十六进制字符串，如 "05 00 01 01"
     */
    public static String byte2HexStrHH(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints "FF",
            // not "FFFFFFFF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * UTF-8 字节转字符串
     */
    public static String byteToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * int 转 4 字节，高位在前
     */
    public static byte[] int2ByteHH(int value) {
        // Shifts out each byte from the top: 258 becomes 00 00 01 02, and negative values keep
        // their two's-complement bytes.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * 字节（高位在前）转无符号 int
     */
    public static int byte2IntHH(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each step shifts the earlier bytes up, so with more than four bytes only the last
            // four remain; an empty array gives 0.
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /**
     * 字符串转 UTF-8 字节
     */
    public static byte[] StrToBytes(String str) {
        if (str == null) {
            return new byte[0];
        }
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
