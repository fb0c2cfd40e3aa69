/*
 * Single callback that receives the position that changed.
 */
package com.elrolor.cjp.purchases.homepage.interfaces;

public interface OnChangeListener {

    public void onChagne(int position);
}
