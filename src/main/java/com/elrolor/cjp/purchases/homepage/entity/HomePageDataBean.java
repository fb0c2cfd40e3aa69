/*
 * Holds one home-page module as a numeric type_ and a payload of generic type T, alongside the
 * module's layout fields: name, subject, banner image id, spacing, display count, sort, enable
 * flag and creation time. Only type_ and data have setters, so the layout fields can only be read
 * here.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class HomePageDataBean<T> {
    private int type_;//1.轮播图2.分类3.文章4.直播6市场7专场
    /**
     * Callers choose T to match type_, and nothing here checks that they agree. A wrong T shows up
     * only as a ClassCastException where the caller uses the value.
     */
    private T data;//对应type 1List<Banner>2List<Navigation>3List<Article>4List<Live>

    public int getType() {
        return type_;
    }

    public void setType(int type_) {
        this.type_ = type_;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    private Long id_;
    private String name_;
    private Long subject_;
    private Long img_banner_;
    private Double up_space_;
    private Double down_space_;
    private Integer display_count_;
    private Integer sort_;
    private Integer is_enable_;
    private String create_time_;

    public Long getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }

    public Long getSubject_() {
        return subject_;
    }

    public Long getImg_banner_() {
        return img_banner_;
    }

    public Double getUp_space_() {
        return up_space_;
    }

    public Double getDown_space_() {
        return down_space_;
    }

    public Integer getDisplay_count_() {
        return display_count_;
    }

    public Integer getSort_() {
        return sort_;
    }

    public Integer getIs_enable_() {
        return is_enable_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

}
