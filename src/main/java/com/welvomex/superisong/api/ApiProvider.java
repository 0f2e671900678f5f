/*
 * Hands out one lazily created LeanCloudApi, shared by every caller, for the LeanCloud type, and
 * null for any other type.
 */
package com.welvomex.superisong.api;

import com.welvomex.superisong.api.leancloud.LeanCloudApi;

public class ApiProvider {
	public enum ApiType {
		LeanCloud
	}

	private static LeanCloudApi instance;

	public static Api getApi(ApiType type) {
		switch (type) {
		case LeanCloud:
			if (instance == null) {
				instance = new LeanCloudApi();
			}
			return instance;
		default:
			return null;
		}
	}
}
