/*
 * Holds one page of NodeResource children together with the paging inputs and the result metadata.
 * params, pageSize and pageStartIndex carry ECJsonIgnore, while queryElapsedTime, total and
 * nodeObjects, which is exposed under the property name children, carry ECJsonIgnoreNullValue;
 * page has no annotation.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceSupport;
import com.melrotra.dp.xsb.commons.annotations.ECJsonIgnore;
import com.melrotra.dp.xsb.commons.annotations.ECJsonIgnoreNullValue;
import com.melrotra.dp.xsb.commons.annotations.ECJsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NodeResources extends BaseResourceSupport {
	@ECJsonIgnore
	private Map<String, Object> params; // paging parameter

	@ECJsonIgnore
	private int pageSize; // paging parameter

	@ECJsonIgnore
	private int pageStartIndex; // paging parameter

	@ECJsonIgnoreNullValue
	private Long queryElapsedTime;

	/**
	 * Plain int, so it reads 0 until setPage is called.
	 */
	private int page;

	@ECJsonProperty(name = "children")
	@ECJsonIgnoreNullValue
	private List<NodeResource> nodeObjects = null;

	/**
	 * Stays null until setTotal runs.
	 */
	@ECJsonIgnoreNullValue
	private Long total = null;

	public NodeResources() {

	}


	/**
	 * Keeps the caller's list itself, so later addNodeObject calls append to it; passing null puts
	 * the field back into the lazy state.
	 */
	public void setNodeObjects(List<NodeResource> objectList) {
		this.nodeObjects = objectList;
	}
	
	/**
	 * Creates the list on the first add, so nodeObjects stays null until a child is added or set;
	 * the parameter, despite its name, is a single node.
	 */
	public void addNodeObject(NodeResource objectList) {
		if (null == this.nodeObjects) {
			this.nodeObjects = new ArrayList<NodeResource>();
		}
		this.nodeObjects.add(objectList);
	}

	public List<NodeResource> getNodeObjects() {
		return this.nodeObjects;
	}
	
	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public Long getTotal() {
		return total;
	}

	public Map<String, Object> getParams() {
		return this.params;
	}

	/**
	 * Sets the pageSize
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	/**
	 * Sets the pageStartIndex
	 */
	public void setPageStartIndex(int pageStartIndex) {
		this.pageStartIndex = pageStartIndex;
	}

	public int getPageStartIndex() {
		return this.pageStartIndex;
	}
	
	public void setQueryElapsedTime(Long queryElapsedTime) {
		this.queryElapsedTime = queryElapsedTime;
	}
	
	public Long getQueryElapsedTime() {
		return queryElapsedTime;
	}
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
