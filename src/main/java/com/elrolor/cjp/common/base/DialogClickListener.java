/*
 * Callback pair for a two-button dialog, each receiving the clicked dialog.
 */
package com.elrolor.cjp.common.base;

import android.content.DialogInterface;

public interface DialogClickListener {

    void onLeftClick(DialogInterface dialog);

    void onRightClick(DialogInterface dialog);

}
