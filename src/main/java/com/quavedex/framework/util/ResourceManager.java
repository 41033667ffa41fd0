/*
 * Holds one bundle, looked up once in the constructor, and answers every getMessage call from it.
 */
package com.quavedex.framework.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads messages from the resource bundle baseName for one locale, without falling back to the
 * JVM's default locale.
 */
public class ResourceManager {

	private ResourceBundle bundle;

	public ResourceManager(String baseName, Locale locale) {
		bundle = ResourceBundle.getBundle(baseName, locale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
	}

	public String getMessage(String code) {
		// A key absent from the bundle makes getString throw MissingResourceException rather than
		// return null.
		return bundle.getString(code);
	}
}
