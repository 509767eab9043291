package com.melrotra.dp.xsb.commons;

import java.util.Arrays;

import org.slf4j.Logger;

public class LogUtil {

	public enum LogType {
		ERROR
	}

	/**
	 * Logs the message and its values, prefixed with the job session when one is given.
	 */
	public static void jobLog(Logger logger, LogType type, String jobSessionId, String message, Object[] params) {
		String text = (jobSessionId == null ? "" : "[" + jobSessionId + "] ") + message + Arrays.toString(params);
		if (type == LogType.ERROR) {
			logger.error(text);
		}
	}
}
