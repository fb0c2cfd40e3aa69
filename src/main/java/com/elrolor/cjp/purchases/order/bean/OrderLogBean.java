/*
 * Holds one order log entry as plain fields with getters and setters and no logic. The fields are
 * title, content and remark text, a nickname and header image, a status, a creation time string,
 * and the id_, fk_ and op_ numbers.
 */
package com.elrolor.cjp.purchases.order.bean;

public class OrderLogBean {

	private String content_;
	/**
	 * create_time_ is a String, so ordering entries or doing time arithmetic needs parsing by the
	 * caller.
	 */
	private String create_time_;
	private long fk_;
	private String header_img_;
	private long id_;
	/**
	 * img_json_ is kept as a raw String and is not parsed by this class.
	 */
	private String img_json_;
	private String nickname_;
	private long op_;
	private int status_;
	private String title_;
	private String remark_;

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}
	public String getContent_() {
		return content_;
	}

	public void setContent_(String content_) {
		this.content_ = content_;
	}

	public String getCreate_time_() {
		return create_time_;
	}

	public void setCreate_time_(String create_time_) {
		this.create_time_ = create_time_;
	}

	public long getFk_() {
		return fk_;
	}

	public void setFk_(long fk_) {
		this.fk_ = fk_;
	}

	public String getHeader_img_() {
		return header_img_;
	}

	public void setHeader_img_(String header_img_) {
		this.header_img_ = header_img_;
	}

	public long getId_() {
		return id_;
	}

	public void setId_(long id_) {
		this.id_ = id_;
	}

	public String getImg_json_() {
		return img_json_;
	}

	public void setImg_json_(String img_json_) {
		this.img_json_ = img_json_;
	}

	public String getNickname_() {
		return nickname_;
	}

	public void setNickname_(String nickname_) {
		this.nickname_ = nickname_;
	}

	public long getOp_() {
		return op_;
	}

	public void setOp_(long op_) {
		this.op_ = op_;
	}

	public int getStatus_() {
		return status_;
	}

	public void setStatus_(int status_) {
		this.status_ = status_;
	}

	public String getTitle_() {
		return title_;
	}

	public void setTitle_(String title_) {
		this.title_ = title_;
	}
}
