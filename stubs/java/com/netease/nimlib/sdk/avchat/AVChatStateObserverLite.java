// Stand-in for NetEase NIM AVChat (com.netease.nimlib.sdk.avchat.AVChatStateObserverLite): call-state events the stand-in sends.
package com.netease.nimlib.sdk.avchat;

public interface AVChatStateObserverLite {
    void onCallEstablished();

    void onUserJoined(String account);

    void onFirstVideoFrameAvailable(String account);

    void onUserLeave(String account, int event);
}
