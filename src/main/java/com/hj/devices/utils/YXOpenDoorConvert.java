package com.hj.devices.utils;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把接口返回的 JSON 解析为 YXOpenDoorResult
 */
public class YXOpenDoorConvert implements Converter<YXOpenDoorResult> {

    @Override
    public YXOpenDoorResult convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return new Gson().fromJson(body.string(), YXOpenDoorResult.class);
    }
}
