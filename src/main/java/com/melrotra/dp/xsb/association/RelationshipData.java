package com.melrotra.dp.xsb.association;

import com.melrotra.dp.xsb.persistence.dto.DTOBase;

/**
 * Data of a named relationship into a node; relatedData is kept as JSON text.
 */
public class RelationshipData extends DTOBase {

	private String rName;
	private String inNode;
	private Object relatedData;

	public String getrName() {
		return rName;
	}

	public void setrName(String rName) {
		this.rName = rName;
	}

	public String getInNode() {
		return inNode;
	}

	public void setInNode(String inNode) {
		this.inNode = inNode;
	}

	public Object getRelatedData() {
		return relatedData;
	}

	public void setRelatedData(Object relatedData) {
		this.relatedData = relatedData;
	}
}
