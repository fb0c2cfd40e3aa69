/*
 * Callback carrying an integer error code; BaseView extends it.
 */
package com.elrolor.cjp.common.base;

public interface ErrorListener {
    void cjpError(int code);
}
