// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.Observer): an event observer.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
