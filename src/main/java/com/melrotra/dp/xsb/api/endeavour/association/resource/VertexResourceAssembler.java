/*
 * Maps a Blueprints Vertex to a VertexResource in the same way as VertexDetailResourceAssembler,
 * copying the id, resourceId, name and type and building links from id and type, with no
 * AssocStore involved.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.tinkerpop.blueprints.Vertex;

public class VertexResourceAssembler {
	public VertexResource toResource(final Vertex assoc) {
		final VertexResource res = new VertexResource();
		final String id = assoc.getId().toString();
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
}
