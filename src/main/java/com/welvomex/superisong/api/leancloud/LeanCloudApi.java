package com.welvomex.superisong.api.leancloud;

import com.welvomex.superisong.api.Api;
import com.welvomex.superisong.api.ApiRequest;
import com.welvomex.superisong.api.ApiResponse;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;

public class LeanCloudApi implements Api {
	@Override
	@SuppressWarnings("incomplete-switch")
	public ApiResponse call(ApiRequest apiRequest) {
		ApiResponse response = new ApiResponse();
		// If the request, its urlEnum or its params is null, the result is CODE_PARAM_EMPTY and no
		// cloud call is made.
		if (apiRequest != null && apiRequest.getUrlEnum() != null
				&& apiRequest.getParams() != null) {
			String apiUrlEnumToUrl = toFunctionName(apiRequest.getUrlEnum());
			// A null function name means the enum value has no mapping, so nothing is sent.
			if (apiUrlEnumToUrl == null) {
				response.setResult(ApiResponse.CODE_NO_URL,
						ApiResponse.MESSAGE_NO_URL);
			} else {
				try {
					Object returnData = AVCloud.callFunction(apiUrlEnumToUrl,
							apiRequest.getParams());
					response.setData(returnData);
				} catch (AVException aflex) {
					// Maps backend error codes to app codes. Unlisted codes keep the backend code
					// and message, e.g. code 42 gives MESSAGE_EXCEPTION + ":42->" + message.
					switch (aflex.getCode()) {
					case 0:
					case 1:
					case 124:
						response.setResult(ApiResponse.CODE_NETWORK,
								ApiResponse.MESSAGE_NETWORK);
						break;
					case 107:
						response.setResult(ApiResponse.CODE_SERVER_ERROR,
								ApiResponse.MESSAGE_SERVER_ERROR);
						break;
					case 211:
						// Code 211 also ends the local user session before a network error is
						// reported.
						AVUser.logOut();
						response.setResult(ApiResponse.CODE_NETWORK,
								ApiResponse.MESSAGE_NETWORK);
						break;
					case 502:
						response.setResult(ApiResponse.CODE_MAINTENANCE,
								ApiResponse.MESSAGE_MAINTENANCE);
						break;
					default:
						response.setResult(
								ApiResponse.CODE_EXCEPTION,
								ApiResponse.MESSAGE_EXCEPTION + ":"
										+ aflex.getCode() + "->"
										+ aflex.getMessage());
						break;
					}
					// Returns early so the success result below never overwrites the error.
					return response;
				}
				// Success is set only after callFunction returned without throwing.
				response.setResult(ApiResponse.CODE_SUCCESS,
						ApiResponse.MESSAGE_SUCCESS);
			}
		} else {
			response.setResult(ApiResponse.CODE_PARAM_EMPTY,
					ApiResponse.MESSAGE_PARAM_EMPTY);
		}
		return response;
	}

	@SuppressWarnings("incomplete-switch")
	private String toFunctionName(ApiUrlEnum apiUrlEnum) {
		switch (apiUrlEnum) {
		}
		return null;
	}
}
