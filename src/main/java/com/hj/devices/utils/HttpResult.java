/*
 * Holds the shared code and msg fields that Gson fills on every result subclass.
 */
package com.hj.devices.utils;

/**
 * 接口返回的公共部分
 */
public class HttpResult {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }
}
