/*
 * View contract that adds an upload-progress dialog and a success flag for a finished operation to
 * the error callbacks of ErrorListener.
 */
package com.elrolor.cjp.supplier.mine.callback;

import com.elrolor.cjp.common.base.ErrorListener;

public interface SupplierMineView extends ErrorListener {

    void showUploadingDialog();

    void onOperationFinished(boolean success);
}
