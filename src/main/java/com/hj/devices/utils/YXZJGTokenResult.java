/*
 * Result whose token sits under a result object rather than data; result is null when the JSON
 * lacks it, so check it before calling getImToken.
 */
package com.hj.devices.utils;

/**
 * 智家狗登录时获取网易云信Token的返回：{"code":200,"result":{"imToken":...}}
 */
public class YXZJGTokenResult extends HttpResult {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String imToken;

        public String getImToken() {
            return imToken;
        }
    }
}
