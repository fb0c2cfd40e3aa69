package com.elrolor.cjp.main.callback;

public interface IndexChangeListener {
    void onIndexChanged(int index);
    /**
     * onReset puts the index back to its starting state rather than passing a new index.
     */
    void onReset();
}
