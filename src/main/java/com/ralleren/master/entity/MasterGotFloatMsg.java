/*
 * A mutable holder of floating-icon settings with plain getters and setters. Every field,
 * including the amount, register time and order duration, is kept as text and is not checked or
 * parsed here, so callers convert the values themselves.
 */
package com.ralleren.master.entity;

/**
 * 浮标配置
 */
public class MasterGotFloatMsg {
	/**
	 * Stored as a string, not a number, and null until it is set.
	 */
	private String limitMount;// 充值金额
	private String limitRegister;// 注册时间
	private String payTime;// 下单时长
	private String iconUrl;
	private String open;
	private String version;

	public String getLimitMount() {
		return limitMount;
	}

	public void setLimitMount(String limitMount) {
		this.limitMount = limitMount;
	}

	public String getLimitRegister() {
		return limitRegister;
	}

	public void setLimitRegister(String limitRegister) {
		this.limitRegister = limitRegister;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
