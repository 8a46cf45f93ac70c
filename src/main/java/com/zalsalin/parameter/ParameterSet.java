package com.zalsalin.parameter;

import com.zalsalin.parameter.exception.IdInfoStatusException;
import com.zalsalin.parameter.exception.IdInfoValueStatusException;
import com.zalsalin.parameter.exception.IdStatusException;
import com.zalsalin.parameter.exception.IdValueStatusException;
import com.zalsalin.util.PropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A set of parameters and groups held in memory. Each call checks every id on its own and applies
 * the ones that pass; the ids that fail come back in the call's status exception. Every change is
 * told to the listeners of the changed id and to those of the id "*", as events named by
 * ParameterPropertyNames and ParameterGroupPropertyNames.
 */
public class ParameterSet {

	/**
	 * Maps each Id to its Parameter or ParameterGroup, in the order they were added.
	 */
	private final Map parameters = new LinkedHashMap();

	/**
	 * The listeners of the id "*", which hear every change.
	 */
	protected final PropertyChangeSupport allListeners = new PropertyChangeSupport(this);

	/**
	 * Makes an empty set, for subclasses that keep their parameters elsewhere.
	 */
	protected ParameterSet() {
	}

	/**
	 * Makes a set of the given parameters and groups. An entry whose info is a ParameterGroupInfo
	 * is a group; its elements are the entries whose parent id is its id.
	 */
	public ParameterSet(IdInfoValue[] entries) {
		for (int i = 0; i < entries.length; i++) {
			Id id = entries[i].getId();
			Info info = entries[i].getInfoValue().getInfo();
			parameters.put(id, info instanceof ParameterGroupInfo ? new ParameterGroup(id, (ParameterGroupInfo) info)
				: new Parameter(id, info, entries[i].getInfoValue().getValue()));
		}
	}

	/**
	 * Returns the info of each id.
	 * 
	 * @throws IdInfoStatusException
	 *             holding one outcome per id when an id is not found
	 */
	public synchronized IdInfo[] getInfo(Id[] ids) throws IdInfoStatusException {
		IdInfoStatus[] statuses = new IdInfoStatus[ids.length];
		boolean failed = false;
		for (int i = 0; i < ids.length; i++) {
			Parameter parameter = get(ids[i]);
			StatusCode code = parameter == null ? StatusCode.PARAMETER_NOT_FOUND : StatusCode.OK;
			failed |= code != StatusCode.OK;
			statuses[i] = new IdInfoStatus(new IdStatus(ids[i], code), parameter == null ? NullInfo.getInstance() : parameter.getInfo());
		}
		if (failed) {
			throw new IdInfoStatusException(statuses);
		}
		IdInfo[] result = new IdInfo[ids.length];
		for (int i = 0; i < ids.length; i++) {
			result[i] = new IdInfo(ids[i], statuses[i].info);
		}
		return result;
	}

	/**
	 * Returns the value of each id.
	 * 
	 * @throws IdValueStatusException
	 *             holding one outcome per id when an id is not found, is a group or is not readable
	 */
	public synchronized IdValue[] getValues(Id[] ids) throws IdValueStatusException {
		IdValueStatus[] statuses = new IdValueStatus[ids.length];
		boolean failed = false;
		for (int i = 0; i < ids.length; i++) {
			Parameter parameter = get(ids[i]);
			StatusCode code = readStatus(parameter);
			failed |= code != StatusCode.OK;
			statuses[i] = new IdValueStatus(new IdStatus(ids[i], code), code == StatusCode.OK ? parameter.getValue() : NullValue.getInstance());
		}
		if (failed) {
			throw new IdValueStatusException(statuses);
		}
		IdValue[] result = new IdValue[ids.length];
		for (int i = 0; i < ids.length; i++) {
			result[i] = new IdValue(ids[i], statuses[i].value);
		}
		return result;
	}

