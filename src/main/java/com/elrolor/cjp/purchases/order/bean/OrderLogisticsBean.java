/*
 * Holds one shipping record for an order as plain fields with getters and setters and no logic: a
 * shipping name and code, the order_ and creator_ numbers, its own id_ and a creation time string.
 */
package com.elrolor.cjp.purchases.order.bean;

public class OrderLogisticsBean {

	private String create_time_;
	private long creator_;
	private long id_;
	private long order_;
	/**
	 * shipping_code_ is a String, so leading zeros or letters in a code are kept exactly as given.
	 */
	private String shipping_code_;
	private String shipping_name_;

	public String getCreate_time_() {
		return create_time_;
	}

	public void setCreate_time_(String create_time_) {
		this.create_time_ = create_time_;
	}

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

	public long getOrder_() {
		return order_;
	}

	public void setOrder_(long order_) {
		this.order_ = order_;
	}

	public String getShipping_code_() {
		return shipping_code_;
	}

	public void setShipping_code_(String shipping_code_) {
		this.shipping_code_ = shipping_code_;
	}

	public String getShipping_name_() {
		return shipping_name_;
	}

	public void setShipping_name_(String shipping_name_) {
		this.shipping_name_ = shipping_name_;
	}
}
