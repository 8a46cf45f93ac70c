/*
 * Adapts the exception-based ParameterSet to the status-array ParameterView. A successful request
 * is turned into all-OK statuses through createFrom; a failed one returns the statuses its
 * exception carries. Writes, deletes and registration return an empty array on success, so an
 * empty result means nothing failed. Parameters and ParameterGroups subscribe to the notifier by
 * property name, and propertyChange relays the set's events to it.
 */
package com.zalsalin.parameter;

import com.zalsalin.parameter.exception.IdInfoStatusException;
import com.zalsalin.parameter.exception.IdInfoValueStatusException;
import com.zalsalin.parameter.exception.IdStatusException;
import com.zalsalin.parameter.exception.IdValueStatusException;
import com.zalsalin.util.PropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The ParameterView over a local ParameterSet: calls go straight to the set, and the set's events
 * are passed on to this view's listeners.
 */
public class OfflineParameterView implements ParameterView, PropertyChangeListener {

	private final ParameterSet parameterSet;

	private final PropertyChangeSupport notifier = new PropertyChangeSupport(this);

	public OfflineParameterView(ParameterSet parameterSet) {
		this.parameterSet = parameterSet;
		try {
			// Registering for "*" puts this view among the set's all-listeners, so every change
			// reaches propertyChange, even for ids never registered.
			parameterSet.addListener(new Id[] { new Id(Id.ALL) }, this);
		} catch (IdStatusException e) {
			// the id "*" is always found
		}
	}

	public IdInfoStatus[] getInfo(Id[] ids) {
		try {
			return IdInfoStatus.createFrom(parameterSet.getInfo(ids));
		} catch (IdInfoStatusException e) {
			// The exception holds one outcome per requested id, failed or not.
			return e.getStatusArray();
		}
	}

	public IdValueStatus[] getValues(Id[] ids) {
		try {
			return IdValueStatus.createFrom(parameterSet.getValues(ids));
		} catch (IdValueStatusException e) {
			return e.getStatusArray();
		}
	}

	public IdStatus[] setValues(IdValue[] newValues) {
		try {
			parameterSet.setValues(newValues);
			// On failure the set's exception lists only the ids that failed.
			return new IdStatus[0];
		} catch (IdStatusException e) {
			return e.getStatusArray();
		}
	}

	public IdInfoValueStatus[] addValues(IdValue[] idValuePairs) {
		try {
			return IdInfoValueStatus.createFrom(parameterSet.addValues(idValuePairs));
		} catch (IdInfoValueStatusException e) {
			return e.getStatusArray();
		}
	}

	public IdStatus[] deleteParameters(Id[] ids) {
		try {
			parameterSet.deleteParameters(ids);
			return new IdStatus[0];
		} catch (IdStatusException e) {
			return e.getStatusArray();
		}
	}

	public IdStatus[] registerForUpdates(Id[] ids) {
		try {
			// Registering an id this view already hears through "*" causes no double delivery,
			// because ParameterSet.fire gathers its listeners into a set first.
			parameterSet.addListener(ids, this);
			return new IdStatus[0];
		} catch (IdStatusException e) {
			return e.getStatusArray();
		}
	}

	public IdInfoValueStatus[] registerForUpdatesAndGet(Id[] ids) {
		try {
			return IdInfoValueStatus.createFrom(parameterSet.addListenerAndGet(ids, this));
		} catch (IdInfoValueStatusException e) {
			return e.getStatusArray();
		}
	}

	public void unregisterForUpdates(Id[] ids) {
		// Passing "*" drops every registration of this view, including the one made in the
		// constructor; after that it relays nothing.
		parameterSet.removeListener(ids, this);
	}

	public void addPropertyChangeListener(Parameter parameter) {
		// For the id volume this subscribes to "volume.#info" and "volume.#value", so events of
		// other ids never reach the parameter.
		notifier.addPropertyChangeListener(ParameterPropertyNames.getInfoPropertyName(parameter.getId()), parameter);
		notifier.addPropertyChangeListener(ParameterPropertyNames.getValuePropertyName(parameter.getId()), parameter);
	}

	public void addPropertyChangeListener(ParameterGroup parameterGroup) {
		// A group subscribes to its info, "#added" and "#deleted" events (for example
		// "presets.#added"), but not to value events, as it holds NullValue.
		notifier.addPropertyChangeListener(ParameterGroupPropertyNames.getInfoPropertyName(parameterGroup.getId()), parameterGroup);
		notifier.addPropertyChangeListener(ParameterGroupPropertyNames.getAddedPropertyName(parameterGroup.getId()), parameterGroup);
		notifier.addPropertyChangeListener(ParameterGroupPropertyNames.getDeletedPropertyName(parameterGroup.getId()), parameterGroup);
	}

	public void addPropertyChangeListenerToAll(PropertyChangeListener propertyChangeListener) {
		notifier.addPropertyChangeListener(propertyChangeListener);
	}

	/**
	 * Passes an event of the parameter set on to this view's listeners.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Re-fires the event under the same property name with this view as its source; the old
		// value stays null, as in the set's own events.
		notifier.firePropertyChange(evt.getPropertyName(), null, evt.getNewValue());
	}
}