	/**
	 * Sets the value of each id whose parameter is writeable and takes the value's type and range,
	 * and tells its listeners.
	 * 
	 * @throws IdStatusException
	 *             holding the statuses of the ids that were not set
	 */
	public synchronized void setValues(IdValue[] newValues) throws IdStatusException {
		List failures = new ArrayList();
		for (int i = 0; i < newValues.length; i++) {
			Parameter parameter = get(newValues[i].getId());
			StatusCode code = readStatus(parameter);
			if (code == StatusCode.OK || code == StatusCode.NOT_READABLE) {
				code = parameter.getInfo().isWriteable() ? checkValue((ParameterInfo) parameter.getInfo(), newValues[i].getValue(),
					StatusCode.INCORRECT_TYPE, StatusCode.VALUE_OUT_OF_RANGE) : StatusCode.NOT_WRITEABLE;
			}
			if (code == StatusCode.OK) {
				parameter.setValue(newValues[i].getValue());
				fire(parameter, ParameterPropertyNames.getValuePropertyName(parameter.getId()), newValues[i].getValue());
			} else {
				failures.add(new IdStatus(newValues[i].getId(), code));
			}
		}
		if (!failures.isEmpty()) {
			throw new IdStatusException((IdStatus[]) failures.toArray(new IdStatus[0]));
		}
	}

	/**
	 * Sets the info of each id and tells its listeners.
	 * 
	 * @throws IdStatusException
	 *             holding the statuses of the ids that were not found
	 */
	public synchronized void setInfo(IdInfo[] newInfos) throws IdStatusException {
		List failures = new ArrayList();
		for (int i = 0; i < newInfos.length; i++) {
			Parameter parameter = get(newInfos[i].getId());
			if (parameter == null) {
				failures.add(new IdStatus(newInfos[i].getId(), StatusCode.PARAMETER_NOT_FOUND));
			} else {
				parameter.setInfo(newInfos[i].info);
				fire(parameter, ParameterPropertyNames.getInfoPropertyName(parameter.getId()), newInfos[i].info);
			}
		}
		if (!failures.isEmpty()) {
			throw new IdStatusException((IdStatus[]) failures.toArray(new IdStatus[0]));
		}
	}

	/**
	 * Adds new elements to groups: each id names the new element, its parent id the group. An
	 * element gets the group's template info and must take its value; the group must be writeable
	 * and not full. The listeners of each group hear one event with all its new elements.
	 * 
	 * @return the new elements with their info and value
	 * @throws IdInfoValueStatusException
	 *             holding one outcome per id when an element could not be added
	 */
	public synchronized IdInfoValue[] addValues(IdValue[] idValuePairs) throws IdInfoValueStatusException {
		IdInfoValueStatus[] statuses = new IdInfoValueStatus[idValuePairs.length];
		Map added = new LinkedHashMap();
		boolean failed = false;
		for (int i = 0; i < idValuePairs.length; i++) {
			Id id = idValuePairs[i].getId();
			Parameter group = get(id.getParentId());
			StatusCode code = addStatus(id, group, idValuePairs[i].getValue());
			InfoValue infoValue = InfoValue.NULL;
			if (code == StatusCode.OK) {
				ParameterInfo template = ((ParameterGroupInfo) group.getInfo()).getElementTemplateInfo();
				infoValue = new InfoValue(template, idValuePairs[i].getValue());
				parameters.put(id, new Parameter(id, template, idValuePairs[i].getValue()));
				if (!added.containsKey(group)) {
					added.put(group, new ArrayList());
				}
				((List) added.get(group)).add(new IdInfoValue(id, infoValue));
			}
			failed |= code != StatusCode.OK;
			statuses[i] = new IdInfoValueStatus(new IdStatus(id, code), infoValue);
		}
		for (Iterator iter = added.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			Parameter group = (Parameter) entry.getKey();
			fire(group, ParameterGroupPropertyNames.getAddedPropertyName(group.getId()),
				((List) entry.getValue()).toArray(new IdInfoValue[0]));
		}
		if (failed) {
			throw new IdInfoValueStatusException(statuses);
		}
		IdInfoValue[] result = new IdInfoValue[statuses.length];
		for (int i = 0; i < statuses.length; i++) {
			result[i] = new IdInfoValue(idValuePairs[i].getId(), statuses[i].infoValue);
		}
		return result;
	}

