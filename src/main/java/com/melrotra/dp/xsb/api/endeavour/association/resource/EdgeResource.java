/*
 * Holds one edge's label and its two end vertices as AssocVertex values, with links from
 * BaseResourceSupport; EdgeDetailResourceAssembler puts the Blueprints IN end into inVertex and
 * the OUT end into outVertex.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceSupport;
import com.melrotra.dp.xsb.api.endeavour.association.type.AssocVertex;

public class EdgeResource extends BaseResourceSupport {
	private String label;
	private AssocVertex inVertex;
	private AssocVertex outVertex;

	/**
	 * Leaves label and both vertices null until their setters run.
	 */
	public EdgeResource() {

	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public AssocVertex getInVertex() {
		return inVertex;
	}

	public void setInVertex(final AssocVertex inVertex) {
		this.inVertex = inVertex;
	}

	public AssocVertex getOutVertex() {
		return outVertex;
	}

	public void setOutVertex(final AssocVertex outVertex) {
		this.outVertex = outVertex;
	}
}
