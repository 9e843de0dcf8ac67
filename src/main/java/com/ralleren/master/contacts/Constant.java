/*
 * Holds SDK-wide string constants: the unique-ID key and file name, intent and broadcast keys, the
 * login cookie name and the SDK version. Only isDebug can change; it is a shared static Boolean
 * that defaults to false.
 */
package com.ralleren.master.contacts;

public class Constant {
	
	public static final String CSUNIQUEID = "UNIQUEID4366";

	public static final String CSUNIQUEIDFILE = ".unique4366";

	public static final String REFERER = "referer";

	public static final String INITING = "initing";
	
	public static final String PAY_MSG = "msg";
	
	public static final String KEY_ORDER_ID = "key_order_id";

	public static final String CS_MASTER_BROADCAST = "com.cs.finish.payactivity.broadcast";

	public static Boolean isDebug = false;

	public static final String LOGIN_COOKIE = "login_verify";
	
	public static final String SDK_VERSION = "1.1.10";
}
