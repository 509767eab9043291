package com.melrotra.dp.xsb.commons;

/**
 * Base of the server's exceptions; params are the values that its message text takes.
 */
public class XSBException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private Object[] params;

	public XSBException() {
		super();
	}

	public XSBException(String reason) {
		super(reason);
	}

	public XSBException(String reason, Throwable cause) {
		super(reason, cause);
	}

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}
}
