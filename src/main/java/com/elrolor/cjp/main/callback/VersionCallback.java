/*
 * Reports the outcome of an app version check, and through ErrorListener its errors.
 */
package com.elrolor.cjp.main.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.main.bean.AppVersionBean;

public interface VersionCallback extends ErrorListener{
    void onVersionChecked(boolean succ, boolean hasUpdate, AppVersionBean verInfo);
}
