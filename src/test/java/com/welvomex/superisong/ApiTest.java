package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welvomex.superisong.api.Api;
import com.welvomex.superisong.api.ApiProvider;
import com.welvomex.superisong.api.ApiRequest;
import com.welvomex.superisong.api.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** J34: the api package's call answers with the codes of ApiResponse. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	@Test
	public void leanCloudAnswersParamEmptyOrRunsTheFunction() {
		Api api = ApiProvider.getApi(ApiProvider.ApiType.LeanCloud);
		ApiResponse none = api.call(null);
		assertEquals(ApiResponse.CODE_PARAM_EMPTY, none.getCode());
		assertEquals(ApiResponse.MESSAGE_PARAM_EMPTY, none.getMessage());
		// Params without a function are still empty.
		ApiRequest request = new ApiRequest();
		request.setParams(new HashMap<String, Object>());
		assertEquals(ApiResponse.CODE_PARAM_EMPTY, api.call(request).getCode());
		// A complete request runs its cloud function.
		request.setUrlEnum(Api.ApiUrlEnum.GET_SYSTEM_DATE);
		ApiResponse date = api.call(request);
		assertEquals(ApiResponse.CODE_SUCCESS, date.getCode());
		assertNotNull(((Map<?, ?>) date.getData()).get("data"));
	}
}
