package com.welvomex.superisong.api;

/**
 * A backend that runs one request and reports the outcome as an ApiResponse.
 */
public interface Api {

	public enum ApiUrlEnum {
		
	}
	
	ApiResponse call(ApiRequest apiRequest);
	
}
