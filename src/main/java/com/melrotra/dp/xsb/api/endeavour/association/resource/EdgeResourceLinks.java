/*
 * Builds the HATEOAS links for one edge: a self link that appends the given id to the association
 * controller's base path, and an up link back to that base path.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceLinks;
import com.melrotra.dp.xsb.api.endeavour.association.controller.AssocController;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;

public class EdgeResourceLinks extends BaseResourceLinks {

	void buildLinks(String id){
		final WebMvcLinkBuilder controllerLink = WebMvcLinkBuilder.linkTo(AssocController.class);
		Link self = controllerLink.slash(id).withSelfRel();
		Link up = controllerLink.withRel("up");
		
		setSelf(self);
		setUp(up);
	}
}
