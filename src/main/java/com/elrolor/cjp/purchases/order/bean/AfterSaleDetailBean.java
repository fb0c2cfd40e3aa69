/*
 * Holds one after-sale record as plain fields, each with a getter and setter pair, with no logic
 * or checks between them. Times such as creation and update time stay as unparsed strings. The
 * record points at its order and its creator by numeric IDs and does not hold those objects. It
 * does not extend BaseOrderBean, so its status code gets no text from getStatusText unless a
 * caller passes the value there itself.
 */
package com.elrolor.cjp.purchases.order.bean;

public class AfterSaleDetailBean {

    /**
     * Every string field is stored exactly as given, with no trimming or checking, and reads back
     * as null until its setter runs.
     */
    private String apply_attachment_;
    private String apply_reason_; //申请原因
    private String apply_way_; //申请方式
    private String attachment_; //图片附件
    private String code_; //售后编号
    private String create_time_; //创建时间
    /**
     * Primitive ID fields read as 0 until set, so a 0 here cannot be told apart from an ID that
     * was never filled in.
     */
    private long id_; // 售后ID
    private String mod_time_; //更新时间
    /**
     * Defaults to false when never set.
     */
    private boolean need_super_; //是否需要客服介入
    private long order_; // 售后订单ID
    private String reason_; //零售商备注
    private String remark_; // 备注
    private int status_; // 售后状态
    private String super_attachment_;
    private String super_remark_; // 客服介入备注
    private long user_; //创建人


    public String getApply_attachment_() {
        return apply_attachment_;
    }

    public void setApply_attachment_(String apply_attachment_) {
        this.apply_attachment_ = apply_attachment_;
    }

    public String getApply_reason_() {
        return apply_reason_;
    }

    public void setApply_reason_(String apply_reason_) {
        this.apply_reason_ = apply_reason_;
    }

    public String getApply_way_() {
        return apply_way_;
    }

    public void setApply_way_(String apply_way_) {
        this.apply_way_ = apply_way_;
    }

    public String getAttachment_() {
        return attachment_;
    }

    public void setAttachment_(String attachment_) {
        this.attachment_ = attachment_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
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

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    /**
     * A primitive boolean property takes the is-prefix accessor, as JavaBean naming expects.
     */
    public boolean isNeed_super_() {
        return need_super_;
    }

    public void setNeed_super_(boolean need_super_) {
        this.need_super_ = need_super_;
    }

    public long getOrder_() {
        return order_;
    }

    public void setOrder_(long order_) {
        this.order_ = order_;
    }

    public String getReason_() {
        return reason_;
    }

    public void setReason_(String reason_) {
        this.reason_ = reason_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    /**
     * Returns the raw integer code unchanged; this class maps it to no text.
     */
    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getSuper_attachment_() {
        return super_attachment_;
    }

    public void setSuper_attachment_(String super_attachment_) {
        this.super_attachment_ = super_attachment_;
    }

    public String getSuper_remark_() {
        return super_remark_;
    }

    public void setSuper_remark_(String super_remark_) {
        this.super_remark_ = super_remark_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }
}
