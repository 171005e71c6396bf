/*
 * Turns an OkGo HTTP response into a parsed page of alert records. It returns null instead of
 * throwing when the body is absent, when code isn't "0", or when the page or its list is missing.
 */
package com.hj.devices.HJSH.model;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 报警记录分页解析，code 不为 "0" 或无数据时返回 null
 */
public class NewDevicesAlertDataConvert implements Converter<NewDevicesAlertDataEntity> {
    @Override
    public NewDevicesAlertDataEntity convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // string() reads and consumes the body, so a response can be converted only once; an empty
        // body parses to null and is caught below.
        NewDevicesAlertDataEntity entity = new Gson().fromJson(body.string(), NewDevicesAlertDataEntity.class);
        if (entity == null || !"0".equals(entity.getCode()) || entity.getData() == null || entity.getData().getResultList() == null) {
            return null;
        }
        return entity;
    }
}
