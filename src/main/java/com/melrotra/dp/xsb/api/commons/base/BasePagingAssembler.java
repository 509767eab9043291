package com.melrotra.dp.xsb.api.commons.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the paging parameters of a list request: pageSize (default 100), pageStartIndex (default 0),
 * filter and sort.
 */
public class BasePagingAssembler {

	private static final String[] PARAMS = { "pageSize", "pageStartIndex", "filter", "sort" };

	/**
	 * The paging parameters that the request holds.
	 */
	protected Map<String, Object> processParams(Map<String, Object> urlParams) {
		Map<String, Object> params = new LinkedHashMap<>();
		for (String name : PARAMS) {
			if (urlParams != null && urlParams.get(name) != null) {
				params.put(name, urlParams.get(name));
			}
		}
		return params;
	}

	protected int getDataCount(Map<String, Object> urlParams) {
		return getInt(urlParams, "pageSize", 100);
	}

	protected int getSkipCount(Map<String, Object> urlParams) {
		return getInt(urlParams, "pageStartIndex", 0);
	}

	private int getInt(Map<String, Object> urlParams, String name, int defaultValue) {
		Object value = urlParams == null ? null : urlParams.get(name);
		return value == null ? defaultValue : Integer.parseInt(value.toString());
	}
}
