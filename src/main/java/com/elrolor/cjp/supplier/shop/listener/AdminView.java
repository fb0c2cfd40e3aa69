/*
 * View callback that receives the loaded admin list, plus the inherited error reporting.
 */
package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.shop.entity.AdminBean;

import java.util.List;

public interface AdminView extends ErrorListener{
    void showAdmins(List<AdminBean> datas);
}
