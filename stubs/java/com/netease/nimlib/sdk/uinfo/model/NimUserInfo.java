// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.uinfo.model.NimUserInfo): a user's profile and its extension fields.
package com.netease.nimlib.sdk.uinfo.model;

import java.util.Map;

public class NimUserInfo {
    private final String account;
    private final Map<String, Object> extensionMap;

    public NimUserInfo(String account, Map<String, Object> extensionMap) {
        this.account = account;
        this.extensionMap = extensionMap;
    }

    public String getAccount() {
        return account;
    }

    public Map<String, Object> getExtensionMap() {
        return extensionMap;
    }
}
