/*
 * Runs a request by turning its enum into a cloud function name and calling that function through
 * the LeanCloud SDK, then wraps the outcome in an ApiResponse. call first checks the request, then
 * looks up the name with toFunctionName, then calls the function and waits for the result. SDK
 * exception codes are sorted into a few ApiResponse codes, so callers never see the SDK's codes
 * directly. One of those SDK codes also logs the current user out before the response is returned.
 */
package com.welvomex.superisong.api.leancloud;

import com.welvomex.superisong.api.Api;
import com.welvomex.superisong.api.ApiRequest;
import com.welvomex.superisong.api.ApiResponse;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.util.CloudApi;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;

public class LeanCloudApi implements Api {
	/**
	 * Never returns null: every path sets a code and a message, and data is set only when the
	 * cloud call succeeds.
	 */
	@Override
	@SuppressWarnings("incomplete-switch")
	public ApiResponse call(ApiRequest apiRequest) {
		ApiResponse response = new ApiResponse();
		// A null request, enum or parameter map gives CODE_PARAM_EMPTY without any network call.
		// An empty map passes this check.
		if (apiRequest != null && apiRequest.getUrlEnum() != null
				&& apiRequest.getParams() != null) {
			String apiUrlEnumToUrl = toFunctionName(apiRequest.getUrlEnum());
			// An enum constant that has no case in toFunctionName gives null here, and the call
			// ends with CODE_NO_URL instead of contacting the cloud.
			if (apiUrlEnumToUrl == null) {
				response.setResult(ApiResponse.CODE_NO_URL,
						ApiResponse.MESSAGE_NO_URL);
			} else {
				try {
					// Blocks until the function returns, and stores its return value unchanged as
					// the response data.
					Object returnData = AVCloud.callFunction(apiUrlEnumToUrl,
							apiRequest.getParams());
					response.setData(returnData);
				} catch (AVException e) {
					// Maps the SDK error code to a response code. For example, code 1 gives
					// CODE_NETWORK, while code 999 falls through to the default branch.
					switch (e.getCode()) {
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
					// This code first clears the locally logged-in user through AVUser.logOut, and
					// is then reported to the caller as a network failure.
					case Constant.ERROR_CODE_NOT_FIND_USER:
						AVUser.logOut();
						response.setResult(ApiResponse.CODE_NETWORK,
								ApiResponse.MESSAGE_NETWORK);
						break;
					case 502:
						response.setResult(ApiResponse.CODE_MAINTENANCE,
								ApiResponse.MESSAGE_MAINTENANCE);
						break;
					// Any other code keeps the SDK details in the message. For example, code 999
					// with message "x" produces MESSAGE_EXCEPTION followed by ":999->x".
					default:
						response.setResult(
								ApiResponse.CODE_EXCEPTION,
								ApiResponse.MESSAGE_EXCEPTION + ":"
										+ e.getCode() + "->"
										+ e.getMessage());
						break;
					}
					// Returning here skips the success result below, so a failed call keeps its
					// error code.
					return response;
				}
				// Reached only when callFunction returned without throwing.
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
		case ADD_UNIQUE_VISITS:
			return CloudApi.ADD_UNIQUE_VISITS;
		case PUSH_SHOP_MESSAGE:
			return CloudApi.PUSH_SHOP_MESSAGE;
		case UPDATE_VIEW_STATUS:
			return CloudApi.UPDATE_VIEW_STATUS;
		case DELETE_PUSH_MESSAGE:
			return CloudApi.DELETE_PUSH_MESSAGE;
		case SAVE_USER_LOCATION:
			return CloudApi.SAVE_USER_LOCATION;
		case GET_USER_MESSAGE_STATUS:
			return CloudApi.GET_USER_MESSAGE_STATUS;
		case UPDATE_PUSH_MESSAGE_STATUS:
			return CloudApi.UPDATE_PUSH_MESSAGE_STATUS;
		case GET_PUSH_MESSAGE_LIST:
			return CloudApi.GET_PUSH_MESSAGE_LIST;
		case GET_COLLECTS_BY_CITY:
			return CloudApi.GET_COLLECTS_BY_CITY;
		case UPDATE_ORDER_INFO:
			return CloudApi.UPDATE_ORDER_INFO;
		case GET_SHOPS_BY_IDS:
			return CloudApi.GET_SHOPS_BY_IDS;
		case GET_ORDER_INFO:
			return CloudApi.GET_ORDER_INFO;
		case GET_ORDER_LIST:
			return CloudApi.GET_ORDER_LIST;
		case SAVE_ORDER:
			return CloudApi.SAVE_ORDER;
		case UPDATE_RECEIVE_ADDRESS_LIST:
			return CloudApi.UPDATE_RECEIVE_ADDRESS_LIST;
		case GET_RECEIVE_ADDRESS_LIST:
			return CloudApi.GET_RECEIVE_ADDRESS_LIST;
		case UPDATE_ACTIVITY_STATUS:
			return CloudApi.UPDATE_ACTIVITY_STATUS;
		case GET_SHARE_INFO:
			return CloudApi.GET_SHARE_INFO;
		case GET_ADVERTISE_LIST:
			return CloudApi.GET_ADVERTISE_LIST;
		case GET_SYSTEM_ADVERTISE_LIST:
			return CloudApi.GET_SYSTEM_ADVERTISE_LIST;
		case CLEAR_INSTALL_ON_LOGOUT:
			return CloudApi.CLEAR_INSTALL_ON_LOGOUT;
		case VERIFY_LOGIN_USER:
			return CloudApi.VERIFY_LOGIN_USER;
		case MODIFY_MOBILE_PHONE:
			return CloudApi.MODIFY_MOBILE_PHONE;
		case UPDATE_PASSWORD:
			return CloudApi.UPDATE_PASSWORD;
		case RESET_PASSWORD:
			return CloudApi.RESET_PASSWORD;
		case GET_REGISTER_SMS_CODE:
			return CloudApi.GET_REGISTER_SMS_CODE;
		case REQUEST_SMS_CODE:
			return CloudApi.REQUEST_SMS_CODE;
		case LOG_IN:
			return CloudApi.LOG_IN;
		case GET_PRODUCT_PICTURE:
			return CloudApi.GET_PRODUCT_PICTURE;
		case REMOVE_COLLECT_LIST:
			return CloudApi.REMOVE_COLLECT_LIST;
		case SIGN_UP:
			return CloudApi.SIGN_UP;
		case GET_WINDOW_PRODUCTS:
			return CloudApi.GET_WINDOW_PRODUCTS;
		case GET_INDULGENCE_PRODUCTS:
			return CloudApi.GET_INDULGENCE_PRODUCTS;
		case REMOVE_RECEIVE_ADDRESS_LIST:
			return CloudApi.REMOVE_RECEIVE_ADDRESS_LIST;
		case ADD_RECEIVE_ADDRESS_LIST:
			return CloudApi.ADD_RECEIVE_ADDRESS_LIST;
		case UPDATE_INSTALLATION_ID:
			return CloudApi.UPDATE_INSTALLATION_ID;
		case GET_ACTIVITY_STATUS:
			return CloudApi.GET_ACTIVITY_STATUS;
		case GET_CONFIGURATION:
			return CloudApi.GET_CONFIGURATION;
		case GET_SYSTEM_DATE:
			return CloudApi.GET_SYSTEM_DATE;
		case SAVE_FEEDBACK_MSG:
			return CloudApi.SAVE_FEEDBACK_MSG;
		case SAVE_COLLECT:
			return CloudApi.SAVE_COLLECT;
		case FIND_TOP_SEARCH:
			return CloudApi.FIND_TOP_SEARCH;
		case GET_SHOP_PRODUCT_LIST:
			return CloudApi.GET_SHOP_PRODUCT_LIST;
		case GET_PRODUCT_LIST:
			return CloudApi.GET_PRODUCT_LIST;
		case GET_SHOP_DYNAMIC_STATE:
			return CloudApi.GET_SHOP_DYNAMIC_STATE;
		case GET_PRODUCT_INFO:
			return CloudApi.GET_PRODUCT_INFO;
		case GET_PRODUCT_TYPES:
			return CloudApi.GET_PRODUCT_TYPES;
		case GET_COMMENT_COUNT:
			return CloudApi.GET_COMMENT_COUNT;
		case SAVE_COMMENT:
			return CloudApi.SAVE_COMMENT;
		case GET_COMMENT_LIST:
			return CloudApi.GET_COMMENT_LIST;
		case GET_SHOP_BY_ID:
			return CloudApi.GET_SHOP_BY_ID;
		case GET_SHOP_LIST_BY_GEO:
			return CloudApi.GET_SHOP_LIST_BY_GEO;
		case GET_SHOP_LIST_NEARBY:
			return CloudApi.GET_SHOP_LIST_NEARBY;
		case GET_FEEDBACK_BY_USER:
			return CloudApi.GET_FEEDBACK_BY_USER;
		case GET_COLLECT_SHOP_BY_USER_AND_SHOP:
			return CloudApi.GET_COLLECT_SHOP_BY_USER_AND_SHOP;
		}
		// A null here makes call answer with CODE_NO_URL.
		return null;
	}
}
