package com.zalsalin.parameter;

import com.zalsalin.parameter.exception.IdInfoStatusException;
import com.zalsalin.parameter.exception.IdInfoValueStatusException;
import com.zalsalin.parameter.exception.IdStatusException;
import com.zalsalin.parameter.exception.IdValueStatusException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A ParameterSet whose every call goes through a ParameterView. Statuses other than OK that the view
 * returns are thrown as the status exceptions of ParameterSet, and the view's events for an id
 * reach the listeners of that id (the listeners of "*" hear them all). The set holds a Parameter
 * or ParameterGroup only for each id that is listened to; it hears that id's events from the view.
 */
public class ExternalParameterSet extends ParameterSet {

	private final ParameterView view;

	private final CachingMode mode;

	public ExternalParameterSet(ParameterView view, CachingMode mode) {
		this.view = view;
		this.mode = mode;
		view.addPropertyChangeListenerToAll(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				allListeners.firePropertyChange(evt);
			}
		});
	}

	public IdInfo[] getInfo(Id[] ids) throws IdInfoStatusException {
		IdInfoStatus[] statuses = view.getInfo(ids);
		IdInfo[] result = new IdInfo[statuses.length];
		for (int i = 0; i < statuses.length; i++) {
			if (!StatusCode.OK.equals(statuses[i].idStatus.statusCode)) {
				throw new IdInfoStatusException(statuses);
			}
			result[i] = new IdInfo(statuses[i].idStatus.getId(), statuses[i].info);
		}
		return result;
	}

	public IdValue[] getValues(Id[] ids) throws IdValueStatusException {
		IdValueStatus[] statuses = view.getValues(ids);
		IdValue[] result = new IdValue[statuses.length];
		for (int i = 0; i < statuses.length; i++) {
			if (!StatusCode.OK.equals(statuses[i].idStatus.statusCode)) {
				throw new IdValueStatusException(statuses);
			}
			result[i] = new IdValue(statuses[i].idStatus.getId(), statuses[i].value);
		}
		return result;
	}

	public void setValues(IdValue[] newValues) throws IdStatusException {
		throwFailures(view.setValues(newValues));
	}

	public IdInfoValue[] addValues(IdValue[] idValuePairs) throws IdInfoValueStatusException {
		return toIdInfoValues(view.addValues(idValuePairs));
	}

	public void deleteParameters(Id[] ids) throws IdStatusException {
		throwFailures(view.deleteParameters(ids));
	}

	/**
	 * Registers the ids with the view and lets the listener hear their events.
	 */
	public synchronized void addListener(Id[] ids, PropertyChangeListener listener) throws IdStatusException {
		IdStatus[] failures = view.registerForUpdates(ids);
		IdInfoStatus[] infos = view.getInfo(ids);
		for (int i = 0; i < ids.length; i++) {
			boolean failed = false;
			for (int j = 0; j < failures.length; j++) {
				failed |= failures[j].getId().equals(ids[i]) && !StatusCode.OK.equals(failures[j].statusCode);
			}
			if (!failed) {
				listen(ids[i], infos[i].info, listener);
			}
		}
		throwFailures(failures);
	}

	/**
	 * Registers the ids with the view, lets the listener hear their events and returns their info
	 * and value.
	 */
	public synchronized IdInfoValue[] addListenerAndGet(Id[] ids, PropertyChangeListener listener) throws IdInfoValueStatusException {
		IdInfoValueStatus[] statuses = view.registerForUpdatesAndGet(ids);
		for (int i = 0; i < statuses.length; i++) {
			if (StatusCode.OK.equals(statuses[i].idStatus.statusCode)) {
				listen(ids[i], statuses[i].infoValue.getInfo(), listener);
			}
		}
		return toIdInfoValues(statuses);
	}

	/**
	 * Stops the listener hearing the ids' events and unregisters the ids with the view.
	 */
	public synchronized void removeListener(Id[] ids, PropertyChangeListener listener) {
		super.removeListener(ids, listener);
		view.unregisterForUpdates(ids);
	}

	/**
	 * Adds the listener to the id's Parameter or ParameterGroup, which this set holds and adds to
	 * the view on first use, or to every id for "*".
	 */
	private void listen(Id id, Info info, PropertyChangeListener listener) {
		if (!id.isAll() && get(id) == null) {
			if (info instanceof ParameterGroupInfo) {
				ParameterGroup group = new ParameterGroup(id, (ParameterGroupInfo) info);
				view.addPropertyChangeListener(group);
				put(group);
			} else {
				Parameter parameter = new Parameter(id, info, NullValue.getInstance());
				view.addPropertyChangeListener(parameter);
				put(parameter);
			}
		}
		listen(id, listener);
	}

	private static void throwFailures(IdStatus[] statuses) throws IdStatusException {
		List failures = new ArrayList();
		for (int i = 0; i < statuses.length; i++) {
			if (!StatusCode.OK.equals(statuses[i].statusCode)) {
				failures.add(statuses[i]);
			}
		}
		if (!failures.isEmpty()) {
			throw new IdStatusException((IdStatus[]) failures.toArray(new IdStatus[0]));
		}
	}

	private static IdInfoValue[] toIdInfoValues(IdInfoValueStatus[] statuses) throws IdInfoValueStatusException {
		IdInfoValue[] result = new IdInfoValue[statuses.length];
		for (int i = 0; i < statuses.length; i++) {
			if (!StatusCode.OK.equals(statuses[i].idStatus.statusCode)) {
				throw new IdInfoValueStatusException(statuses);
			}
			result[i] = new IdInfoValue(statuses[i].idStatus.getId(), statuses[i].infoValue);
		}
		return result;
	}
}
