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
	 * has no text for it. With no arguments, the text reads without its placeholder {0} and the
	 * ": " before it.
	 */
	public String getMessage(String key, Object[] arguments) {
		try {
			String text = ResourceBundle.getBundle(bundleName).getString(key);
			return MessageFormat.format(arguments.length == 0 ? text.replaceAll(":? \\{0\\}", "") : text, arguments);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
