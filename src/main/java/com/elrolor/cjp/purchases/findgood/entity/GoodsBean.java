/*
 * Carries one goods listing, such as the items in a GoodsPageData page. Fields are mapped to local
 * database columns through xutils @Column annotations, and the class is Parcelable so a bean can
 * be passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, because a Parcel keeps no field names. isGroupGoods reads
 * goods_type_ to tell whether the item is a group-buy item.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;

public class GoodsBean implements Parcelable{
    /**
     * This annotation belongs to local_id despite the blank lines, making it the local table's id
     * key rather than the server's id_.
     */
    @Column(isId = true, name = "id")


    public int local_id;//本地数据库 id
    @Column(name = "call_")
    public String call_;
    @Column(name = "call_names_")
    public String call_names_;
    @Column(name = "classify_")
    public String classify_;
    @Column(name = "classify_names_")
    public String classify_names_;
    @Column(name = "code_")
    public String code_;
    @Column(name = "id_")
    public long id_;
    @Column(name = "introduce_")
    public String introduce_;
    @Column(name = "is_being_")
    public boolean is_being_;//是否商品详情
    @Column(name = "is_hot_")
    public boolean is_hot_;
    @Column(name = "is_img_")
    public boolean is_img_;//是否有图片
    @Column(name = "is_notice_")
    public boolean is_notice_;//上架通知
    @Column(name = "is_often_")
    public boolean is_often_;//是否当季爆款
    @Column(name = "is_public_")
    public boolean is_public_;//是否公开
    @Column(name = "is_video_")
    public boolean is_video_;//是否有视屏
    /**
     * isGroupGoods compares this value with 3, the group-buy code in the comment below.
     */
    @Column(name = "goods_type_ ")
    public int goods_type_;//商品类型（0/零售，1/新品，2/热卖，3/团购,）


    @Column(name = "main_img_")
    public String main_img_;
    @Column(name = "mod_time_")
    public String mod_time_;
    @Column(name = "name_")
    public String name_;
    @Column(name = "price_")
    public double price_;
    @Column(name = "putaway_")
    public int putaway_;
    @Column(name = "sale_count_")
    public int sale_count_;
    @Column(name = "ship_")
    public String ship_;
    @Column(name = "shop_")
    public long shop_;
    @Column(name = "shop_name_")
    public String shop_name_;

    @Column(name = "single_price_")
    public double single_price_;//商品规格单价（0/保持原价，1/最低价，2/最高价）
    @Column(name = "space_")
    public String space_;
    @Column(name = "space_names_")
    public String space_names_;


    @Column(name = "status_")
    public int status_;//商品状态：'0/下架','1/上架','2/删除','3/预发布'
    @Column(name = "stock_")
    public int stock_;
    @Column(name = "style_")
    public String style_;
    @Column(name = "style_names_")
    public String style_names_;

    @Column(name = "type_")
    public int type_;//	否	（色粉1/中花，2/烫钻）默认1
    @Column(name = "type_name_")
    public String type_name_;
    @Column(name = "view_count_")
    public int view_count_;//	否	浏览量数

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back one by one. A new
     * field must be appended to both methods at the same position, or every value after it would
     * be read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.local_id);
        dest.writeString(this.call_);
        dest.writeString(this.call_names_);
        dest.writeString(this.classify_);
        dest.writeString(this.classify_names_);
        dest.writeString(this.code_);
        dest.writeLong(this.id_);
        dest.writeString(this.introduce_);
        // Parcel has no boolean writer used here, so each flag is stored as one byte, 1 for true
        // and 0 for false.
        dest.writeByte(this.is_being_ ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_hot_ ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_img_ ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_notice_ ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_often_ ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_public_ ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_video_ ? (byte) 1 : (byte) 0);
        dest.writeString(this.main_img_);
        dest.writeString(this.mod_time_);
        dest.writeString(this.name_);
        dest.writeDouble(this.price_);
        dest.writeInt(this.putaway_);
        dest.writeInt(this.sale_count_);
        dest.writeString(this.ship_);
        dest.writeLong(this.shop_);
        dest.writeString(this.shop_name_);
        dest.writeDouble(this.single_price_);
        dest.writeString(this.space_);
        dest.writeString(this.space_names_);
        dest.writeInt(this.status_);
        dest.writeInt(this.stock_);
        dest.writeString(this.style_);
        dest.writeString(this.style_names_);
        dest.writeInt(this.type_);
        dest.writeString(this.type_name_);
        dest.writeInt(this.view_count_);
        // goods_type_ is declared earlier but written last. The reader also takes it last, so the
        // two stay in step.
        dest.writeInt(this.goods_type_);
    }

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public GoodsBean() {
    }

    /**
     * Reads in the same order writeToParcel wrote. For example, local_id is first and goods_type_
     * last; swapping any two reads would corrupt the fields after them.
     */
    protected GoodsBean(Parcel in) {
        this.local_id = in.readInt();
        this.call_ = in.readString();
        this.call_names_ = in.readString();
        this.classify_ = in.readString();
        this.classify_names_ = in.readString();
        this.code_ = in.readString();
        this.id_ = in.readLong();
        this.introduce_ = in.readString();
        // Any nonzero byte counts as true, which matches the 1 written for true.
        this.is_being_ = in.readByte() != 0;
        this.is_hot_ = in.readByte() != 0;
        this.is_img_ = in.readByte() != 0;
        this.is_notice_ = in.readByte() != 0;
        this.is_often_ = in.readByte() != 0;
        this.is_public_ = in.readByte() != 0;
        this.is_video_ = in.readByte() != 0;
        this.main_img_ = in.readString();
        this.mod_time_ = in.readString();
        this.name_ = in.readString();
        this.price_ = in.readDouble();
        this.putaway_ = in.readInt();
        this.sale_count_ = in.readInt();
        this.ship_ = in.readString();
        this.shop_ = in.readLong();
        this.shop_name_ = in.readString();
        this.single_price_ = in.readDouble();
        this.space_ = in.readString();
        this.space_names_ = in.readString();
        this.status_ = in.readInt();
        this.stock_ = in.readInt();
        this.style_ = in.readString();
        this.style_names_ = in.readString();
        this.type_ = in.readInt();
        this.type_name_ = in.readString();
        this.view_count_ = in.readInt();
        this.goods_type_ = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild GoodsBean objects and arrays from a Parcel.
     */
    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel source) {
            return new GoodsBean(source);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };

    /**
     * True only for goods_type_ 3. Types 0 to 2 and any other value return false.
     */
    public boolean isGroupGoods() {
        return goods_type_ == 3;
    }
}
