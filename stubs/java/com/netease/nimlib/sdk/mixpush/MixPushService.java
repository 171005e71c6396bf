// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.mixpush.MixPushService): third-party push switch; enabling answers OK.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public class MixPushService {
    public InvocationFuture<Void> enable(boolean enable) {
        return new InvocationFuture<>(InvocationFuture.OK, null);
    }
}
