// Stand-in for NetEase NIM AVChat (com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent): e.g. the far side hung up.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
    private final long chatId;
    private final String account;

    public AVChatCommonEvent(long chatId, String account) {
        this.chatId = chatId;
        this.account = account;
    }

    public long getChatId() {
        return chatId;
    }

    public String getAccount() {
        return account;
    }
}
