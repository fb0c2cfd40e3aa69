// Stand-in for the NetEase NIM SDK (not served by any registry): handle of an asynchronous request; the result goes to the callback set here.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
