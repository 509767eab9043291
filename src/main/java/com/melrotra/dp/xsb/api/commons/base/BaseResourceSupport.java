package com.melrotra.dp.xsb.api.commons.base;

/**
 * A resource as sent to clients, with its links.
 */
public class BaseResourceSupport {

	private BaseResourceLinks links;

	public BaseResourceLinks getLinks() {
		return links;
	}

	public void setLinks(BaseResourceLinks links) {
		this.links = links;
	}
}
