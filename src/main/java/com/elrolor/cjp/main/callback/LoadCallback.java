package com.elrolor.cjp.main.callback;

public interface LoadCallback {
    /**
     * After the phone check: onLoadStart when the phone is already registered (go on to login),
     * onFinish when a verify code was sent for a new phone (go on to registration).
     */
    void onLoadStart();
    void onFinish();
}
