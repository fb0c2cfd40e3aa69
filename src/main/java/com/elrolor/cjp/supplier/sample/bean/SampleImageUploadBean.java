/*
 * Adds to the fields of BaseUrlBean the id of the sample an uploaded image belongs to.
 */
package com.elrolor.cjp.supplier.sample.bean;

import com.elrolor.cjp.common.entity.BaseUrlBean;

public class SampleImageUploadBean extends BaseUrlBean {
	private Long sample_;

	public long getSample_() {
		return sample_;
	}

	public void setSample_(long sample_) {
		this.sample_ = sample_;
	}

}
