package com.melrotra.dp.xsb.api.endeavour.association.messages;

/**
 * Messages defined in this enumeration are used in logging the messages and
 * KPI.
 */
public enum LogMessages {

	/**
	 * Sample Message
	 */
	AS_UNUSED_MESSAGE,

	/**
	 * Opens GraphDb
	 */
	AS_GRAPHDB_OPEN,

	/**
	 * Closes GraphDb
	 */
	AS_GRAPHDB_SHUTDOWN,
	
	/**
	 * Creates Graph Db index
	 */
	AS_GRAPHDB_CREATEINDEX;
}
