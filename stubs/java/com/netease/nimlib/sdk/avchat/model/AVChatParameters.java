// Stand-in for NetEase NIM AVChat (com.netease.nimlib.sdk.avchat.model.AVChatParameters): keys of engine parameters.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER = new Key<>();

    public static class Key<T> {
    }
}
