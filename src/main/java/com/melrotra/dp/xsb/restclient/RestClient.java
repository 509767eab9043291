package com.melrotra.dp.xsb.restclient;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Calls the server's own REST resources on behalf of a session.
 */
public class RestClient {

	private static final String SESSION_HEADER = "X-Session-Id";

	private final RestTemplate restTemplate = new RestTemplate();

	/**
	 * GETs the href with the session id in a request header and reads the body as the given type.
	 */
	public <T> T getRemoteWithHref(String href, Class<T> type, String sessionId) {
		HttpHeaders headers = new HttpHeaders();
		headers.set(SESSION_HEADER, sessionId);
		return restTemplate.exchange(href, HttpMethod.GET, new HttpEntity<Void>(headers), type).getBody();
	}
}
