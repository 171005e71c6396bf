/*
 * Parses date text by trying fixed patterns in order and returning the first success, or logs and
 * returns null when none fits.
 */
package com.hj.devices.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {
    /**
     * Longest first matters: parse ignores trailing text, so "yyyy-MM-dd" first would accept
     * "2020-01-02 10:30:45" and drop the time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 解析日期字符串，无法解析时返回null
     */
    public static Date parse(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(str.trim());
            } catch (ParseException ignored) {
            }
        }
        SysLog.e("DateUtils", "日期格式错误：" + str);
        return null;
    }
}
