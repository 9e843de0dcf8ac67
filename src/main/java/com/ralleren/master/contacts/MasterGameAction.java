/*
 * Names the game events: role creation, server entry, level-up, login, role logout, VIP and power.
 */
package com.ralleren.master.contacts;

public enum MasterGameAction {
	CREATE_ROLE,ENTER_SERVER,LEVEL_UP,LOGIN,ROLE_LOGOUT,VIP,POWER
}
