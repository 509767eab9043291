/*
 * Assembles a collection of every vertex: it lists all vertices from the injected store, converts
 * each one with the injected vertex assembler, and adds self and create links that both point at
 * the association controller's base path.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceLinks;
import com.melrotra.dp.xsb.api.endeavour.association.controller.AssocController;
import com.melrotra.dp.xsb.api.endeavour.association.domain.AssocStore;
import com.tinkerpop.blueprints.Vertex;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;

public class VertexsResourceAssembler {

	@Autowired
	AssocStore assocStore;
	
	@Autowired
	private VertexResourceAssembler vertexResourceAssembler;
	
	public VertexsResourceAssembler() {
	}
	
	/*
	 * Generate the collection Resource for the entity
	 */
	public VertexsResource toResource() {
		VertexsResource resource = new VertexsResource();
		List<VertexResource> resources = new ArrayList<>();
		
		// There is no paging or filtering here; the whole store listing is converted in one pass,
		// so the response grows with the number of stored vertices.
		for (Vertex assoc : assocStore.listVertices()){
			resources.add(vertexResourceAssembler.toResource(assoc));
		}
		resource.setVertices(resources);
		
		// Generate the URL for the specific resource
		BaseResourceLinks links = new BaseResourceLinks();
		Link self = WebMvcLinkBuilder.linkTo(AssocController.class).withSelfRel();
		Link create = WebMvcLinkBuilder.linkTo(AssocController.class).withRel("create");
		
		links.setSelf(self);
		links.setCreate(create);
		resource.setLinks(links);
		return resource;
	}
}
