/*
 * Immutable holder of a session id string, read through getID.
 */
package com.melrotra.dp.xsb.commons;

public class SessionIdentifier {

	private final String id;

	public SessionIdentifier(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
