/*
 * Serializable data holder with only public fields, read and written directly, and no methods or
 * validation.
 */
package com.elrolor.cjp.main.bean;

import java.io.Serializable;

public class AppVersionBean implements Serializable {

	public String version_;
	public long id_;
	public String env_;
	public String type_;
	public String download_url_;
	public String mod_time_;
	public boolean need_update_;
	public String msg_;
	public String app_type_;

}
