package com.elrolor.cjp.main.callback;

public interface ItemSelectListener {
    void onCountdown(int secondsLeft);
    /**
     * onCodeVerified follows an accepted registration code; it carries no value.
     */
    void onCodeVerified();
}
