/*
 * Holds one refund record as plain fields with paired getters and setters and no behaviour of its
 * own. Attachments and remarks are kept per party (applicant, supplier, customer service) as
 * separate strings. Times stay unparsed strings, and the order, the creator and the other links
 * are numeric IDs. It shares many field names with AfterSaleDetailBean but extends neither it nor
 * BaseOrderBean, so nothing is inherited and the status code has no built-in label.
 */
package com.elrolor.cjp.purchases.order.bean;

public class DrawbackDetailBean {

    /**
     * Every string field is stored as given and reads back as null until set; no field is checked
     * or trimmed.
     */
    private String apply_attachment_; //零售商，图片附件
    private String apply_reason_; //申请原因
    private String apply_way_; //申请方式
    private String attachment_; //辅助审核图片
    private String back_attachment_; //供货商，辅助审核图片
    /**
     * Reads as 0 until set, like the other primitive ID fields, so 0 also stands for never filled
     * in.
     */
    private long backer_;
    private String code_; //退款编号
    private String create_time_; //退款创建时间
    private long id_;
    private String mod_time_; //warn：最后更新时间
    /**
     * Held as a double, so amounts carry binary floating-point rounding; this class does no
     * rounding or formatting of its own.
     */
    private double money_; //退款金额
    /**
     * False by default when never set.
     */
    private boolean need_super_; //warn：是否需要客服介入
    private long order_; //退款订单ID
    private String reason_; //零售商，申请原因
    private String remark_; // 客服备注
    private int status_; //退款状态
    private String super_attachment_; //辅助审核图片
    private String super_remark_; // 客服备注
    private String supply_attachment_; //供货商，辅助审核图片
    private String supply_remark_; // 供货商备注
    private long user_; //退款创建人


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

    public String getBack_attachment_() {
        return back_attachment_;
    }

    public void setBack_attachment_(String back_attachment_) {
        this.back_attachment_ = back_attachment_;
    }

    public long getBacker_() {
        return backer_;
    }

    public void setBacker_(long backer_) {
        this.backer_ = backer_;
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
     * Returns the stored double unchanged. For example, a sum of 0.1 and 0.2 set here reads back
     * as 0.30000000000000004.
     */
    public double getMoney_() {
        return money_;
    }

    public void setMoney_(double money_) {
        this.money_ = money_;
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
     * Returns the raw integer code; this class gives it no label.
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

    public String getSupply_attachment_() {
        return supply_attachment_;
    }

    public void setSupply_attachment_(String supply_attachment_) {
        this.supply_attachment_ = supply_attachment_;
    }

    public String getSupply_remark_() {
        return supply_remark_;
    }

    public void setSupply_remark_(String supply_remark_) {
        this.supply_remark_ = supply_remark_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }
}
