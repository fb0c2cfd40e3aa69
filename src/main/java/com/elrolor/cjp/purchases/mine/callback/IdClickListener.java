/*
 * Receives a click that reports the chosen item's long id.
 */
package com.elrolor.cjp.purchases.mine.callback;

public interface IdClickListener {
    void onClick(long id);
}
