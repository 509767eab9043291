/*
 * Represents a graph vertex as an entity with a type, a resource id, a name and an optional self
 * link. toResource reads those properties from the vertex and asks ResourceLib for the resource's
 * URL path. When a path exists, it builds a URL from the current request and fetches the remote
 * resource, preferring the remote "name" over the vertex's name. A failed fetch is logged and the
 * vertex name is kept.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.fasterxml.jackson.databind.JsonNode;
import com.melrotra.dp.xsb.api.commons.base.BaseResourceLinks;
import com.melrotra.dp.xsb.api.commons.base.BaseResourceSupport;
import com.melrotra.dp.xsb.restclient.RestClient;
import com.melrotra.dp.xsb.restclient.util.HttpUtil;
import com.melrotra.dp.xsb.service.commons.ResourceLib;
import com.tinkerpop.blueprints.Vertex;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.hateoas.Link;

public class EntityResource extends BaseResourceSupport {

	private static final Logger logger = LoggerFactory.getLogger(EntityResource.class);

	private String resourceId;
	private String name;
	private String type;
	
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Falls back to _name when the response has no text "name" field, when that field is empty, or
	 * when any step throws. The result is therefore null only if _name is null.
	 */
	private static String findResourceName(final String selfUrl, String _name, RestClient restClient, final String sessionID) {
		try {
			// Get the name from the resource itself
			final JsonNode node = restClient.getRemoteWithHref(HttpUtil.replaceHttpsWithHttp(selfUrl), JsonNode.class, sessionID);
			String name = node.path("name").textValue();
			if ( name != null && !name.isEmpty() ) {
				return name;
			}
			return _name;

		}
		catch(Exception e) {
			logger.error("Problem in finding name, url: "+selfUrl, e);
		}
		return _name;
	}
	
	public static EntityResource toResource(final HttpServletRequest request, final ResourceLib resourceLib, final Vertex vertex, final String sessionID, RestClient restClient) {
		String type = vertex.getProperty("type");
		String name = vertex.getProperty("name");
		String resourceId = vertex.getProperty("resourceId");
		
		EntityResource res = new EntityResource();
		res.setType(type);
		res.setResourceId(resourceId);
		
		BaseResourceLinks links = new BaseResourceLinks();
		String selfUrlPath =  resourceLib.getUrlPathForResource(type, resourceId);
		// With a null or empty path the entity gets no self link and no remote lookup, so its name
		// stays the raw vertex property, which may be null.
		if ( selfUrlPath != null && !selfUrlPath.isEmpty() ) {
			String selfUrl = HttpUtil.buildUrl(request, selfUrlPath);
			links.setSelf(Link.of(selfUrl, "self"));

			// Find the name from the resource
			name = findResourceName(selfUrl, name, restClient, sessionID);
			
		}
		res.setName(name);
		res.setLinks(links);
		return res;
	}
}
