/*
 * Converter bound to YXZJGTokenResult; the anonymous TypeToken subclass preserves that type for
 * Gson after erasure.
 */
package com.hj.devices.utils;

import com.google.gson.reflect.TypeToken;

/**
 * 把接口返回的 JSON 解析为 YXZJGTokenResult
 */
public class YXZJGTokenConvert extends HttpDataHandleConverter<YXZJGTokenResult> {
    public YXZJGTokenConvert() {
        super(new TypeToken<YXZJGTokenResult>() {
        });
    }
}
