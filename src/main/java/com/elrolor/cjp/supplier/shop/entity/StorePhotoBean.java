/*
 * Holds one photo record (creation time, id, shop id, sort value and URL). It implements
 * Parcelable so it can travel in an Intent or Bundle and be rebuilt on the other side.
 * writeToParcel and the Parcel constructor must handle the five fields in the same order. CREATOR
 * is what Android uses to rebuild single instances and arrays.
 */
package com.elrolor.cjp.supplier.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StorePhotoBean implements Parcelable {

    private String create_time_;
    private long id_;
    private long shop_;
    private int sort_;
    private String url_;

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public int getSort_() {
        return sort_;
    }

    public void setSort_(int sort_) {
        this.sort_ = sort_;
    }

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, long, long, int, string. Reordering or adding a field here without
        // the same change in the Parcel constructor would make every later read land on the wrong
        // value.
        dest.writeString(this.create_time_);
        dest.writeLong(this.id_);
        dest.writeLong(this.shop_);
        dest.writeInt(this.sort_);
        dest.writeString(this.url_);
    }

    public StorePhotoBean() {
    }

    protected StorePhotoBean(Parcel in) {
        this.create_time_ = in.readString();
        this.id_ = in.readLong();
        this.shop_ = in.readLong();
        this.sort_ = in.readInt();
        this.url_ = in.readString();
    }

    public static final Parcelable.Creator<StorePhotoBean> CREATOR = new Parcelable.Creator<StorePhotoBean>() {
        @Override
        public StorePhotoBean createFromParcel(Parcel source) {
            return new StorePhotoBean(source);
        }

        @Override
        public StorePhotoBean[] newArray(int size) {
            return new StorePhotoBean[size];
        }
    };
}
