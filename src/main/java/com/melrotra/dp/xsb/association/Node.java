/*
 * Stored form of a node, kept by AssociationImpl under NODE, with its UUID from DTOBase.
 * properties is held as a string, so a map such as NodeRequest's must be turned into JSON text
 * before it is stored.
 */
package com.melrotra.dp.xsb.association;

import com.melrotra.dp.xsb.persistence.dto.DTOBase;

/**
 * A node of the node store; properties are kept as JSON text.
 */
public class Node extends DTOBase {

	private String name;
	private String type;
	private String uniqueid;
	private String properties;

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

	public String getUniqueid() {
		return uniqueid;
	}

	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}
}
