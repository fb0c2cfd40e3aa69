/*
 * Single-method callback through which a screen is told that a store was created.
 */
package com.elrolor.cjp.supplier.mine.callback;

public interface MineActionListener {
    void onStoreCreated();
}
