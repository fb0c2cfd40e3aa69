/*
 * Reports taps and long presses on a list item by its int position.
 */
package com.elrolor.cjp.purchases.mine.callback;

public interface PositionClickListener {
    void onClick(int position);

    void onLongClick(int position);
}
