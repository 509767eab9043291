package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.endeavour.association.domain.AssocStore;
import com.melrotra.dp.xsb.api.endeavour.association.type.AssocVertex;
import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.Vertex;

import org.springframework.beans.factory.annotation.Autowired;

public class EdgeDetailResourceAssembler {

	@Autowired
	AssocStore assocStore;

	/**
	 * Copies both ends of the edge (Blueprints IN and OUT) into AssocVertex values with their
	 * name, resourceId and type properties. Each property is read as a String, so a non-String value
	 * throws ClassCastException. A missing property becomes null.
	 */
	public EdgeDetailResource toResource(final Edge edge) {

		final Vertex in = assocStore.getVertex(edge, Direction.IN);
		final Vertex out = assocStore.getVertex(edge, Direction.OUT);

		final AssocVertex inv = new AssocVertex();
		final AssocVertex outv = new AssocVertex();

		inv.setId(in.getId().toString());
		inv.setName(in.getProperty("name"));
		inv.setResourceId(in.getProperty("resourceId"));
		inv.setType(in.getProperty("type"));

		outv.setId(out.getId().toString());
		outv.setName(out.getProperty("name"));
		outv.setResourceId(out.getProperty("resourceId"));
		outv.setType(out.getProperty("type"));

		final EdgeDetailResource res = new EdgeDetailResource();

		res.setLabel(edge.getLabel());
		res.setInVertex(inv);
		res.setOutVertex(outv);

		final EdgeResourceLinks links = new EdgeResourceLinks();
		final String id = "1001";
		links.buildLinks(id);
		res.setLinks(links);

		return res;
	}

}
