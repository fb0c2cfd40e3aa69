/*
 * Models one page of an order list: paging figures, a list of PdListBean orders, and many
 * per-status order counts for buyer, group-buy and supplier views. PdListBean extends
 * BaseOrderBean with an order's shop, client, first-item and timing fields. From these it derives
 * whether after-sale can be requested, how long until automatic receipt, and whether the order is
 * a group order. Both time checks compare send_time_ against service_time_, the server's time
 * carried in the bean, not the device clock. Both strings must therefore parse through
 * TimeUtil.parseDateTime for a computed result.
 */
package com.elrolor.cjp.purchases.order.bean;

import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;

import java.util.List;

public class OrderListBean {

	/**
	 * currentPage, showCount, totalPage and totalResult are stored as given; nothing here checks
	 * that totalPage agrees with totalResult divided by showCount.
	 */
	private int currentPage;
	private int showCount;
	private int totalPage;
	private int totalResult;
	private List<PdListBean> pdList;
	/**
	 * The counts from wait_pay_ to completed are independent per-status numbers, and none of them
	 * is summed into all_ here.
	 */
	private int wait_pay_;
	private int wait_confirm_;
	private int all_;
	private int delivered;
	private int close;
	private int completed;

	/**
	 * Buyer-side counts. wait_send_buyer_ and wait_take_buyer_ have setters, while the others have
	 * only getters. Some getter names drop the trailing underscore; for example, getRefund_buyer
	 * returns refund_buyer_.
	 */
	private int refund_buyer_;
	private int close_buyer_;
	private int completed_buyer_;
	private int wait_pay_buyer_;
	private int wait_send_buyer_;
	//after_sale_buyer:0,close_buyer:0,completed_buyer:0,refund_buyer:0,wait_pay_buyer:0,wait_send_buyer:0,wait_take_buyer:1}
	private int wait_take_buyer_;

	//团购相关订单数量
	private int after_sale_group_buyer_;
	/**
	 * These fields and after_sale_group_buyer_ above are group-buy counts, readable only through
	 * getters of the same name.
	 */
	private int all_order_group_buyer_;
	private int completed_group_buyer_;
	private int fail_group_buyer_;
	private int wait_group_buyer_;
	private int wait_pay_group_buyer_;
	private int wait_send_group_buyer_;
	private int wait_take_group_buyer_;


	/**
	 * Returns after_sale_buyer_, which is declared further down; where a field is declared in a
	 * Java class has no effect on access.
	 */
	public int getAfter_sale_buyer() {
		return after_sale_buyer_;
	}

	public int getClose_buyer_() {
		return close_buyer_;
	}

	public int getClose() {
		return close;
	}

	public int getCompleted() {
		return completed;
	}

	public int getCompleted_buyer_() {
		return completed_buyer_;
	}

	public int getAll_() {
		return all_;
	}

	public int getWait_pay_buyer_() {
		return wait_pay_buyer_;
	}

	public int getDelivered() {
		return delivered;
	}

	/**
	 * Reads refund_after_sale_supply, the supplier-side count that is declared just below and has
	 * no setter.
	 */
	public int getRefund_after_sale_supply() {
		return refund_after_sale_supply;
	}

	public int getRefund_buyer() {
		return refund_buyer_;
	}

	private int refund_after_sale_supply;

	/**
	 * Supplier-side count of orders waiting to ship, the only supplier count with both a getter
	 * and a setter.
	 */
	private int wait_send_supply_;
	public int getWait_send_supply_() {
		return wait_send_supply_;
	}

	public void setWait_send_supply_(int wait_send_supply_) {
		this.wait_send_supply_ = wait_send_supply_;
	}

	public int getAfter_sale_group_buyer_() {
		return after_sale_group_buyer_;
	}

	public int getAll_order_group_buyer_() {
		return all_order_group_buyer_;
	}

	public int getCompleted_group_buyer_() {
		return completed_group_buyer_;
	}

	public int getFail_group_buyer_() {
		return fail_group_buyer_;
	}

	public int getWait_group_buyer_() {
		return wait_group_buyer_;
	}

	public int getWait_pay_group_buyer_() {
		return wait_pay_group_buyer_;
	}

	public int getWait_send_group_buyer_() {
		return wait_send_group_buyer_;
	}

