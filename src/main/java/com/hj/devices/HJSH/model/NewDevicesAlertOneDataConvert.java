/*
 * Parses a single-alert response by giving HttpDataHandleConverter the target type; the anonymous
 * TypeToken subclass captures that type.
 */
package com.hj.devices.HJSH.model;

import com.google.gson.reflect.TypeToken;
import com.hj.devices.utils.HttpDataHandleConverter;

/**
 * 解析单条报警详情
 */
public class NewDevicesAlertOneDataConvert extends HttpDataHandleConverter<NewDevicesAlertOneDataEntity> {
    public NewDevicesAlertOneDataConvert() {
        super(new TypeToken<NewDevicesAlertOneDataEntity>() {
        });
    }
}
