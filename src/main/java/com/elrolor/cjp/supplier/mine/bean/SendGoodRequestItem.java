/*
 * Mutable bean pairing one long item id with an int count through plain getters and setters, both
 * zero until set.
 */
package com.elrolor.cjp.supplier.mine.bean;

public class SendGoodRequestItem {

    private long item_id_;
    private int num_;

    public long getItem_id_() {
        return item_id_;
    }

    public void setItem_id_(long item_id_) {
        this.item_id_ = item_id_;
    }

    public int getNum_() {
        return num_;
    }

    public void setNum_(int num_) {
        this.num_ = num_;
    }
}
