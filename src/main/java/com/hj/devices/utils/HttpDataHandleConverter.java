/*
 * OkGo converter that reads the response body as text and maps it with Gson onto the type held by
 * a TypeToken. Subclasses pass an anonymous TypeToken, so the generic type survives erasure.
 */
package com.hj.devices.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把接口返回的 JSON 按给定类型解析
 */
public class HttpDataHandleConverter<T> implements Converter<T> {
    private final TypeToken<T> typeToken;

    public HttpDataHandleConverter(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // string() consumes the body, so it can be read only once; malformed JSON throws out of
        // convertResponse.
        return new Gson().fromJson(body.string(), typeToken.getType());
    }
}
