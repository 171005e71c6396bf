// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): one answer; code 0 = success.
package com.yaokantv.yaokansdk.model;

public class YkMessage {
    private final int code;
    private final String msg;
    private final Object data;

    public YkMessage(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() { return code; }

    public String getMsg() { return msg; }

    public Object getData() { return data; }

    @Override
    public String toString() {
        return "YkMessage{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
