/*
 * Wraps the house-list response: code and msg carry the request outcome, and data holds the parsed
 * houses. data stays null when the response has no data field.
 */
package com.hj.devices.HJSH.model;

import java.util.List;

/**
 * 用户房间列表的返回
 */
public class UserRoomMsgDataEntity {
    private String code;
    private String msg;
    private List<UserRoomDataEntity> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<UserRoomDataEntity> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UserRoomMsgDataEntity{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
