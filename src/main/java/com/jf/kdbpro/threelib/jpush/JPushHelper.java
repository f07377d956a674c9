/*
 * Static helpers taking a tag and message, a bare message, or a string map; each body is empty, so
 * calls do nothing.
 */
package com.jf.kdbpro.threelib.jpush;

import java.util.Map;

public class JPushHelper {
	public static void logTagged(String tag, String msg) {
	}

	public static void logMessage(String msg) {
	}
	
	
	public static void logParams(String tag, Map<String, String> params) {
	}
}
