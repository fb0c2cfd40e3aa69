package com.elrolor.cjp.purchases.homepage.interfaces;

/**
 * Listener of a bottom tab bar: onChagne gets the position of the tab that was tapped.
 */
public interface OnTabChangeListener extends OnChangeListener {
}
