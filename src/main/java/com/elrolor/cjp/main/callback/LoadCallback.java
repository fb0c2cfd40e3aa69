package com.elrolor.cjp.main.callback;

public interface LoadCallback {
    /**
     * After the phone check: onPhoneRegistered when the phone is already registered (go on to login),
     * onRegisterCodeSent when a verify code was sent for a new phone (go on to registration).
     */
    void onPhoneRegistered();
    void onRegisterCodeSent();
}
