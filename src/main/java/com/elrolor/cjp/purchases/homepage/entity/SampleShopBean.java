/*
 * Public-field shop record, used as SampleActivityBean.selectShop. It holds name, address, header
 * image, phone, account ids, keeper, batch number and the same six boolean badges that ShopBean
 * carries.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class SampleShopBean {
    public long id_;
    public String name_;
    public String acc_id_;
    public String acc_token_;
    public String service_acc_id_;
    public String adress_;
    public String header_img_;
    public int batch_number_;
    public boolean real_;
    public boolean honest_;
    public boolean factory_;
    public boolean replace_;
    public boolean returns_;
    public boolean mixedLot_;
    public long keeper_;
    public String detail_;
    public String phone_;
}
