// Stand-in for the NetEase NIM SDK (not served by any registry): callback of an asynchronous request, called on the main thread.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
