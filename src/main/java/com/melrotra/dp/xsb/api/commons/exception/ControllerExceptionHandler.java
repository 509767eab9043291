package com.melrotra.dp.xsb.api.commons.exception;

import com.melrotra.dp.xsb.commons.XSBException;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;

public class ControllerExceptionHandler {

	@Autowired
	private MessageSource messageSource;

	/**
	 * The handler gets the outermost exception, which may only wrap the one thrown, so the text and
	 * params come from the innermost XSBException of the cause chain. Its text is the bundle's
	 * message keyed by its class name, else its own message.
	 */
	protected ControllerErrorMessage buildErrMsg(XSBException ex, Locale locale, Object[] params) {
		XSBException inner = ex;
		for (Throwable t = ex; t != null; t = t.getCause()) {
			if (t instanceof XSBException) {
				inner = (XSBException) t;
			}
		}
		Object[] values = inner.getParams() != null ? inner.getParams() : params;
		return new ControllerErrorMessage(inner.getClass().getSimpleName(),
				messageSource.getMessage(inner.getClass().getName(), values, inner.getMessage(), locale));
	}
}
