// Stand-in for NetEase NIM AVChat (com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer): the view a remote video is drawn in.
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
