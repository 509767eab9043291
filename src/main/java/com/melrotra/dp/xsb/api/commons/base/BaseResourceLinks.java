/*
 * Holds up to three links, each null until set; LinkUtility.createResourceLinks sets only self and
 * create, so a list resource built there carries no up link.
 */
package com.melrotra.dp.xsb.api.commons.base;

import org.springframework.hateoas.Link;

/**
 * The links of a resource, by rel.
 */
public class BaseResourceLinks {

	private Link self;
	private Link up;
	private Link create;

	public Link getSelf() {
		return self;
	}

	public void setSelf(Link self) {
		this.self = self;
	}

	public Link getUp() {
		return up;
	}

	public void setUp(Link up) {
		this.up = up;
	}

	public Link getCreate() {
		return create;
	}

	public void setCreate(Link create) {
		this.create = create;
	}
}
