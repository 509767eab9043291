package com.melrotra.dp.xsb.api.endeavour.association.type;

/**
 * An edge of the graph: a labelled link from the out vertex to the in vertex.
 */
public class AssocEdge {

	private AssocVertex outVertex;
	private AssocVertex inVertex;
	private String label;

	public AssocEdge() {
	}

	public AssocEdge(AssocVertex outVertex, AssocVertex inVertex, String label) {
		this.outVertex = outVertex;
		this.inVertex = inVertex;
		this.label = label;
	}

	public AssocVertex getOutVertex() {
		return outVertex;
	}

	public void setOutVertex(AssocVertex outVertex) {
		this.outVertex = outVertex;
	}

	public AssocVertex getInVertex() {
		return inVertex;
	}

	public void setInVertex(AssocVertex inVertex) {
		this.inVertex = inVertex;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
