package com.zalsalin.parameter;

import com.zalsalin.util.PropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A parameter of a ParameterSet: its id, info and value, and the listeners of its changes. As a
 * PropertyChangeListener it passes the events it hears (from a ParameterView) on to its listeners.
 */
public class Parameter implements PropertyChangeListener {

	private final Id id;

	private Info info;

	private Value value;

	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public Parameter(Id id, Info info, Value value) {
		this.id = id;
		this.info = info;
		this.value = value;
	}

	public Id getId() {
		return id;
	}

	public Info getInfo() {
		return info;
	}

	public Value getValue() {
		return value;
	}

	void setValue(Value newValue) {
		value = newValue;
	}

	void setInfo(Info newInfo) {
		info = newInfo;
	}

	/**
	 * Returns the listeners of this parameter's changes.
	 */
	PropertyChangeListener[] getListeners() {
		return listeners.getPropertyChangeListeners();
	}

	void addListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	void removeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/**
	 * Passes an event about this parameter on to its listeners.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		listeners.firePropertyChange(evt);
	}
}
