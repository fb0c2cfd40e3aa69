/*
 * Describes one book in a list: its id, name, owner user, status, creation time and item count,
 * plus an isSelect flag for selection state. The two-argument constructor sets only the name and
 * item count, leaving the other numbers at 0 and the creation time null.
 */
package com.elrolor.cjp.purchases.mine.bean;

public class BookListBean {
    private String create_time_;
    private long id_;
    private int item_count_;
    private String name_;
    private int status_;
    private long user_;
    /**
     * Defaults to false, so new beans start unselected; it is read and written through isSelect
     * and setSelect.
     */
    private boolean isSelect;

    public BookListBean() {

    }

    /**
     * id_, user_ and status_ stay 0 and create_time_ stays null until their setters run.
     */
    public BookListBean(String name_, int item_count_) {
        this.name_ = name_;
        this.item_count_ = item_count_;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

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

    public int getItem_count_() {
        return item_count_;
    }

    public void setItem_count_(int item_count_) {
        this.item_count_ = item_count_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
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
}
