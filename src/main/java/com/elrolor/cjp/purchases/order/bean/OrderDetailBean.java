/*
 * Holds a full order and extends BaseOrderBean for status, payment fields and their text helpers.
 * On top of plain getters and setters it derives three values. getCount sums item counts across
 * itemList. isCanAfter decides whether the order may enter after-sale handling.
 * getLeftAutoTakeTime gives the time left before automatic receipt. The last two both parse
 * send_time_ and service_time_ with TimeUtil.parseDateTime and measure elapsed time against the
 * server time rather than the device clock, so both fields need parseable date-times for a
 * meaningful result.
 */
package com.elrolor.cjp.purchases.order.bean;

import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;

import java.util.List;

public class OrderDetailBean extends BaseOrderBean{
    private long group_; //团ID

    private String batch_mixed_; //是否混批
    private String change_time_; //最近更新时间
    private long changer_; //最后更新人
    private long client_; //零售商ID
    private String client_is_often_; //关系标识
    private int type_; // 关系标识，增加‘常用’，‘关注’情况
    private String client_name_; //真实姓名
    private String client_nick_name_;//昵称
    private String client_phone_;//电话
    private String client_header_img_;//头像

    private String code_; //订单号
    private double coupon_; //优惠金额
    private String create_time_; //创建时间
    private String finish_time_; //完成时间
    private String flow_sn_; //支付流水号
    private double goods_total_; //商品总额
    private long id_; //订单ID

    private String logistics_; //待确认物流备注
    private String mod_time_; //最近更新时间
    private String msg_; //零售备注
    private double order_total_; // 最终应付总额

    private int send_choose_; //发货方式
    private double service_fee_; //手续费
    /**
     * Unlike the double money fields, the shipping fee is a string, stored and returned without
     * numeric parsing.
     */
    private String shipping_fee_; //运费
    private int shipping_way_; //送货方式
    private long shop_; //店铺ID
    private String shop_name_;//店铺昵称
    private String shop_phone_; //批发商联系方式
    private String source_; //来源 IOS ANDROID WEB

    private String taker_address_; //收货地址1
    private String taker_detail_; //收货地址详细
    private String taker_name_; //收货人
    private String taker_phone_; //收货人联系方式
    private long user_; //创建人

    private double bail_bond_; //保证金

    private List<OrderGoodsItemBean> itemList;
    private List<OrderLogBean> logList; //订单日志记录

    /**
     * Read by isCanAfter. Once true, the order no longer qualifies for after-sale however long ago
     * it was sent.
     */
    private boolean is_prolong_;//是否延长收货时间
    private long share_; //供货商ID

    /**
     * Kept as a string. isCanAfter treats an empty value as not yet sent and returns false.
     */
    private String send_time_; //发货时间
    /**
     * Server-side current time. isCanAfter and getLeftAutoTakeTime measure elapsed time against
     * it, so results do not depend on the device clock.
     */
    private String service_time_; // 服务器当前时间
    private List<OrderLogisticsBean> sendList; //多物流List


    public long getGroup_() {
        return group_;
    }


    public List<OrderLogisticsBean> getSendList() {
        return sendList;
    }

    public void setSendList(List<OrderLogisticsBean> sendList) {
        this.sendList = sendList;
    }

    public String getBatch_mixed_() {
        return batch_mixed_;
    }

    public void setBatch_mixed_(String batch_mixed_) {
        this.batch_mixed_ = batch_mixed_;
    }

    public String getChange_time_() {
        return change_time_;
    }

    public void setChange_time_(String change_time_) {
        this.change_time_ = change_time_;
    }

    public long getChanger_() {
        return changer_;
    }

