// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.StatusCode): online status of the IM account.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(1), LOGINING(4), LOGINED(6), PWD_ERROR(9);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
