/*
 * An immutable, serializable pair of an error code and a message, both set once in the constructor
 * and only read afterwards; toString prints both fields for logs.
 */
package com.ralleren.master.entity;

import java.io.Serializable;

/**
 * 错误信息，错误码和提示见MasterError
 */
public class MasterErrorInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int errorCode;
	private String errorMsg;

	public MasterErrorInfo(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String toString() {
		return "MasterErrorInfo{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
	}
}
