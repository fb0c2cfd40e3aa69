/*
 * Holds a named template with two FormatBean option lists and expands their selected entries into
 * FormatPriceBean rows. getSelectedFormatList1 and getSelectedFormatList2 each filter one list,
 * while createFormatPriceList walks both lists itself. All three read the live is_select_ flags,
 * so selections changed on the FormatBean objects show up on the next call.
 */
package com.elrolor.cjp.supplier.goods.bean;

import java.util.ArrayList;
import java.util.List;

public class FormatTemplateBean {


    private String create_time_;
    private Long id_;
    private String name_;
    private String property1_;
    private String property2_;
    private Long shop_;
    private Long status_;


    private List<FormatBean> formatList1;
    private List<FormatBean> formatList2;


    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public Long getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getProperty1_() {
        return property1_;
    }

    public void setProperty1_(String property1_) {
        this.property1_ = property1_;
    }

    public String getProperty2_() {
        return property2_;
    }

    public void setProperty2_(String property2_) {
        this.property2_ = property2_;
    }

    public Long getShop_() {
        return shop_;
    }

    public void setShop_(Long shop_) {
        this.shop_ = shop_;
    }

    public List<FormatBean> getFormatList1() {
        return formatList1;
    }

    public void setFormatList1(List<FormatBean> formatList1) {
        this.formatList1 = formatList1;
    }

    public List<FormatBean> getFormatList2() {
        return formatList2;
    }

    public void setFormatList2(List<FormatBean> formatList2) {
        this.formatList2 = formatList2;
    }

    public void setId_(Long id_) {
        this.id_ = id_;
    }


    /**
     * Returns a new list, never null, holding the selected entries in their original order; a null
     * or empty source gives an empty list.
     */
    public List<FormatBean> getSelectedFormatList1() {
        List<FormatBean> formatBeanList=new ArrayList<>();
        if(formatList1!=null&&formatList1.size()>0){
            for (FormatBean bean:formatList1) {
                if(bean.is_select_()){
                    formatBeanList.add(bean);
                }
            }
        }


        return formatBeanList;
    }


    /**
     * Same filtering as getSelectedFormatList1, applied to formatList2.
     */
    public List<FormatBean> getSelectedFormatList2() {
        List<FormatBean> formatBeanList=new ArrayList<>();
        if(formatList2!=null&&formatList2.size()>0){
            for (FormatBean bean:formatList2) {
                if(bean.is_select_()){
                    formatBeanList.add(bean);
                }
            }
        }


        return formatBeanList;
    }


    /**
     * Builds one row for each selected pair, with the outer loop over formatList1, and gives every
     * row the same price and stock. With Red and Blue selected in the first list and S and M in
     * the second, the rows are named Red,S then Red,M then Blue,S then Blue,M. When formatList2 is
     * null or empty, each selected first entry becomes a row under its own name. A non-empty
     * second list with nothing selected yields no rows.
     */
    public List<FormatPriceBean> createFormatPriceList(double price,int stock){
        List<FormatPriceBean> priceBeanList=new ArrayList<>();


        if(getFormatList1()!=null&&getFormatList1().size()>0){


            for (FormatBean format:getFormatList1()) {
                if(format.is_select_()){

                    if(getFormatList2()!=null&&getFormatList2().size()>0){
                        for (FormatBean formatType:getFormatList2()) {
                            if(formatType.is_select_()){
                                FormatPriceBean priceBean=new FormatPriceBean();
                                // The name is a plain comma join, so a name that itself contains a
                                // comma cannot be split back apart unambiguously.
                                priceBean.setFormat_(format.getName_()+","+formatType.getName_());
                                priceBean.setPrice_(price);
                                priceBean.setStock_(stock);
                                priceBeanList.add(priceBean);
                            }
                        }
                    }else {
                        FormatPriceBean priceBean=new FormatPriceBean();
                        priceBean.setFormat_(format.getName_());
                        priceBean.setPrice_(price);
                        priceBean.setStock_(stock);
                        priceBeanList.add(priceBean);
                    }
                }
            }

        }

        return priceBeanList;
    }

}
