/*
 * Turns a Blueprints Vertex into a VertexDetailResource by copying its id and its resourceId, name
 * and type properties, then building links from id and type. The second overload first reads the
 * vertex from the injected AssocStore by resourceId and type.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.endeavour.association.domain.AssocStore;
import com.tinkerpop.blueprints.Vertex;

import org.springframework.beans.factory.annotation.Autowired;

public class VertexDetailResourceAssembler {

	@Autowired
	AssocStore assocStore;

	public VertexDetailResourceAssembler() {

	}

	public VertexDetailResource toResource(final Vertex assoc) {
		final VertexDetailResource res = new VertexDetailResource();
		final String id = assoc.getId().toString();
		// getProperty is generic, so a non-String type value throws ClassCastException on this
		// assignment.
		final String type = assoc.getProperty("type");

		res.setId(id);
		res.setResourceId(assoc.getProperty("resourceId"));
		res.setName(assoc.getProperty("name"));
		res.setType(type);
		final VertexResourceLinks links = new VertexResourceLinks();
		links.buildLinks(id, type);
		res.setLinks(links);
		return res;
	}

	public VertexDetailResource toResource(final String resourceId, final String type) {
		// If readVertex returns null, the delegated call fails at assoc.getId().
		final Vertex assoc = assocStore.readVertex(resourceId, type);
		final VertexDetailResource res = toResource(assoc);
		return res;
	}

}
