/*
 * Bean for one vertex. The three-argument constructor leaves id null until setId is called, and
 * the empty constructor leaves every field null so the bean can be filled by setters.
 */
package com.melrotra.dp.xsb.api.endeavour.association.type;

/**
 * A vertex of the graph: a resource, known by its type and resourceId.
 */
public class AssocVertex {

	private String id;
	private String type;
	private String resourceId;
	private String name;

	public AssocVertex() {
	}

	public AssocVertex(String type, String resourceId, String name) {
		this.type = type;
		this.resourceId = resourceId;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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
}
