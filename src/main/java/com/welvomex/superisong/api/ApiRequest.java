/*
 * Carries which cloud call to make and its parameter map. LeanCloudApi.call rejects the request if
 * either of them is null.
 */
package com.welvomex.superisong.api;

import java.util.Map;

public class ApiRequest {
	private Api.ApiUrlEnum urlEnum;
	private Map<String, Object> params;

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public Api.ApiUrlEnum getUrlEnum() {
		return urlEnum;
	}

	public void setUrlEnum(Api.ApiUrlEnum urlEnum) {
		this.urlEnum = urlEnum;
	}
}
