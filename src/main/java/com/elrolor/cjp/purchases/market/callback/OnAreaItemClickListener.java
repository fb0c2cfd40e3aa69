/*
 * Receives the tapped row's view and its position in the list.
 */
package com.elrolor.cjp.purchases.market.callback;

import android.view.View;

public interface OnAreaItemClickListener {

    void onItemClick(View v, int position);
}
