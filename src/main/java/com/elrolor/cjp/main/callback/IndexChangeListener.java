package com.elrolor.cjp.main.callback;

public interface IndexChangeListener {
    void onCountdown(int secondsLeft);
    /**
     * onPasswordReset follows a successful resetPassword; it carries no value.
     */
    void onPasswordReset();
}
