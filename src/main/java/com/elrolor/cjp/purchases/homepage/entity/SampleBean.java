/*
 * Getter-and-setter version of a sample activity: goods name, image and price, shop and creator
 * ids, a status code, a start and end time, apply and quantity counts, the caller's is_apply_
 * flag, an introduction and the list of applications. ApplyListBean describes each application
 * with the same fields as SampleApplyBean, but its image list holds SampleImageUploadBean entries.
 * No method reads or derives one field from another, so every value is only what was last assigned
 * to it.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import com.elrolor.cjp.supplier.sample.bean.SampleImageUploadBean;

import java.util.List;

public class SampleBean {
    private long creator_;
    private long id_;
    private String goods_name_;

    /**
     * shop_ is a primitive long, so a sample with no shop set reports 0, not null.
     */
    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    private long shop_;
    private String main_img_;
    private double price_;
    /**
     * SampleRequestBean documents status_ 1 as collecting and 2 as ended. This setter accepts any
     * int.
     */
    private int status_;
    private String start_time_;
    private String end_time_;
    /**
     * apply_num_ is stored, not computed from applyList, and setApplyList leaves it unchanged. For
     * example, apply_num_ can read 5 while applyList holds 2 entries.
     */
    private int apply_num_;
    private String create_time_;

    public long getCreator_() {
        return creator_;
    }

    public void setCreator_(long creator_) {
        this.creator_ = creator_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public void setGoods_name_(String goods_name_) {
        this.goods_name_ = goods_name_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(String start_time_) {
        this.start_time_ = start_time_;
    }

    public String getEnd_time_() {
        return end_time_;
    }

    public void setEnd_time_(String end_time_) {
        this.end_time_ = end_time_;
    }

    public int getApply_num_() {
        return apply_num_;
    }

    public void setApply_num_(int apply_num_) {
        this.apply_num_ = apply_num_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public int getNum_() {
        return num_;
    }

    public void setNum_(int num_) {
        this.num_ = num_;
    }

    /**
     * num_ is separate from apply_num_, and neither getter derives one value from the other.
     */
    private int num_;
    /**
     * The getter follows the isX naming for booleans, so the property is read through isIs_apply_.
     */
    private boolean is_apply_;


    public boolean isIs_apply_() {
        return is_apply_;
    }

    public void setIs_apply_(boolean is_apply_) {
        this.is_apply_ = is_apply_;
    }

    private String introduce_;

    public String getIntroduce_() {
        return introduce_;
    }

    public void setIntroduce_(String introduce_) {
        this.introduce_ = introduce_;
    }

    /**
     * Returns the stored list reference, so adding to or removing from it changes this bean's own
     * list.
     */
    public List<ApplyListBean> getApplyList() {
        return applyList;
    }

    public void setApplyList(List<ApplyListBean> applyList) {
        this.applyList = applyList;
    }

    private List<ApplyListBean> applyList;

    /**
     * Static nested, so it is created as SampleBean.ApplyListBean with no SampleBean instance.
     */
    public static class ApplyListBean {

        private long id_;
        private long sample_;
        private int user_;
        private String user_phone_;
        private String user_address_;
        private String user_name_;
        private int user_login_count_;
        private int user_join_date_;
        private String apply_time_;
        private String experience_;
        /**
         * Uses the codes that SampleApplyBean documents: 0 pending, 1 received, 2 returned, 3 not
         * received, 4 receipt problem.
         */
        private int sample_status_;
        /**
         * SampleRequestBean documents the codes: 0 applying, 1 success, 2 failed.
         */
        private int apply_status_;
        /**
         * Elements are SampleImageUploadBean from the supplier package, not ApplyImgListBean.
         */
        private List<SampleImageUploadBean> applyImgList;

        public int getApply_status_() {
            return apply_status_;
        }

        public void setApply_status_(int apply_status_) {
            this.apply_status_ = apply_status_;
        }

        public String getApply_time_() {
            return apply_time_;
        }

        public void setApply_time_(String apply_time_) {
            this.apply_time_ = apply_time_;
        }

        public String getExperience_() {
            return experience_;
        }

        public void setExperience_(String experience_) {
            this.experience_ = experience_;
        }

        public long getId_() {
            return id_;
        }

        public void setId_(long id_) {
            this.id_ = id_;
        }

        public long getSample_() {
            return sample_;
        }

        public void setSample_(long sample_) {
            this.sample_ = sample_;
        }

        public int getSample_status_() {
            return sample_status_;
        }

        public void setSample_status_(int sample_status_) {
            this.sample_status_ = sample_status_;
        }

        public int getUser_() {
            return user_;
        }

        public void setUser_(int user_) {
            this.user_ = user_;
        }

        public String getUser_address_() {
            return user_address_;
        }

        public void setUser_address_(String user_address_) {
            this.user_address_ = user_address_;
        }

        public int getUser_join_date_() {
            return user_join_date_;
        }

        public void setUser_join_date_(int user_join_date_) {
            this.user_join_date_ = user_join_date_;
        }

        public int getUser_login_count_() {
            return user_login_count_;
        }

        public void setUser_login_count_(int user_login_count_) {
            this.user_login_count_ = user_login_count_;
        }

        public String getUser_name_() {
            return user_name_;
        }

        public void setUser_name_(String user_name_) {
            this.user_name_ = user_name_;
        }

        public String getUser_phone_() {
            return user_phone_;
        }

        public void setUser_phone_(String user_phone_) {
            this.user_phone_ = user_phone_;
        }

        public List<SampleImageUploadBean> getApplyImgList() {
            return applyImgList;
        }

        public void setApplyImgList(List<SampleImageUploadBean> applyImgList) {
            this.applyImgList = applyImgList;
        }

        /**
         * Holds an image id, sort value, url and creation time. Being static, it can be created as
         * SampleBean.ApplyListBean.ApplyImgListBean without enclosing instances.
         */
        public static class ApplyImgListBean {

            private int id_;
            private int sort_;
            private String url_;
            private String create_time_;

            public String getCreate_time_() {
                return create_time_;
            }

            public void setCreate_time_(String create_time_) {
                this.create_time_ = create_time_;
            }

            public int getId_() {
                return id_;
            }

            public void setId_(int id_) {
                this.id_ = id_;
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
        }
    }
}
