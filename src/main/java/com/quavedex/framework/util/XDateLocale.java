/*
 * Maps a language code to SimpleDateFormat patterns: "en" puts the month first, "id" puts the day
 * first, and any other value, including null, puts the year first.
 */
package com.quavedex.framework.util;

public class XDateLocale {

	public static final String EU = "EU";
	public static final String US = "US";
	public static final String DEFAULT = "DEFAULT";

	public static String dateFormat(String lang) {
		if ("en".equals(lang)) {
			return "MM-dd-yyyy";
		} else if ("id".equals(lang)) {
			return "dd-MM-yyyy";
		}
		return "yyyy-MM-dd";
	}

	/**
	 * Only "en" uses slashes between the date parts.
	 */
	public static String dateTimeFormat(String lang) {
		if ("en".equals(lang)) {
			return "MM/dd/yyyy HH:mm:ss";
		} else if ("id".equals(lang)) {
			return "dd-MM-yyyy HH:mm:ss";
		}
		return "yyyy-MM-dd HH:mm:ss";
	}
}
