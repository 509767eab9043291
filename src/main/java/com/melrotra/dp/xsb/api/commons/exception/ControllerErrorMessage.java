package com.melrotra.dp.xsb.api.commons.exception;

/**
 * The body of an error answer: the kind of error and its text.
 */
public class ControllerErrorMessage {

	private final String id;
	private final String description;

	public ControllerErrorMessage(String id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
