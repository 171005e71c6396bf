// Stand-in for NetEase NIM AVChat (com.netease.nimlib.sdk.avchat.model.AVChatControlEvent): a control command from the far side.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {
    private final byte controlCommand;

    public AVChatControlEvent(byte controlCommand) {
        this.controlCommand = controlCommand;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
