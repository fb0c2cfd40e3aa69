package com.elrolor.cjp.main.callback;

public interface ItemSelectListener {
    void onSelect(int position);
    /**
     * onClear means no position is selected any more; it is not a position value.
     */
    void onClear();
}