	/**
	 * Deletes elements of writeable groups. The listeners of each group hear one event with all
	 * its deleted ids.
	 * 
	 * @throws IdStatusException
	 *             holding the statuses of the ids that were not deleted
	 */
	public synchronized void deleteParameters(Id[] ids) throws IdStatusException {
		List failures = new ArrayList();
		Map deleted = new LinkedHashMap();
		for (int i = 0; i < ids.length; i++) {
			Parameter group = get(ids[i].getParentId());
			StatusCode code = StatusCode.OK;
			if (get(ids[i]) == null) {
				code = StatusCode.PARAMETER_NOT_FOUND;
			} else if (!(group instanceof ParameterGroup)) {
				code = StatusCode.NOT_A_GROUP;
			} else if (!group.getInfo().isWriteable()) {
				code = StatusCode.NOT_WRITEABLE;
			}
			if (code == StatusCode.OK) {
				parameters.remove(ids[i]);
				if (!deleted.containsKey(group)) {
					deleted.put(group, new ArrayList());
				}
				((List) deleted.get(group)).add(ids[i]);
			} else {
				failures.add(new IdStatus(ids[i], code));
			}
		}
		for (Iterator iter = deleted.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			Parameter group = (Parameter) entry.getKey();
			fire(group, ParameterGroupPropertyNames.getDeletedPropertyName(group.getId()), ((List) entry.getValue()).toArray(new Id[0]));
		}
		if (!failures.isEmpty()) {
			throw new IdStatusException((IdStatus[]) failures.toArray(new IdStatus[0]));
		}
	}

	/**
	 * Lets the listener hear the changes of each id; the id "*" means every id.
	 * 
	 * @throws IdStatusException
	 *             holding the statuses of the ids that were not found
	 */
	public synchronized void addListener(Id[] ids, PropertyChangeListener listener) throws IdStatusException {
		List failures = new ArrayList();
		for (int i = 0; i < ids.length; i++) {
			if (!listen(ids[i], listener)) {
				failures.add(new IdStatus(ids[i], StatusCode.PARAMETER_NOT_FOUND));
			}
		}
		if (!failures.isEmpty()) {
			throw new IdStatusException((IdStatus[]) failures.toArray(new IdStatus[0]));
		}
	}

	/**
	 * Lets the listener hear the changes of each id and returns their info and value (NullValue
	 * where not readable). The id "*" means every id and comes back with InfoValue.NULL.
	 * 
	 * @throws IdInfoValueStatusException
	 *             holding one outcome per id when an id is not found
	 */
	public synchronized IdInfoValue[] addListenerAndGet(Id[] ids, PropertyChangeListener listener) throws IdInfoValueStatusException {
		IdInfoValueStatus[] statuses = new IdInfoValueStatus[ids.length];
		boolean failed = false;
		for (int i = 0; i < ids.length; i++) {
			Parameter parameter = get(ids[i]);
			InfoValue infoValue = InfoValue.NULL;
			if (parameter != null) {
				infoValue = new InfoValue(parameter.getInfo(), parameter.getInfo().isReadable() ? parameter.getValue() : NullValue.getInstance());
			}
			boolean found = listen(ids[i], listener);
			failed |= !found;
			statuses[i] = new IdInfoValueStatus(new IdStatus(ids[i], found ? StatusCode.OK : StatusCode.PARAMETER_NOT_FOUND), infoValue);
		}
		if (failed) {
			throw new IdInfoValueStatusException(statuses);
		}
		IdInfoValue[] result = new IdInfoValue[ids.length];
		for (int i = 0; i < ids.length; i++) {
			result[i] = new IdInfoValue(ids[i], statuses[i].infoValue);
		}
		return result;
	}

