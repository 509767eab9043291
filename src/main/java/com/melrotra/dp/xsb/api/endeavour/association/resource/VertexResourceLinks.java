/*
 * Builds a vertex's self link as controller base/vertex/type/id, for example base/vertex/person/7,
 * plus an up link to the controller base itself.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceLinks;
import com.melrotra.dp.xsb.api.endeavour.association.controller.AssocController;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;

public class VertexResourceLinks extends BaseResourceLinks {

	void buildLinks(String id, String type){
		final WebMvcLinkBuilder controllerLink = WebMvcLinkBuilder.linkTo(AssocController.class);
		Link self = controllerLink.slash("vertex").slash(type).slash(id).withSelfRel();
		Link up = controllerLink.withRel("up");
		
		setSelf(self);
		setUp(up);
	}
}
