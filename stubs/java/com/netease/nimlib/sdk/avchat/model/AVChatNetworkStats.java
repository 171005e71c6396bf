// Stand-in for NetEase NIM AVChat (com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats): a type only.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
