/*
 * Turns a caller-supplied list of graph edges into a collection resource. The injected detail
 * assembler converts each edge into an entry, and the collection then gets self and create links.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceLinks;
import com.melrotra.dp.xsb.api.endeavour.association.controller.AssocController;
import com.melrotra.dp.xsb.api.endeavour.association.domain.AssocStore;
import com.tinkerpop.blueprints.Edge;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;

public class EdgesResourceAssembler {

	@Autowired
	AssocStore assocStore;
	
	@Autowired
	private EdgeDetailResourceAssembler edgeDetailResourceAssembler;
	
	public EdgesResourceAssembler() {
	}
	
	/*
	 * Generate the collection Resource for the entity
	 */
	public EdgesResource toResource(List<Edge> assocs) {
		EdgesResource resource = new EdgesResource();
		List<EdgeResource> resources = new ArrayList<>();
		
		// Iterating the argument directly means a null list throws a NullPointerException. An
		// empty list yields a resource with no edges that still carries both links.
		for (Edge assoc : assocs){
			resources.add(edgeDetailResourceAssembler.toResource(assoc));
		}
		resource.setEdges(resources);
		
		// Generate the URL for the specific resource
		BaseResourceLinks links = new BaseResourceLinks();
		// Self and create resolve to the same controller base URL and differ only in rel name, so
		// clients must choose between them by rel.
		Link self = WebMvcLinkBuilder.linkTo(AssocController.class).withSelfRel();
		Link create = WebMvcLinkBuilder.linkTo(AssocController.class).withRel("create");
		
		links.setSelf(self);
		links.setCreate(create);
		resource.setLinks(links);
		
		return resource;
	}
}
