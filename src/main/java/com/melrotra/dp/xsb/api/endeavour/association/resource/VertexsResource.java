/*
 * Wraps a list of VertexResource values that the constructor starts empty.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceSupport;

import java.util.ArrayList;
import java.util.List;

public class VertexsResource extends BaseResourceSupport {
	private List<VertexResource> vertices;

	public VertexsResource() {
		vertices = new ArrayList<>();
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public List<VertexResource> getVertices() {
		return vertices;
	}

	/**
	 * Replaces the list outright, and may set it to null.
	 */
	public void setVertices(final List<VertexResource> vertices) {
		this.vertices = vertices;
	}

}
