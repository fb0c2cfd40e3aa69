package com.elrolor.cjp.main.callback;

public interface LoadCallback {
    /**
     * onLoadStart is called before the work begins and onFinish after it ends.
     */
    void onLoadStart();
    void onFinish();
}
