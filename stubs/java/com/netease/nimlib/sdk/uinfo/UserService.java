// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.uinfo.UserService): user profiles held in memory.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserService {
    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();

    /** 返回已知账号的资料（未知账号不在结果中） */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        if (accounts != null) {
            for (String a : accounts) {
                NimUserInfo u = a == null ? null : users.get(a);
                if (u != null) list.add(u);
            }
        }
        return new InvocationFuture<>(InvocationFuture.OK, list);
    }

    /** stand-in internal: a user's profile as the server holds it (set by the far side) */
    public void putUserInfo(NimUserInfo info) {
        users.put(info.getAccount(), info);
    }
}
