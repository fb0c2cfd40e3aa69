/*
 * Serializable public-field holder for a shop's id, name, image, phone, detail, flags, batch
 * number, address and service account id.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.io.Serializable;

/**
 * Every field here is a primitive or a String, so default Java serialization covers the whole
 * object.
 */
public class ShopBean implements Serializable {

    public long id_;
    public String name_;
    public String header_img_;
    public String phone_;
    public String detail_;

    public boolean real_;//实名认证
    public boolean honest_;//商家认证
    public boolean factory_;//厂家
    public int batch_number_;//出货批次
    public boolean mixedLot_;//混批

    public boolean returns_;//包退
    public boolean  replace_;//包换

    public String adress_;

    public String service_acc_id_;

}
