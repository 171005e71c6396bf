// Stand-in for NetEase NIM AVChat (com.netease.nimlib.sdk.avchat.constant.AVChatType): kind of call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    UNKNOWN, AUDIO, VIDEO
}