    public void setChanger_(long changer_) {
        this.changer_ = changer_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public double getCoupon_() {
        return coupon_;
    }

    public void setCoupon_(double coupon_) {
        this.coupon_ = coupon_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getFinish_time_() {
        return finish_time_;
    }

    public void setFinish_time_(String finish_time_) {
        this.finish_time_ = finish_time_;
    }

    public String getFlow_sn_() {
        return flow_sn_;
    }

    public void setFlow_sn_(String flow_sn_) {
        this.flow_sn_ = flow_sn_;
    }

    public double getGoods_total_() {
        return goods_total_;
    }

    public void setGoods_total_(double goods_total_) {
        this.goods_total_ = goods_total_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getLogistics_() {
        return logistics_;
    }

    public void setLogistics_(String logistics_) {
        this.logistics_ = logistics_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public String getMsg_() {
        return msg_;
    }

    public void setMsg_(String msg_) {
        this.msg_ = msg_;
    }

    public double getOrder_total_() {
        return order_total_;
    }

    public void setOrder_total_(double order_total_) {
        this.order_total_ = order_total_;
    }

    /**
     * Reads and writes the same protected field as the BaseOrderBean accessor, so getPayWayText
     * and the other inherited helpers see the same values.
     */
    @Override
    public String getPay_time_() {
        return pay_time_;
    }

    @Override
    public void setPay_time_(String pay_time_) {
        this.pay_time_ = pay_time_;
    }

    @Override
    public int getPay_way_() {
        return pay_way_;
    }

    @Override
    public void setPay_way_(int pay_way_) {
        this.pay_way_ = pay_way_;
    }

    public int getSend_choose_() {
        return send_choose_;
    }

    public void setSend_choose_(int send_choose_) {
        this.send_choose_ = send_choose_;
    }

    public long getShare_() {
        return share_;
    }

    public void setShare_(long share_) {
        this.share_ = share_;
    }

    public double getService_fee_() {
        return service_fee_;
    }

    public void setService_fee_(double service_fee_) {
        this.service_fee_ = service_fee_;
    }

    public String getShipping_fee_() {
        return shipping_fee_;
    }

    public void setShipping_fee_(String shipping_fee_) {
        this.shipping_fee_ = shipping_fee_;
    }

    public int getShipping_way_() {
        return shipping_way_;
    }

    public void setShipping_way_(int shipping_way_) {
        this.shipping_way_ = shipping_way_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public String getShop_name_() {
        return shop_name_;
    }

    public void setShop_name_(String shop_name_) {
        this.shop_name_ = shop_name_;
    }

    public String getShop_phone_() {
        return shop_phone_;
    }

    public void setShop_phone_(String shop_phone_) {
        this.shop_phone_ = shop_phone_;
    }

    public String getSource_() {
        return source_;
    }

    public void setSource_(String source_) {
        this.source_ = source_;
    }

    public String getTaker_address_() {
        return taker_address_;
    }

    public void setTaker_address_(String taker_address_) {
        this.taker_address_ = taker_address_;
    }

    public String getTaker_detail_() {
        return taker_detail_;
    }

    public void setTaker_detail_(String taker_detail_) {
        this.taker_detail_ = taker_detail_;
    }

    public String getTaker_name_() {
        return taker_name_;
    }

    public void setTaker_name_(String taker_name_) {
        this.taker_name_ = taker_name_;
    }

    public String getTaker_phone_() {
        return taker_phone_;
    }

    public void setTaker_phone_(String taker_phone_) {
        this.taker_phone_ = taker_phone_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public List<OrderGoodsItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<OrderGoodsItemBean> itemList) {
        this.itemList = itemList;
    }

    public List<OrderLogBean> getLogList() {
        return logList;
    }

    public void setLogList(List<OrderLogBean> logList) {
        this.logList = logList;
    }

    public long getClient_() {
        return client_;
    }

    public void setClient_(long client_) {
        this.client_ = client_;
    }

    public String getClient_is_often_() {
        return client_is_often_;
    }

    public int getType_() {
        return type_;
    }

    /**
     * Accepts any int without a range check.
     */
    public void setType_(int mType) {
        this.type_ = mType;
    }

    public void setClient_is_often_(String client_is_often_) {
        this.client_is_often_ = client_is_often_;
    }

    public String getClient_name_() {
        return client_name_;
    }

    public void setClient_name_(String client_name_) {
        this.client_name_ = client_name_;
    }

    public String getClient_nick_name_() {
        return client_nick_name_;
    }

    public void setClient_nick_name_(String client_nick_name_) {
        this.client_nick_name_ = client_nick_name_;
    }

    public String getClient_phone_() {
        return client_phone_;
    }

    public void setClient_phone_(String client_phone_) {
        this.client_phone_ = client_phone_;
    }

    public String getClient_header_img_() {
        return client_header_img_;
    }

    public void setClient_header_img_(String client_header_img_) {
        this.client_header_img_ = client_header_img_;
    }

    /**
     * Returns 0 for a null or empty itemList. Otherwise it adds every item's count_ into an int;
     * for example, counts 2 and 3 give 5.
     */
    public int getCount() {
        int count = 0;
        if (null != itemList && itemList.size() > 0) {
            for (OrderGoodsItemBean itemBean : itemList) {
                count += itemBean.getCount_();
            }
        }
        return count;
    }

    /**
     * Returns false at once when send_time_ is empty by StringUtils.isEmpty, so the status check
     * and time parsing never run for an order without a send time.
     */
    public boolean isCanAfter() {
        boolean isTime = false;
        if (StringUtils.isEmpty(send_time_)) {
            return false;
        }

        // 待收货，且发货已超过4天、未延长收货时
        if (status_ == 41) {
            try {
                // The offset is 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms. The (long) cast keeps
                // the multiplication in long arithmetic. Example: a send time of 10:00 on day 1
                // gives a deadline of 10:00 on day 5.
                long sendTime = TimeUtil.parseDateTime(send_time_).getTime() + (long)(4) * 24 * 60 * 60 * 1000;
                // Strict less-than, so exactly four days elapsed still gives false. A prolonged
                // order gives false at any age.
                if (sendTime < TimeUtil.parseDateTime(service_time_).getTime() && !is_prolong_) {
                    isTime = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isTime;
    }

    /**
     * Starts from "3天" and keeps it whenever either time fails to parse, because the catch block
     * below is empty.
     */
    public String getLeftAutoTakeTime() {
        String time = "3天";
        try {
            // 发货后7天自动收货，减去已过去的时间
            long autoTime = (long)(7) * 24 * 60 * 60 * 1000 - (TimeUtil.parseDateTime(service_time_).getTime() - TimeUtil.parseDateTime(send_time_).getTime());
            // Divides milliseconds by 1000 before the int cast. Inside the seven-day window this
            // is at most 604,800 seconds, so it fits in an int; the 2-day example passes 432,000.
            time = TimeUtil.formatDurationShort((int) (autoTime / 1000));
        } catch (Exception e) {
        }
        return time;
    }

}
