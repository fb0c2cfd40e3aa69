/*
 * One format string with its boxed stock and price, plus static helpers that read lists of such
 * rows and treat a null price or stock as 0.
 */
package com.elrolor.cjp.supplier.goods.bean;

import java.util.List;

public class FormatPriceBean {

    private String format_;
    private Integer stock_;
    private Double price_;

    public double getPriceValue()
    {
        return price_==null?0:price_;
    }
    public int getStockNumber()
    {
        return stock_==null?0:stock_;
    }

    public String getFormat_() {
        return format_;
    }

    public void setFormat_(String format_) {
        this.format_ = format_;
    }

    public Integer getStock_() {
        return stock_;
    }

    public void setStock_(Integer stock_) {
        this.stock_ = stock_;
    }

    public Double getPrice_() {
        return price_;
    }

    public void setPrice_(Double price_) {
        this.price_ = price_;
    }

    /**
     * A null or empty list gives false and a single row gives true. Longer lists compare each row
     * with the next by exact equality of price and stock. For rows 10.0/5, 10.0/5 and 12.0/5 the
     * second pair differs, so the result is false; a null price counts as equal to 0.0.
     */
    public static boolean isPriceStockSame(List<FormatPriceBean> list){
        boolean isSame=false;
        if(list!=null&&list.size()>1){
            isSame=true;
            for (int i = 0; i < list.size()-1; i++) {
                if(list.get(i).getPriceValue()!=list.get(i+1).getPriceValue()
                        ||list.get(i).getStockNumber()!=list.get(i+1).getStockNumber()){
                    isSame=false;
                    break;
                }
            }
        }else if(list!=null&&list.size()==1){
            isSame=true;
        }

        return isSame;
    }

    /**
     * Sums stock with nulls counted as 0; a null or empty list gives 0.
     */
    public static int getAllStock(List<FormatPriceBean> list)
    {
        int stock=0;
        if(list!=null&&list.size()>0){
            for (FormatPriceBean bean:list) {
                stock+=bean.getStockNumber();
            }
        }
        return stock;
    }


}
