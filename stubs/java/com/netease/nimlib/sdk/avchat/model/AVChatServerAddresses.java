// Stand-in for NetEase NIM AVChat (com.netease.nimlib.sdk.avchat.model.AVChatServerAddresses): servers of a private deployment.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatServerAddresses {
    public String roomServer;
    public String statisticsServer;
}