	/**
	 * Stops the listener hearing the changes of each id, once for each id; the id "*" removes
	 * every registration of the listener, so that it hears no change.
	 */
	public synchronized void removeListener(Id[] ids, PropertyChangeListener listener) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].isAll()) {
				while (Arrays.asList(allListeners.getPropertyChangeListeners()).contains(listener)) {
					allListeners.removePropertyChangeListener(listener);
				}
				for (Iterator iter = parameters.values().iterator(); iter.hasNext();) {
					Parameter parameter = (Parameter) iter.next();
					while (Arrays.asList(parameter.getListeners()).contains(listener)) {
						parameter.removeListener(listener);
					}
				}
			} else if (get(ids[i]) != null) {
				get(ids[i]).removeListener(listener);
			}
		}
	}

	/**
	 * Adds the listener to the id, or to every id for "*"; false when the id is not found.
	 */
	boolean listen(Id id, PropertyChangeListener listener) {
		if (id.isAll()) {
			allListeners.addPropertyChangeListener(listener);
		} else if (get(id) != null) {
			get(id).addListener(listener);
		} else {
			return false;
		}
		return true;
	}

	Parameter get(Id id) {
		return (Parameter) parameters.get(id);
	}

	void put(Parameter parameter) {
		parameters.put(parameter.getId(), parameter);
	}

	/**
	 * Returns OK when the value of the parameter can be read, else why not.
	 */
	private static StatusCode readStatus(Parameter parameter) {
		if (parameter == null) {
			return StatusCode.PARAMETER_NOT_FOUND;
		} else if (parameter instanceof ParameterGroup) {
			return StatusCode.NOT_A_PARAM;
		} else if (!parameter.getInfo().isReadable()) {
			return StatusCode.NOT_READABLE;
		}
		return StatusCode.OK;
	}

	/**
	 * Returns OK when the element can be added to the group, else why not.
	 */
	private StatusCode addStatus(Id id, Parameter group, Value value) {
		if (group == null) {
			return StatusCode.PARAMETER_NOT_FOUND;
		} else if (!(group instanceof ParameterGroup)) {
			return StatusCode.NOT_A_GROUP;
		} else if (!group.getInfo().isWriteable()) {
			return StatusCode.NOT_WRITEABLE;
		} else if (get(id) != null) {
			return StatusCode.ILLEGAL_ARGUMENTS;
		}
		ParameterGroupInfo info = (ParameterGroupInfo) group.getInfo();
		int size = 0;
		for (Iterator iter = parameters.keySet().iterator(); iter.hasNext();) {
			if (((Id) iter.next()).getParentId().equals(group.getId())) {
				size++;
			}
		}
		if (size >= info.getMaxSize()) {
			return StatusCode.GROUP_SIZE_CONSTRAINT;
		}
		return checkValue(info.getElementTemplateInfo(), value, StatusCode.TEMPLATE_INVALID_VALUETYPE, StatusCode.TEMPLATE_VALUE_OUT_OF_RANGE);
	}

	/**
	 * Returns OK when the value has the info's type and lies in its range, else the given code.
	 */
	private static StatusCode checkValue(ParameterInfo info, Value value, StatusCode wrongType, StatusCode outOfRange) {
		if (value.getType() != info.getValueType()) {
			return wrongType;
		} else if (info.getRangeChecker() != null && !info.getRangeChecker().isInRange(value)) {
			return outOfRange;
		}
		return StatusCode.OK;
	}

	/**
	 * Tells an event about the parameter to its listeners and to those of "*", once each.
	 */
	private void fire(Parameter parameter, String propertyName, Object newValue) {
		PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, null, newValue);
		Set listeners = new LinkedHashSet(Arrays.asList(parameter.getListeners()));
		listeners.addAll(Arrays.asList(allListeners.getPropertyChangeListeners()));
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((PropertyChangeListener) iter.next()).propertyChange(evt);
		}
	}
}
