/*
 * Holds four one-character separator strings: dash, slash, dot and space.
 */
package com.quavedex.framework.util;

public class DateSeparator {
	public static final String DASH = "-";
	public static final String SLASH = "/";
	public static final String DOT = ".";
	public static final String BLANK = " ";
}
