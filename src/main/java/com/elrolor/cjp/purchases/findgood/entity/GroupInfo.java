/*
 * Holds one group entry: ids for the activity, goods, user and the entry itself, member counts,
 * status, times, user city, nickname, header image and a limit flag. It implements Parcelable so
 * Android can pass it between components. writeToParcel writes all 14 fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * isFullMember holds the only logic.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfo implements Parcelable {

    private long activity_;
    private int count_;
    private long goods_;
    private int group_count_;
    private long id_;
    private int left_time_;
    private String start_time_;
    private int status_;
    private long user_;
    private String user_city_;
    private String user_nickname_;
    private int validate_day_;
    private boolean limit_;//是否限购
    private String user_header_img_;

    public long getActivity_() {
        return activity_;
    }

    public void setActivity_(long activity_) {
        this.activity_ = activity_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public long getGoods_() {
        return goods_;
    }

    public void setGoods_(long goods_) {
        this.goods_ = goods_;
    }

    public int getGroup_count_() {
        return group_count_;
    }

    public void setGroup_count_(int group_count_) {
        this.group_count_ = group_count_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public int getLeft_time_() {
        return left_time_;
    }

    public void setLeft_time_(int left_time_) {
        this.left_time_ = left_time_;
    }

    public String getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(String start_time_) {
        this.start_time_ = start_time_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public String getUser_city_() {
        return user_city_;
    }

    public void setUser_city_(String user_city_) {
        this.user_city_ = user_city_;
    }

    public String getUser_nickname_() {
        return user_nickname_;
    }

    public void setUser_nickname_(String user_nickname_) {
        this.user_nickname_ = user_nickname_;
    }

    public int getValidate_day_() {
        return validate_day_;
    }

    public void setValidate_day_(int validate_day_) {
        this.validate_day_ = validate_day_;
    }

    public boolean isLimit_() {
        return limit_;
    }

    public void setLimit_(boolean limit_) {
        this.limit_ = limit_;
    }

    public String getUser_header_img_() {
        return user_header_img_;
    }

    public void setUser_header_img_(String user_header_img_) {
        this.user_header_img_ = user_header_img_;
    }

    /**
     * True once count_ reaches or passes group_count_. For example, 3 of 3 gives true and 2 of 3
     * gives false. With both left at their default 0 it also returns true.
     */
    public boolean isFullMember(){
        if(count_ >= group_count_){
            return true;
        }
        return false;
    }
    /**
     * Leaves every field at its Java default, so the setters must fill it.
     */
    public GroupInfo() {
    }

    /**
     * Uses the raw Creator type, so the overrides return Object and Object[]. They delegate to
     * readFromParcel and allocateArray, which produce the typed GroupInfo and GroupInfo[].
     */
    public static final Parcelable.Creator<GroupInfo> CREATOR
            = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // Android calls this when it unparcels a GroupInfo. It builds the object through the
            // protected Parcel constructor.
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return allocateArray(size);
        }

        public GroupInfo readFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        public GroupInfo[] allocateArray(int size) {
            return new GroupInfo[size];
        }
    };
    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        // The write order must match the read order in GroupInfo(Parcel). Adding, removing or
        // reordering a field here without the same change there shifts every later read onto the
        // wrong field.
        dest.writeLong(this.activity_);
        dest.writeInt(this.count_);
        dest.writeLong( this.goods_);
        dest.writeInt(this.group_count_);
        dest.writeLong(this.id_);
        dest.writeInt(this.left_time_);
        dest.writeString(this.start_time_);
        dest.writeInt(this.status_);
        dest.writeLong(this.user_);
        dest.writeString(this.user_city_);
        dest.writeString(this.user_nickname_);
        dest.writeInt(this.validate_day_);
        // Parcel has no plain boolean write here, so the flag goes out as one byte: 1 for true, 0
        // for false.
        dest.writeByte(limit_?(byte)1:(byte)0);
        dest.writeString(this.user_header_img_);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A string written as null
     * comes back as null.
     */
    protected  GroupInfo(Parcel in){
        this.activity_ = in.readLong();
        this.count_ = in.readInt();
        this.goods_ = in.readLong();
        this.group_count_ = in.readInt();
        this.id_ = in.readLong();
        this.left_time_ = in.readInt();
        this.start_time_ = in.readString();
        this.status_ = in.readInt();
        this.user_ = in.readLong();
        this.user_city_ = in.readString();
        this.user_nickname_ = in.readString();
        this.validate_day_ = in.readInt();
        // Any nonzero byte becomes true, and only 0 becomes false.
        this.limit_ =  (in.readByte()==0)?false:true;
        this.user_header_img_ = in.readString();
    }
}
