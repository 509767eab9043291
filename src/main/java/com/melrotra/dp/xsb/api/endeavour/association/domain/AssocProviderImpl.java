/*
 * Turns JSON request strings into association objects and passes them to the injected Association,
 * which adds or removes them. Node requests are copied field by field, with their properties
 * written back as a JSON string. Relationships are read directly. Node relationships take their
 * in-node and name from the arguments. setAssocProvider must be called before any add or delete
 * call.
 */
package com.melrotra.dp.xsb.api.endeavour.association.domain;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melrotra.dp.xsb.api.endeavour.association.resource.NodeRequest;
import com.melrotra.dp.xsb.association.Association;
import com.melrotra.dp.xsb.association.Node;
import com.melrotra.dp.xsb.association.Relationship;
import com.melrotra.dp.xsb.association.RelationshipData;
import com.melrotra.dp.xsb.commons.XSBException;
import com.melrotra.dp.xsb.persistence.dto.DTOBase;

public class AssocProviderImpl {

	private Association assocProvider;

	public Association getAssocProvider() {
		return assocProvider;
	}

	public void setAssocProvider(Association assocProvider) {
		this.assocProvider = assocProvider;
	}

	public void deleteObject(Association.ASSOCIATIONOBJECT objectType, String objectId) {
		assocProvider.remove(objectType, objectId);
	}



	// convert request to object ; throw exception if invalid
	private DTOBase getObjectFromRequest(Association.ASSOCIATIONOBJECT objectType, String request) {
		// Try converting the request(json) to an associated object, if exception thrown, then the request
		// is invalid
		DTOBase result = null;
		try {

			// NODERELATIONSHIP and any other type fall to default. Its XSBException is caught
			// below and rethrown with the first message inside the new one.
			switch (objectType) {
				case NODE: {
					NodeRequest nodeRequest = new ObjectMapper().readValue(request, NodeRequest.class);
					result = new Node();
					((Node) result).setName(nodeRequest.getName());
					((Node) result).setType(nodeRequest.getType());
					((Node) result).setUniqueid(nodeRequest.getUniqueid());
					// When properties are null, the node's properties stay unset.
					if (nodeRequest.getProperties() != null) {
						String s = new ObjectMapper().writeValueAsString(nodeRequest.getProperties());
						((Node) result).setProperties(s);
					}
				}
				break;
				case RELATIONSHIP: {
					result = new ObjectMapper().readValue(request, Relationship.class);
				}
				break;
				default: {
					throw new XSBException("Illegal Request");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new XSBException("Illegal Request  - Exception " + e);
		}
		return result;
	}

	// add relationship or node if request valid
	public void addObject(Association.ASSOCIATIONOBJECT objectType, String request) {
		assocProvider.add(objectType, getObjectFromRequest(objectType, request));
	}


	public void addNodeRelationshipObject(String nodeId, String relationshipName, String request) {

		RelationshipData result = null;
		try {
			result = new ObjectMapper().readValue(request, RelationshipData.class);
			// relatedData is replaced by its own JSON text, so a body value {"a":1} is stored as
			// the string {"a":1}.
			if (result.getRelatedData() != null) {
				String s = new ObjectMapper().writeValueAsString(result.getRelatedData());
				result.setRelatedData(s);
			}
		} catch (Exception e) {
			throw new XSBException("Illegal Request");
		}
		// The path arguments overwrite any inNode or rName read from the body.
		result.setInNode(nodeId);
		result.setrName(relationshipName);
		assocProvider.add(Association.ASSOCIATIONOBJECT.NODERELATIONSHIP, result);
	}


}
