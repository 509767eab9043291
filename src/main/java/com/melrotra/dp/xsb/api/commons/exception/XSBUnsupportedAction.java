package com.melrotra.dp.xsb.api.commons.exception;

import com.melrotra.dp.xsb.commons.XSBException;

/**
 * A request named an action that the resource does not have; its one param is that action.
 */
public class XSBUnsupportedAction extends XSBException {

	private static final long serialVersionUID = 1L;
}
