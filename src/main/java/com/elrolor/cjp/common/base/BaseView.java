package com.elrolor.cjp.common.base;

import android.content.Context;

/**
 * 控件基类  View
 */

public interface BaseView extends ErrorListener {


    /**
     * 获得Activity 的 Context
     * @return Context
     */
    Context getContext();

    /**
     * 关闭已启动的View
     */
    void finishThis();


}
