/*
 * Item click callback with the clicked view, its position and an item type code.
 */
package com.elrolor.cjp.common.base;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position, int itemType);
}
