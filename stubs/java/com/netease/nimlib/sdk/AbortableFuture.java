// Stand-in for the NetEase NIM SDK (not served by any registry): handle of a long request (login, chat room enter).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** Drops the pending answer: the callback is not called. */
    boolean abort();
}
