// Stand-in for the Facebook SDK's SessionState: the states the stand-in Session goes through.
package com.facebook;

public enum SessionState {
	/**
	 * There is no OPENING or OPENED_TOKEN_UPDATED state, unlike the SDK.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
