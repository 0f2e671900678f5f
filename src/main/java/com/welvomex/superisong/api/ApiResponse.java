/*
 * Holds the outcome of one cloud call as a code, a message and returned data. Code 0 with the
 * success message marks success, and each negative code has a matching user-facing message
 * constant next to it.
 */
package com.welvomex.superisong.api;

public class ApiResponse {

	public static int CODE_SUCCESS = 0;
	public static String MESSAGE_SUCCESS = "成功";

	public static int CODE_PARAM_EMPTY = -1;
	public static String MESSAGE_PARAM_EMPTY = "传入的参数有空值";

	public static int CODE_NO_URL = -2;
	public static String MESSAGE_NO_URL = "apiUrlEnumToUrl未配置";

	public static int CODE_NETWORK = -3;
	public static String MESSAGE_NETWORK = "网络连接不畅,请稍候再试";

	public static int CODE_MAINTENANCE = -4;
	public static String MESSAGE_MAINTENANCE = "服务器维护中,请稍候再试";

	public static int CODE_SERVER_ERROR = -5;
	public static String MESSAGE_SERVER_ERROR = "服务器错误,请稍候再试";

	/**
	 * This is the catch-all code, and LeanCloudApi appends the SDK's own error code and message to
	 * its text.
	 */
	public static int CODE_EXCEPTION = -1000;
	public static String MESSAGE_EXCEPTION = "请求发生异常";

	/**
	 * Sets code and message in one step, and leaves data as it was.
	 */
	public void setResult(int code, String message) {
		setCode(code);
		setMessage(message);
	}

	private int code;
	private String message;
	private Object data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
