package com.zalsalin.parameter;

import java.beans.PropertyChangeListener;

/**
 * Access to a parameter set that lies elsewhere. No call throws for a failing id: each returns the
 * ids' statuses instead. Changes of the parameters reach the listeners as property change events
 * named by ParameterPropertyNames and ParameterGroupPropertyNames.
 */
public interface ParameterView {

	/**
	 * Returns one outcome per id, in order.
	 */
	IdInfoStatus[] getInfo(Id[] ids);

	/**
	 * Returns one outcome per id, in order.
	 */
	IdValueStatus[] getValues(Id[] ids);

	/**
	 * Returns the statuses of the ids that could not be set.
	 */
	IdStatus[] setValues(IdValue[] newValues);

	/**
	 * Adds new elements to groups; returns one outcome per element, in order.
	 */
	IdInfoValueStatus[] addValues(IdValue[] idValuePairs);

	/**
	 * Returns the statuses of the ids that could not be deleted.
	 */
	IdStatus[] deleteParameters(Id[] ids);

	/**
	 * Asks for the changes of the ids; returns the statuses of the ids that could not be
	 * registered.
	 */
	IdStatus[] registerForUpdates(Id[] ids);

	/**
	 * Asks for the changes of the ids and returns one outcome per id, in order.
	 */
	IdInfoValueStatus[] registerForUpdatesAndGet(Id[] ids);

	/**
	 * Stops the changes of the ids.
	 */
	void unregisterForUpdates(Id[] ids);

	/**
	 * Lets the parameter hear its value and info events.
	 */
	void addPropertyChangeListener(Parameter parameter);

	/**
	 * Lets the group hear its info, added and deleted events.
	 */
	void addPropertyChangeListener(ParameterGroup parameterGroup);

	/**
	 * Lets the listener hear every event.
	 */
	void addPropertyChangeListenerToAll(PropertyChangeListener propertyChangeListener);
}
