/*
 * Lets a converter such as EcJsonMessageConverter.writeTo render an object into a byte buffer
 * instead of a live response.
 */
package com.melrotra.dp.xsb.api.commons.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpOutputMessage;

/**
 * An output message held in memory; the body's toString is what was written.
 */
public class EcHttpOutputMessage implements HttpOutputMessage {

	/**
	 * Starts as empty headers; setHttpHeaders replaces the whole object, so anything set earlier
	 * through getHeaders is dropped.
	 */
	private HttpHeaders headers = new HttpHeaders();
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	public void setHttpHeaders(HttpHeaders headers) {
		this.headers = headers;
	}

	@Override
	public HttpHeaders getHeaders() {
		return headers;
	}

	@Override
	public OutputStream getBody() throws IOException {
		// The same buffer is returned on every call, so repeated writes append.
		return body;
	}
}
