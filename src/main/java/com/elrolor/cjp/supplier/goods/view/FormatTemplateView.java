/*
 * View contract for listing format templates and for setting and reading the one that is selected.
 */
package com.elrolor.cjp.supplier.goods.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.supplier.goods.bean.FormatTemplateBean;

import java.util.List;

public interface FormatTemplateView extends BaseView{
    void showTemplates(List<FormatTemplateBean> templates);
    void setSelectedTemplate(FormatTemplateBean ftb);
    FormatTemplateBean getSelectedTemplate();
}