	public int getWait_take_group_buyer_() {
		return wait_take_group_buyer_;
	}

	public int getWait_send_buyer_() {
		return wait_send_buyer_;
	}

	public void setWait_send_buyer_(int wait_send_buyer_) {
		this.wait_send_buyer_ = wait_send_buyer_;
	}

	private int after_sale_buyer_;

	/**
	 * Returns all_order_buyer_ as stored; it is not computed from the individual buyer counts.
	 */
	public int getAllBuyer(){
		return all_order_buyer_;
	}
	private int all_order_buyer_;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalResult() {
		return totalResult;
	}

	public void setTotalResult(int totalResult) {
		this.totalResult = totalResult;
	}

	public int getWait_confirm_() {
		return wait_confirm_;
	}

	public void setWait_confirm_(int wait_confirm_) {
		this.wait_confirm_ = wait_confirm_;
	}

	public int getWait_pay_() {
		return wait_pay_;
	}

	public void setWait_pay_(int wait_pay_) {
		this.wait_pay_ = wait_pay_;
	}

	/**
	 * getWait_take_ and setWait_take_ read and write wait_take_buyer_, so the buyer's
	 * waiting-to-receive count is reachable under this shorter name too; there is no separate
	 * wait_take_ field.
	 */
	public int getWait_take_() {
		return wait_take_buyer_;
	}

