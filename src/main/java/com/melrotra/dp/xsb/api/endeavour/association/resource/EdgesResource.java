/*
 * Wraps a list of EdgeResource values that the constructor starts empty.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceSupport;

import java.util.ArrayList;
import java.util.List;

public class EdgesResource extends BaseResourceSupport {
	private List<EdgeResource> edges;

	public EdgesResource() {
		edges = new ArrayList<>();
	}

	/**
	 * Returns the field itself, so callers can add to it directly.
	 */
	public List<EdgeResource> getEdges() {
		return edges;
	}

	/**
	 * Replaces the list outright, and may set it to null.
	 */
	public void setEdges(final List<EdgeResource> edges) {
		this.edges = edges;
	}

}
