/*
 * Builds REST resources for association nodes fetched through the injected AssocProviderImpl.
 * toNodeResource loads one node by id. toNodeResources fetches one page of nodes from filter,
 * sort, skip and count parameters, converts each node with getNodeResource, and attaches page
 * metadata and LinkUtility navigation links. Each node's self link is the parent link builder plus
 * the node's UUID.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melrotra.dp.xsb.api.commons.base.BasePagingAssembler;
import com.melrotra.dp.xsb.api.commons.base.BaseResourceLinks;
import com.melrotra.dp.xsb.api.commons.util.LinkUtility;
import com.melrotra.dp.xsb.api.endeavour.association.domain.AssocProviderImpl;
import com.melrotra.dp.xsb.association.Association;
import com.melrotra.dp.xsb.association.Node;
import com.melrotra.dp.xsb.commons.XSBException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponentsBuilder;

public class NodeAssembler extends BasePagingAssembler {

	@Autowired
	private AssocProviderImpl provider;
	public void setProvider(AssocProviderImpl provider) {
		this.provider = provider;
	}

	public static Link createNodeLink(String nodeId, WebMvcLinkBuilder parentLinkBuilder){
		final WebMvcLinkBuilder thisBuilder = parentLinkBuilder.slash(nodeId);
		UriComponentsBuilder linkBuilder = ServletUriComponentsBuilder.fromUri(thisBuilder.toUri());
		return LinkUtility.createParamsLink(linkBuilder, "rel", null);
	}
	
	/**
	 * Same as createNodeLink with an extra segment, so node 42 gives parent/42/relationships.
	 */
	public static Link createNodeRelationshipLink(String nodeId, WebMvcLinkBuilder parentLinkBuilder){
		final WebMvcLinkBuilder thisBuilder = parentLinkBuilder.slash(nodeId).slash("relationships");
		UriComponentsBuilder linkBuilder = ServletUriComponentsBuilder.fromUri(thisBuilder.toUri());
		return LinkUtility.createParamsLink(linkBuilder, "rel", null);
	}
	
	/**
	 * A LinkedHashMap is serialized to JSON, so {a=1} becomes {"a":1}, while any other object,
	 * including other Map types, uses toString. A serialization failure prints the stack trace and
	 * returns an empty string.
	 */
	private String getStringValueofProperties(Object properties) {
		String r = "";
		if(properties instanceof LinkedHashMap) {
			try {
				r = new ObjectMapper().writeValueAsString(properties);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			r = properties.toString();
		}
		return r;
	}


	public NodeResource getNodeResource(Node resultNode, WebMvcLinkBuilder parentLinkBuilder) {

		NodeResource nd = new NodeResource();
		nd.setName(resultNode.getName());
		nd.setId(resultNode.getUUID());
		nd.setType (resultNode.getType());
		nd.setUniqueId(resultNode.getUniqueid());
		// The null check matters because getStringValueofProperties calls toString on non-map
		// values and would throw on null.
		if(resultNode.getProperties() != null)
			nd.setProperties(getStringValueofProperties(resultNode.getProperties()));
		
		NodeResourceLinks links = new NodeResourceLinks();
		links.setSelf(parentLinkBuilder.slash(resultNode.getUUID()).withSelfRel());
		nd.setLinks(links);

		
		return nd;
	}
	/**
	 * Each element is cast to Node, so a non-Node element throws ClassCastException. A null list
	 * adds nothing.
	 */
	private void processNodeList(NodeResources resources, List<?> objectList, WebMvcLinkBuilder parentLinkBuilder){
		if (objectList != null)
			for(Object obj: objectList)
				resources.addNodeObject(getNodeResource((Node) obj, parentLinkBuilder));
	}
	public NodeResource toNodeResource(String objectId, WebMvcLinkBuilder parentLinkBuilder) {
		Node nd = (Node) provider.getAssocProvider().get(Association.ASSOCIATIONOBJECT.NODE, objectId);
		if ( nd == null ) {
			throw new XSBException("Object "+objectId+" not present");
		}
		return getNodeResource(nd, parentLinkBuilder);
	}
	public NodeResources toNodeResources(Map<String, Object> urlParams,
			WebMvcLinkBuilder parentLinkBuilder) {
		Map<String, Object> params = processParams(urlParams);
		int page = 1;
		int dataCount = getDataCount(urlParams);
		int skipCount = getSkipCount(urlParams);

		// Filter and sort come from the processed params, while skip and count are read from the
		// raw URL map.
		List<?> objectList =  provider.getAssocProvider().get(Association.ASSOCIATIONOBJECT.NODE, (String)params.get("filter"), (String)params.get("sort"), skipCount, dataCount);
		NodeResources resources= new NodeResources();
		processNodeList(resources,objectList,parentLinkBuilder);

		// total counts only the nodes returned for this page, not all matching nodes, and
		// LinkUtility receives that count to build the navigation links.
		int total = resources.getNodeObjects() == null ? 0 : resources.getNodeObjects().size();
		// The page number is 1-based from the skip offset: skip 40 with size 20 gives 40/20+1 = 3.
		// Integer division rounds down offsets that are not multiples of the size, and a size of 0
		// throws ArithmeticException.
		page = skipCount/dataCount + 1;

		resources.setPage(page);
		resources.setParams(params);
		resources.setPageSize(dataCount);
		resources.setPageStartIndex(skipCount);

		BaseResourceLinks resLinks = LinkUtility.createResourceLinks(parentLinkBuilder, parentLinkBuilder, dataCount, skipCount, total, params);
		resLinks.setSelf(parentLinkBuilder.withSelfRel());

		resources.setLinks(resLinks);
		return resources;
	}

	class NodeResourceLinks extends BaseResourceLinks {
		private Link relationship;

		public Link getRelationship() {
			return relationship;
		}

		public void setRelationship(Link relationship) {
			this.relationship = relationship;
		}
	}
}