	public void setWait_take_(int wait_take_) {
		this.wait_take_buyer_ = wait_take_;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it affect this bean; it is
	 * null until setPdList is called.
	 */
	public List<PdListBean> getPdList() {
		return pdList;
	}

	public void setPdList(List<PdListBean> pdList) {
		this.pdList = pdList;
	}

	/**
	 * One order in the list, flattened with the fields of a single item plus an itemList of
	 * OrderGoodsItemBean. The status_ read by isCanAfter is inherited from BaseOrderBean.
	 */
	public static class PdListBean extends BaseOrderBean {
		private String acc_id_;
		private String code_;
		private int count_;
		private String create_time_;
		private double goods_total_;
		private long id_;
		private long item_goods_;
		private String item_goods_name_;
		private String item_format_;
		private String item_format_code_;
		private long item_id_;
		private String item_main_img_;
		private double item_price_;
		private long item_product_;
		private String logistics_;
		private String msg_;
		/**
		 * order_total_ and goods_total_ are separate doubles and shipping_fee_ is a String, so
		 * nothing here adds them up or checks that they agree.
		 */
		private double order_total_;
		private int send_choose_;
		private String shipping_fee_;
		private int shipping_way_;
		private long shop_;
		private String shop_linkman_;
		private String shop_name_;
		private String shop_phone_;
		private String source_;
		private long user_;
		private long client_;
		private String client_is_often_;
		private String client_name_;
		private String client_nick_name_;
		private String client_phone_;
		private String client_header_img_;
		private List<OrderGoodsItemBean> itemList;
		private String send_time_;//发货时间
		private String service_time_;//当前服务器时间
		private boolean is_prolong_;//是否延长收货
		/**
		 * Exposed through getServiceAccId, a name that differs from the field's name.
		 */
		private String shop_service_acc_id_;

		private int group_count_;//成团所需人数
		private int group_join_count_;//已参团人数
		private int type_;//订单类型，3为团购

		/**
		 * Returns true only when send_time_ is non-empty, status_ is 41, more than four days
		 * separate send_time_ from service_time_, and is_prolong_ is false. An empty or null send
		 * time returns false before any parsing.
		 */
		public boolean isCanAfter(){
			if (StringUtils.isEmpty(send_time_))
				return false;
			// Only status 41 reaches the time comparison; every other status returns false.
			if (status_ == 41){
				try {
					long send_time = TimeUtil.parseDateTime(send_time_).getTime();
					long service_time =  TimeUtil.parseDateTime(service_time_).getTime();
					// 24 * 3600 * 1000 * 4 is 345,600,000 ms, which fits in an int before it is
					// added to the long. If the server time is 345,601,000 ms after sending, the
					// result is true, provided receipt was not prolonged. At exactly four days the
					// strict less-than gives false.
					return send_time + 24 * 3600 * 1000 * 4 < service_time && !is_prolong_;
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			return false;
		}

		/**
		 * Time left in a seven-day window that starts at send_time_, measured at service_time_ and
		 * formatted in seconds by TimeUtil.formatDurationShort.
		 */
		public String getLeftAutoTakeTime(){
			// "3天" (three days) is what the method returns whenever the computation throws.
			String result = "3天";
			try {
				// Milliseconds elapsed since sending, as seen by the server clock.
				long send_time = TimeUtil.parseDateTime(service_time_).getTime() - TimeUtil.parseDateTime(send_time_).getTime();
				// Seven days is 604,800,000 ms, which fits in an int. For example, after two days
				// (172,800,000 ms) this gives 432,000,000 ms, and dividing by 1000 gives 432,000
				// seconds. Past seven days the value is negative and is passed on as is.
				int auto_l = (int) ((24 * 3600 * 1000 * 7 - send_time) / 1000);
				result = TimeUtil.formatDurationShort(auto_l);
			}catch (Exception e){}
			return result;
		}

		/**
		 * Any type_ other than 3, including the default 0, counts as not a group order.
		 */
		public boolean isGroupOrder(){
			return type_ == 3;
		}

		public String getClient_header_img_() {
			return client_header_img_;
		}

		public void setClient_header_img_(String client_header_img_) {
			this.client_header_img_ = client_header_img_;
		}

		/**
		 * Returns the stored list reference; it is null until setItemList is called.
		 */
		public List<OrderGoodsItemBean> getItemList() {
			return itemList;
		}

		public void setItemList(List<OrderGoodsItemBean> itemList) {
			this.itemList = itemList;
		}

		public String getServiceAccId() {
			return shop_service_acc_id_;
		}

		public String getAcc_id_() {
			return acc_id_;
		}

		public String getCode_() {
			return code_;
		}

		public void setCode_(String code_) {
			this.code_ = code_;
		}

		public int getCount_() {
			return count_;
		}

		public void setCount_(int count_) {
			this.count_ = count_;
		}

		public String getCreate_time_() {
			return create_time_;
		}

		public void setCreate_time_(String create_time_) {
			this.create_time_ = create_time_;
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

		public String getItem_format_() {
			return item_format_;
		}

		public void setItem_format_(String item_format_) {
			this.item_format_ = item_format_;
		}

		public String getItem_format_code_() {
			return item_format_code_;
		}

		public void setItem_format_code_(String item_format_code_) {
			this.item_format_code_ = item_format_code_;
		}

		/**
		 * group_count_ and group_join_count_ have getters only, and no remaining-member count is
		 * derived from them here.
		 */
		public int getGroup_count_() {
			return group_count_;
		}

		public int getGroup_join_count_() {
			return group_join_count_;
		}

		public long getItem_goods_() {
			return item_goods_;
		}

		public void setItem_goods_(long item_goods_) {
			this.item_goods_ = item_goods_;
		}

		public String getItem_goods_name_() {
			return item_goods_name_;
		}

		public void setItem_goods_name_(String item_goods_name_) {
			this.item_goods_name_ = item_goods_name_;
		}

		public long getItem_id_() {
			return item_id_;
		}

		public void setItem_id_(long item_id_) {
			this.item_id_ = item_id_;
		}

		public String getItem_main_img_() {
			return item_main_img_;
		}

		public void setItem_main_img_(String item_main_img_) {
			this.item_main_img_ = item_main_img_;
		}

		public double getItem_price_() {
			return item_price_;
		}

		public void setItem_price_(double item_price_) {
			this.item_price_ = item_price_;
		}

		public long getItem_product_() {
			return item_product_;
		}

		public void setItem_product_(long item_product_) {
			this.item_product_ = item_product_;
		}

		public String getLogistics_() {
			return logistics_;
		}

		public void setLogistics_(String logistics_) {
			this.logistics_ = logistics_;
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

		public int getSend_choose_() {
			return send_choose_;
		}

		public void setSend_choose_(int send_choose_) {
			this.send_choose_ = send_choose_;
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

		public String getShop_linkman_() {
			return shop_linkman_;
		}

		public void setShop_linkman_(String shop_linkman_) {
			this.shop_linkman_ = shop_linkman_;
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

		public long getUser_() {
			return user_;
		}

		public void setUser_(long user_) {
			this.user_ = user_;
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
	}

}
