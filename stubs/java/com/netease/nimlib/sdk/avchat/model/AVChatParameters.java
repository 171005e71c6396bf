// Stand-in for NetEase NIM AVChat (com.netease.nimlib.sdk.avchat.model.AVChatParameters): keys of engine parameters.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER = new Key<>("video_frame_filter");

    public static class Key<T> {
        public final String name;

        Key(String name) {
            this.name = name;
        }
    }
}
