package com.zalsalin.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of a resource bundle, looked up by key and formatted with arguments.
 */
public class MessageBundle {

	private final String bundleName;

	protected MessageBundle(String bundleName) {
		this.bundleName = bundleName;
	}

	/**
	 * Returns the text of the key formatted with the arguments, or the key itself when the bundle
	 * has no text for it.
	 */
	public String getMessage(String key, Object[] arguments) {
		try {
			return MessageFormat.format(ResourceBundle.getBundle(bundleName).getString(key), arguments);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
