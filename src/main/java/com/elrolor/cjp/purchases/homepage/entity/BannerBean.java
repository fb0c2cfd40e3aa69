/*
 * Holds one home-page banner entry. xUtils maps it to the home_banner table, and it can pass
 * between Android components as a Parcelable. Fields marked @Column are stored in the table.
 * avdType and sample_ have no annotation, so they travel only through the parcel. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, because a Parcel
 * carries values without field names.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "home_banner")
public class BannerBean implements Parcelable{

    @Column(name= "count_")
    public long count_;
    @Column(name= "create_time_")
    public String create_time_;
    @Column(name= "goods_")
    public long goods_;
    @Column(name= "id_")
    public long id_;
    @Column(name= "img_")
    public String img_;
    @Column(name= "shop_")
    public long shop_;
    @Column(name= "sort_")
    public long sort_;
    @Column(name= "status_")
    public int status_;
    @Column(name= "title_")
    public String title_;
    @Column(name= "type_")
    public int type_;
    @Column(name= "url_")
    public String url_;
    @Column(name= "market_")
    public long market_;
    @Column(name = "subject_")
    public long subject_;

    public int avdType;
    /**
     * local_id is the table's primary key column "id", kept apart from the server-side id_.
     */
    @Column(isId = true,name= "id")
    public int local_id;
    public long sample_;//样品id

    /**
     * Empty constructor, so the bean can be created without a Parcel and filled field by field.
     */
    public BannerBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: a new field must be written at the same position where
        // BannerBean(Parcel) reads it.
        dest.writeInt(local_id);
        dest.writeLong(count_);
        dest.writeString(create_time_);
        dest.writeLong(goods_);
        dest.writeLong(id_);
        dest.writeString(img_);
        dest.writeLong(shop_);
        dest.writeLong(sort_);
        dest.writeInt(status_);
        dest.writeString(title_);
        dest.writeInt(type_);
        dest.writeString(url_);
        dest.writeLong(market_);
        dest.writeInt(avdType);
        dest.writeLong(subject_);
        dest.writeInt(avdType);
        dest.writeLong(sample_);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; one mismatch would shift every
     * later value into the wrong field.
     */
    protected BannerBean(Parcel in) {
        local_id = in.readInt();
        count_ = in.readLong();
        create_time_ = in.readString();
        goods_ = in.readLong();
        id_ = in.readLong();
        img_ = in.readString();
        shop_ = in.readLong();
        sort_ = in.readLong();
        status_ = in.readInt();
        title_ = in.readString();
        type_ = in.readInt();
        url_ = in.readString();
        market_ = in.readLong();
        avdType = in.readInt();
        subject_ = in.readLong();
        avdType = in.readInt();
        sample_ = in.readLong();
    }

    /**
     * CREATOR is the static factory Android uses to rebuild BannerBean instances and arrays from a
     * Parcel.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel in) {
            return new BannerBean(in);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
