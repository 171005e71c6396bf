// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.mixpush.MixPushService): third-party push switch, kept in memory.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public class MixPushService {
    private volatile boolean enabled;

    public InvocationFuture<Void> enable(boolean enable) {
        enabled = enable;
        return new InvocationFuture<>(InvocationFuture.OK, null);
    }
}
