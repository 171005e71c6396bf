// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.auth.AuthService): IM login/logout with account and token, kept in memory.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    /** 账号或 token 错误 */
    public static final int CODE_PWD_ERROR = 302;
    private volatile StatusCode status = StatusCode.UNLOGIN;
    private volatile String account;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        setStatus(StatusCode.LOGINING);
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            setStatus(StatusCode.PWD_ERROR);
            return new InvocationFuture<>(CODE_PWD_ERROR, null);
        }
        account = info.getAccount();
        setStatus(StatusCode.LOGINED);
        return new InvocationFuture<>(InvocationFuture.OK, new LoginInfo(info.getAccount(), info.getToken(), NIMClient.appKey()));
    }

    public void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    /** stand-in internal: read by NIMClient.getStatus */
    public StatusCode status() {
        return status;
    }

    /** stand-in internal: the logged-in account, null when offline */
    public String account() {
        return status == StatusCode.LOGINED ? account : null;
    }

    private void setStatus(StatusCode code) {
        if (status == code) return;
        status = code;
        NIMClient.getService(AuthServiceObserver.class).notifyStatus(code);
    }
}
