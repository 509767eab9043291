/*
 * Bean for a node's fields in a request. properties is a map of any values, while Node and
 * NodeResource hold properties as one string, so moving it between them needs a conversion.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import java.util.Map;

public class NodeRequest {

	private String name;
	private String type;
	private String uniqueid;
	private Map<String, Object> properties;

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

	public Map<String, Object> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}
}
