/*
 * Exception type whose three constructors forward nothing, a reason, or a reason with its cause,
 * unchanged, to the matching XSBException constructor.
 */
package com.melrotra.dp.xsb.api.endeavour.association.exception;

import com.melrotra.dp.xsb.commons.XSBException;

public class AssocVertexDoesNotExistException extends XSBException {

	private static final long serialVersionUID = 7103615253923377097L;

	public AssocVertexDoesNotExistException() {
		super();
	}
	
	public AssocVertexDoesNotExistException(String reason) {
		super(reason);
	}

	public AssocVertexDoesNotExistException(String reason, Throwable cause) {
		super(reason, cause);
	}

}
