/*
 * Chainable logging setup: the constructor takes a Context, and each setter returns this same
 * Builder, so the calls can be written as one expression.
 */
package com.hj.devices.utils;

import android.content.Context;

/**
 * 日志配置
 */
public class LogUtils {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setGlobalTag(String tag) {
            return this;
        }

        public Builder setLog2FileSwitch(boolean on) {
            return this;
        }

        public Builder setLogSwitch(boolean on) {
            return this;
        }
    }
}
