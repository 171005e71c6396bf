package com.hj.devices.utils;

import android.content.Context;

/**
 * 日志配置
 */
public class LogUtils {
    private static String globalTag = "";
    private static boolean log2File;
    private static boolean logSwitch = true;

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }

        public Builder setLog2FileSwitch(boolean on) {
            log2File = on;
            return this;
        }

        public Builder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }
    }
}
