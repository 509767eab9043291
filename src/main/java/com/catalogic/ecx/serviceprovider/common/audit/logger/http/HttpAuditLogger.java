package com.catalogic.ecx.serviceprovider.common.audit.logger.http;

import com.melrotra.dp.xsb.commons.env.XSBEnv;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Writes the audit log: one line a logged request, to the logger named audit.
 */
@Component
public class HttpAuditLogger {

	private static final Logger audit = LoggerFactory.getLogger("audit");

	@Autowired
	private MessageSource messageSource;

	/**
	 * Logs the operation and the bundle's text for the key, filled with the params.
	 */
	public void logByKeyWithParameters(Operation operation, String key, Object[] params) {
		audit.info(operation + " " + messageSource.getMessage(key, params, key, XSBEnv.getLogLocale()));
	}
}
