package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welvomex.superisong.api.Api;
import com.welvomex.superisong.api.ApiProvider;
import com.welvomex.superisong.api.ApiRequest;
import com.welvomex.superisong.api.ApiResponse;

import org.junit.Test;

import java.util.HashMap;

/** J34: the api package's call answers with the codes of ApiResponse. */
public class ApiTest {

	@Test
	public void leanCloudAnswersParamEmptyForAnEmptyRequest() {
		Api api = ApiProvider.getApi(ApiProvider.ApiType.LeanCloud);
		assertSame(api, ApiProvider.getApi(ApiProvider.ApiType.LeanCloud));
		ApiResponse none = api.call(null);
		assertEquals(ApiResponse.CODE_PARAM_EMPTY, none.getCode());
		assertEquals(ApiResponse.MESSAGE_PARAM_EMPTY, none.getMessage());
		// Params without a function are still empty.
		ApiRequest request = new ApiRequest();
		request.setParams(new HashMap<String, Object>());
		assertEquals(ApiResponse.CODE_PARAM_EMPTY, api.call(request).getCode());
	}
}
