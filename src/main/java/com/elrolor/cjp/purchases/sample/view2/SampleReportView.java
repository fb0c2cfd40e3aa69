/*
 * Receives the submit outcome; errors arrive through the ErrorListener methods.
 */
package com.elrolor.cjp.purchases.sample.view2;

import com.elrolor.cjp.common.base.ErrorListener;

public interface SampleReportView extends ErrorListener {

    void showSubmitResult(boolean isSuccess, String msg);



}
