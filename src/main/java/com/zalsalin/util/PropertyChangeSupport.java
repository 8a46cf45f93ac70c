package com.zalsalin.util;

/**
 * Keeps property change listeners, by property name or for every property, and fires events to
 * them.
 */
public class PropertyChangeSupport extends java.beans.PropertyChangeSupport {

	private static final long serialVersionUID = 1L;

	public PropertyChangeSupport(Object source) {
		super(source);
	}
}
