/*
 * Single-method result callback pairing a success flag with a typed result.
 */
package com.elrolor.cjp.live.interfaces;

/**
 * 简单的结果回调
 */

public interface SimpleCallback<T>{
    void onResult(boolean success, T result);
}
