/*
 * Stored under RELATIONSHIP, with its UUID from DTOBase. processAssociation reads it straight from
 * the request JSON, so the request must name its fields name, outNode and inNode.
 */
package com.melrotra.dp.xsb.association;

import com.melrotra.dp.xsb.persistence.dto.DTOBase;

/**
 * A named relationship from one node to another.
 */
public class Relationship extends DTOBase {

	private String name;
	private String outNode;
	private String inNode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOutNode() {
		return outNode;
	}

	public void setOutNode(String outNode) {
		this.outNode = outNode;
	}

	public String getInNode() {
		return inNode;
	}

	public void setInNode(String inNode) {
		this.inNode = inNode;
	}
}
