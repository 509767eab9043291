/*
 * Kinds of operation that HttpAuditLogger writes before each audit line's text.
 */
package com.catalogic.ecx.serviceprovider.common.audit.logger.http;

public enum Operation {
	CREATE, RETRIEVE
}
