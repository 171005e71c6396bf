/*
 * Scans the text one UTF-16 unit at a time and reports true at the first emoji-related unit; null
 * or empty text gives false.
 */
package com.hj.devices.utils;

/**
 * 表情符号检测
 */
public class EmojiFilterUtils {

    /**
     * 是否含有表情符号（代理对、杂项符号、装饰符号、变体选择符）
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Any surrogate half counts, which covers every code point above U+FFFF, along with
            // the symbol and dingbat blocks, variation selector 16, zero-width joiner and
            // combining keycap.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0xFE0F || c == 0x200D || c == 0x20E3) {
                return true;
            }
        }
        return false;
    }
}
