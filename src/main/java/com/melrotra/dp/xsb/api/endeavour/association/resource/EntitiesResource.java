/*
 * Wraps a list of entity resources as a collection that has a single self link under the
 * association controller's path.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceLinks;
import com.melrotra.dp.xsb.api.commons.base.BaseResourceSupport;
import com.melrotra.dp.xsb.api.endeavour.association.controller.AssocController;

import java.util.ArrayList;
import java.util.List;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;

public class EntitiesResource extends BaseResourceSupport {

	private List<EntityResource> resources = new ArrayList<EntityResource>();

	public List<EntityResource> getResources() {
		return resources;
	}

	public void setResources(List<EntityResource> resources) {
		// A null argument is ignored, so the field keeps its initial empty list and getResources
		// never returns null.
		if ( resources != null ) {
			this.resources = resources;
		}
	}
	
	public static EntitiesResource toResource(List<EntityResource> nodes, String selfUrlPath) {
		EntitiesResource resource = new EntitiesResource();
		resource.setResources(nodes);
		
		BaseResourceLinks links = new BaseResourceLinks();
		// selfUrlPath is appended as a path segment after the controller base. For example,
		// "entities" yields the base path followed by "/entities".
		Link self = WebMvcLinkBuilder.linkTo(AssocController.class).slash(selfUrlPath).withSelfRel();

		links.setSelf(self);
		resource.setLinks(links);
		
		return resource;
	}
	
}
