/*
 * Turns two association-controller exceptions into HTTP error responses, each built by the
 * inherited buildErrMsg from the exception, the request locale and the exception's parameters.
 */
package com.melrotra.dp.xsb.api.endeavour.association.controller;

import com.melrotra.dp.xsb.api.commons.exception.ControllerErrorMessage;
import com.melrotra.dp.xsb.api.commons.exception.ControllerExceptionHandler;
import com.melrotra.dp.xsb.api.commons.exception.XSBUnsupportedAction;
import com.melrotra.dp.xsb.api.endeavour.association.exception.AssocVertexDoesNotExistException;
import com.melrotra.dp.xsb.commons.XSBException;

import java.util.Locale;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * As controller advice, these handlers catch matching exceptions thrown by Spring controllers.
 */
@ControllerAdvice
public class AssocControllerExceptionHandler extends ControllerExceptionHandler {

	@ExceptionHandler(AssocVertexDoesNotExistException.class)
	public HttpEntity<ControllerErrorMessage> handleNotFound(XSBException ex, Locale locale) {
		// Spring resolves the locale from the request, so the message can be localized; a missing
		// vertex becomes 404.
		ControllerErrorMessage errMsg = buildErrMsg(ex, locale, ex.getParams());
		return new ResponseEntity<ControllerErrorMessage>(errMsg, HttpStatus.NOT_FOUND);
	}

    @ExceptionHandler(XSBUnsupportedAction.class)
    public HttpEntity<ControllerErrorMessage> handleUnsupportedAction(XSBException ex, Locale locale) {
        // An unsupported action is built into the same kind of message but answered with 400.
        ControllerErrorMessage errMsg = buildErrMsg(ex, locale, ex.getParams());
        return new ResponseEntity<ControllerErrorMessage>(errMsg, HttpStatus.BAD_REQUEST);
    }
}
