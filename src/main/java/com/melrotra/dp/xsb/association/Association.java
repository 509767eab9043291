package com.melrotra.dp.xsb.association;

import com.melrotra.dp.xsb.persistence.dto.DTOBase;

import java.util.List;

/**
 * The node store: nodes, relationships and relationship data, each known by its UUID.
 */
public interface Association {

	enum ASSOCIATIONOBJECT {
		NODE, RELATIONSHIP, NODERELATIONSHIP
	}

	/**
	 * Gives the object a new UUID and stores it.
	 */
	void add(ASSOCIATIONOBJECT objectType, DTOBase object);

	void remove(ASSOCIATIONOBJECT objectType, String objectId);

	/**
	 * The object with that UUID, or null.
	 */
	Object get(ASSOCIATIONOBJECT objectType, String objectId);

	/**
	 * The objects whose properties equal every entry of filter ([{"property":..,"value":..}]),
	 * ordered by sort ([{"property":..,"direction":"ASC"|"DESC"}]), then skip and count of them.
	 * filter and sort may be null.
	 */
	List<?> get(ASSOCIATIONOBJECT objectType, String filter, String sort, int skip, int count);

	/**
	 * Stores the request, a relationship's JSON, and returns it as JSON with its UUID.
	 */
	String processAssociation(String request);
}
