/*
 * Exception type with three constructors, each passing nothing, a reason, or a reason and cause
 * unchanged to the XSBException constructor of matching shape.
 */
package com.melrotra.dp.xsb.api.endeavour.association.exception;

import com.melrotra.dp.xsb.commons.XSBException;

public class AssocEdgeDoesNotExistException extends XSBException {

	private static final long serialVersionUID = 8698208548222308403L;

	public AssocEdgeDoesNotExistException() {
		super();
	}
	
	public AssocEdgeDoesNotExistException(String reason) {
		super(reason);
	}

	public AssocEdgeDoesNotExistException(String reason, Throwable cause) {
		super(reason, cause);
	}

}
