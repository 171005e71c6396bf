/*
 * Converts an OkGo response into a page of operation log rows, where each row is a string map. It
 * returns null instead of throwing for a missing body, a code other than "0", or a missing page or
 * list, so callers must test for null.
 */
package com.hj.devices.HJSH.model;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 操作记录分页解析，code 不为 "0" 或无数据时返回 null
 */
public class NewDevicesOperationLogListConvert implements Converter<NewDevicesOperationLogListEntity> {
    @Override
    public NewDevicesOperationLogListEntity convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // Gson fills the inherited generic fields using the subclass's type argument, so rows
        // arrive as Map<String, String>.
        NewDevicesOperationLogListEntity entity = new Gson().fromJson(body.string(), NewDevicesOperationLogListEntity.class);
        if (entity == null || !"0".equals(entity.getCode()) || entity.getData() == null || entity.getData().getResultList() == null) {
            return null;
        }
        return entity;
    }
}
