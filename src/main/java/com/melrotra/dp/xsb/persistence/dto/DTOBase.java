package com.melrotra.dp.xsb.persistence.dto;

/**
 * Base of the stored objects: each is known by its UUID.
 */
public class DTOBase {

	private String UUID;

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}
}
