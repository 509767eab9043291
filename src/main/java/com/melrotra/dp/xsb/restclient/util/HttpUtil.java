/*
 * Static helpers for URL strings.
 */
package com.melrotra.dp.xsb.restclient.util;

import javax.servlet.http.HttpServletRequest;

public class HttpUtil {

	public static String replaceHttpsWithHttp(String url) {
		return url.startsWith("https://") ? "http://" + url.substring("https://".length()) : url;
	}

	/**
	 * The request's scheme, host and port, then the path.
	 */
	public static String buildUrl(HttpServletRequest request, String path) {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + path;
	}
}
