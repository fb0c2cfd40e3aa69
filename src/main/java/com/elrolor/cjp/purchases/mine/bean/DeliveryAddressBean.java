/*
 * Parcelable value whose six fields are read through getters only; the public no-arg constructor
 * leaves them at 0, null and false, so a filled instance comes from a Parcel or from outside this
 * class. writeToParcel and the Parcel constructor share one fixed sequence of a long, four strings
 * and a byte, and CREATOR is what Android calls to rebuild the object from that sequence.
 */
package com.elrolor.cjp.purchases.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A buyer's delivery address. address_ is the province/city/district text, detail_ the street
 * part. Passed between screens as a Parcelable.
 */
public class DeliveryAddressBean implements Parcelable {
    private long id_;
    private String name_;
    private String phone_;
    private String address_;
    private String detail_;
    private boolean is_default_;

    public DeliveryAddressBean() {
    }

    public long getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }

    public String getPhone_() {
        return phone_;
    }

    public String getAddress_() {
        return address_;
    }

    public String getDetail_() {
        return detail_;
    }

    public boolean isIs_default_() {
        return is_default_;
    }

    @Override
    public int describeContents() {
        // No file descriptors among the fields, so 0.
        return 0;
    }

    /**
     * The write order must match the read order in DeliveryAddressBean(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id_);
        dest.writeString(this.name_);
        dest.writeString(this.phone_);
        dest.writeString(this.address_);
        dest.writeString(this.detail_);
        // The flag is stored as a byte: 1 for true, 0 for false.
        dest.writeByte(this.is_default_ ? (byte) 1 : (byte) 0);
    }

    protected DeliveryAddressBean(Parcel in) {
        this.id_ = in.readLong();
        this.name_ = in.readString();
        this.phone_ = in.readString();
        this.address_ = in.readString();
        this.detail_ = in.readString();
        // Any non-zero byte reads as true.
        this.is_default_ = in.readByte() != 0;
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparcelling, so
     * its name and modifiers must stay.
     */
    public static final Parcelable.Creator<DeliveryAddressBean> CREATOR = new Parcelable.Creator<DeliveryAddressBean>() {
        @Override
        public DeliveryAddressBean createFromParcel(Parcel source) {
            return new DeliveryAddressBean(source);
        }

        @Override
        public DeliveryAddressBean[] newArray(int size) {
            return new DeliveryAddressBean[size];
        }
    };
}
