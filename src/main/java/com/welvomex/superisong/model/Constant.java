/*
 * Shared constants: message codes, the server's int error codes, a digits-only pattern, an
 * agreement address and a countdown limit.
 */
package com.welvomex.superisong.model;

public class Constant {
	public static final int MSG_COUNTDOWN_BEGIN = 0;
	public static final int MSG_COUNTDOWN = 1;
	public static final int MSG_TOAST = 3;
	/**
	 * Same numbers as CloudApi's string codes CODE_MISMATCH and CODE_USER_NOT_FOUND; CloudCallback
	 * switches on the 211 value.
	 */
	public static final int ERROR_CODE_MISMATCH = 210;
	public static final int ERROR_CODE_NOT_FIND_USER = 211;
	/**
	 * Matches one or more ASCII digits only, so "123" passes while "" and "12a" fail.
	 */
	public static final String NumberPattern = "^[0-9]+$"; // 正则：数字

	public static final String AgreementURL = "http://www.shop-app.example/index.php?s=/Home/article/detail/id/119.html";
	public static final int CODE_COUNTDOWN_LIMIT = 90;
}
