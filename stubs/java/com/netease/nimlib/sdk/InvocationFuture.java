// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.InvocationFuture): delivers a finished request's result on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class InvocationFuture<T> {
    public static final int OK = 200;
    private final int code;
    private final T result;

    public InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == OK) callback.onSuccess(result);
                else callback.onFailed(code);
            }
        });
    }
}
