/*
 * Supplies the payment and status fields that order beans share, plus display text derived from
 * them. getStatusText turns a numeric status into a fixed label. isPayNoFinish and isNoFinish
 * group status codes into unfinished sets. getPayWayText depends on isPayNoFinish, so the
 * payment-method label appears only for those statuses. The fields are protected, so a subclass
 * such as OrderDetailBean reads status_ and the pay fields directly.
 */
package com.elrolor.cjp.purchases.order.bean;

public class BaseOrderBean {

    protected int pay_expired_; // 支付剩余有效期

    protected int pay_way_; // 支付方式
    protected String pay_time_; // 支付时间
    protected int status_; // 订单状态

    public String getStatusText() {
        return getStatusText(status_);
    }
    /**
     * Static, so a bare status code can be labelled without an instance. Any code not listed,
     * including 0 for an unset status, returns an empty string rather than null.
     */
    public static String getStatusText(int status) {
        String str_status = "";
        switch (status) {
            case 1:
                str_status = "待付款";
                break;
            case 11:
                str_status = "待收款确认";
                break;
            case 21:
                str_status = "已付款";
                break;
            case 24:
                str_status = "待成团";
                break;
            case 31:
                str_status = "待发货";
                break;
            case 36:
                str_status = "部分发货";
                break;
            case 41:
                str_status = "待收货";
                break;
            case 51:
                str_status = "已完成";
                break;
            case 61:
                str_status = "已关闭";
                break;
            case 64:
                str_status = "未成团";
                break;
            case 71:
                str_status = "退款申请中";
                break;
            case 81:
                str_status = "售后申请中";
                break;
            case 91:
                str_status = "售后处理中";
                break;
            case 101:
                str_status = "售后完成";
                break;
            case 111:
                str_status = "等待退款";
                break;
            case 121:
                str_status = "等待供货商退款";
                break;
            case 131:
                str_status = "已退款";
                break;
            case 141:
                str_status = "退款已拒绝";
                break;
            case 151:
                str_status = "售后仲裁";
                break;
            case 152:
                str_status = "退款仲裁";
                break;
            case 161:
                str_status = "售后仲裁完毕";
                break;
            case 171:
                str_status = "退款仲裁完毕（同意退款）";
                break;
            case 172:
                str_status = "退款仲裁完毕（不同意退款）";
                break;
        }
        return str_status;
    }

    /**
     * True for the codes labelled awaiting payment confirmation (11), paid (21), awaiting shipment
     * (31), partially shipped (36) and awaiting receipt (41). Awaiting payment (1) is left out.
     */
    public boolean isPayNoFinish() {
        return status_ == 11
                || status_ == 21
                || status_ == 31
                || status_ == 36
                || status_ == 41;
    }

    /**
     * Same set as isPayNoFinish plus 1, the awaiting-payment code, so every status that
     * isPayNoFinish accepts is accepted here too.
     */
    public boolean isNoFinish() {
        return status_ == 11
                || status_ == 21
                || status_ == 31
                || status_ == 36
                || status_ == 41
                || status_ == 1;
    }

    /**
     * 24 is the code labelled awaiting group formation in getStatusText.
     */
    public boolean shouldShowGroupText() {
        return 24 == status_;
    }

    /**
     * Example: status_ 21 with pay_way_ 2 gives "(支付宝支付)". status_ 1, or an unlisted pay_way_ such
     * as 4, gives an empty string.
     */
    public String getPayWayText() {
        String payWayText = "";
        if (isPayNoFinish()) {
            if (pay_way_ == 1) {
                payWayText = "(微信支付)";
            } else if (pay_way_ == 2) {
                payWayText = "(支付宝支付)";
            } else if (pay_way_ == 3) {
                payWayText = "(线下支付)";
            }
        }
        return payWayText;
    }

    public int getPay_expired_() {
        return pay_expired_;
    }

    public void setPay_expired_(int pay_expired_) {
        this.pay_expired_ = pay_expired_;
    }

    public int getPay_way_() {
        return pay_way_;
    }

    public void setPay_way_(int pay_way_) {
        this.pay_way_ = pay_way_;
    }

    public String getPay_time_() {
        return pay_time_;
    }

    public void setPay_time_(String pay_time_) {
        this.pay_time_ = pay_time_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }
}
