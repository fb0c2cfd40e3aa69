/*
 * Holds one row of a sales ranking: a header image string, a nickname and that entry's sale
 * amount. toString quotes the two strings and prints the amount bare.
 */
package com.elrolor.cjp.supplier.shop.entity;

public class SaleRankBean {
    private String header_img_;
    private String  nickname_;
    /**
     * A double, the same type as ReportBean.sale_.
     */
    private double sale_;

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    public String getNickname_() {
        return nickname_;
    }

    public void setNickname_(String nickname_) {
        this.nickname_ = nickname_;
    }

    public double getSale_() {
        return sale_;
    }

    public void setSale_(double sale_) {
        this.sale_ = sale_;
    }

    @Override
    public String toString() {
        return "SaleRankBean{" +
                "header_img_='" + header_img_ + '\'' +
                ", nickname_='" + nickname_ + '\'' +
                ", sale_=" + sale_ +
                '}';
    }
}
