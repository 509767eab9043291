/*
 * Log texts follow the JVM's default locale and change with it.
 */
package com.melrotra.dp.xsb.commons.env;

import java.util.Locale;

public class XSBEnv {

	public static Locale getLogLocale() {
		return Locale.getDefault();
	}
}
