package com.hj.devices.utils;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把接口返回的 JSON 解析为 YXZJGTokenResult
 */
public class YXZJGTokenConvert implements Converter<YXZJGTokenResult> {

    @Override
    public YXZJGTokenResult convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return new Gson().fromJson(body.string(), YXZJGTokenResult.class);
    }
}
