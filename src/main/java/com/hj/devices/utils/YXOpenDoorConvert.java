/*
 * Converter fixed to YXOpenDoorResult; the empty anonymous TypeToken subclass keeps that type for
 * Gson at runtime.
 */
package com.hj.devices.utils;

import com.google.gson.reflect.TypeToken;

/**
 * 把接口返回的 JSON 解析为 YXOpenDoorResult
 */
public class YXOpenDoorConvert extends HttpDataHandleConverter<YXOpenDoorResult> {
    public YXOpenDoorConvert() {
        super(new TypeToken<YXOpenDoorResult>() {
        });
    }
}
