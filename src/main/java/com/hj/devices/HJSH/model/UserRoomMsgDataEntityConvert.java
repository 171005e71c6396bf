/*
 * Passes a TypeToken of UserRoomMsgDataEntity to the generic HttpDataHandleConverter, so
 * house-list responses parse into that wrapper.
 */
package com.hj.devices.HJSH.model;

import com.google.gson.reflect.TypeToken;
import com.hj.devices.utils.HttpDataHandleConverter;

/**
 * 解析用户房间列表
 */
public class UserRoomMsgDataEntityConvert extends HttpDataHandleConverter<UserRoomMsgDataEntity> {
    public UserRoomMsgDataEntityConvert() {
        super(new TypeToken<UserRoomMsgDataEntity>() {
        });
    }
}
