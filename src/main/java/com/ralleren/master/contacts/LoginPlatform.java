/*
 * Enumerates two login platform values, QQ and WX.
 */
package com.ralleren.master.contacts;

public enum LoginPlatform {

	QQ,WX;

}
