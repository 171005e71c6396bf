/*
 * Result for a token call whose data object carries an account id and a token. data stays null
 * when the JSON lacks it, so check it before calling its getters.
 */
package com.hj.devices.utils;

/**
 * 设备管理平台登录时获取网易云信账号与Token的返回：{"code":0,"data":{"appAccId":...,"appToken":...}}
 */
public class YXNewTokenResult extends HttpResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appAccId;
        private String appToken;

        public String getAppAccId() {
            return appAccId;
        }

        public String getAppToken() {
            return appToken;
        }
    }
}
