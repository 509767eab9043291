/*
 * A node as returned to clients, with links from BaseResourceSupport. Its getter is getUniqueId,
 * so under bean naming the property is uniqueId rather than the uniqueid of NodeRequest and Node,
 * and properties is a string.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceSupport;

public class NodeResource extends BaseResourceSupport {

	private String id;
	private String name;
	private String type;
	private String uniqueId;
	private String properties;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}
}
