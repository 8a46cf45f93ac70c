/*
 * Presents a TECS client connection as a ParameterView. Each request method forwards to the
 * TecsClientCommands given at construction; if that call throws TecsParameterViewException, it
 * returns one status entry per requested id instead, carrying the exception's StatusCode and an
 * empty payload, so callers check status codes rather than catch exceptions. In the other
 * direction, the TecsStatusCmds callbacks turn host pushes of added, deleted or changed elements
 * into property change events on one shared notifier. Parameters and ParameterGroups receive those
 * events only after subscribing with addPropertyChangeListener under the per-id property names
 * that the callbacks fire.
 */
package com.zalsalin.tecs;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.InfoValue;
import com.zalsalin.parameter.NullInfo;
import com.zalsalin.parameter.NullValue;
import com.zalsalin.parameter.Parameter;
import com.zalsalin.parameter.ParameterGroup;
import com.zalsalin.parameter.ParameterGroupPropertyNames;
import com.zalsalin.parameter.ParameterPropertyNames;
import com.zalsalin.parameter.ParameterView;
import com.zalsalin.tecs.exception.TecsException;
import com.zalsalin.tecs.exception.TecsParameterViewException;
import com.zalsalin.util.PropertyChangeSupport;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TecsParameterView implements ParameterView, TecsStatusCmds {

    /**
     * Single event hub shared by all subscribers; listeners are keyed by property names derived
     * from ids, so an event reaches only the objects subscribed under that exact name.
     */
    private final PropertyChangeSupport notifier = new PropertyChangeSupport(this);
    /**
     * Every request method delegates here; unregisterForUpdates drops its failures, while the
     * others map them to status arrays.
     */
    private final TecsClientCommands tecsClientCommands;

    public TecsParameterView(TecsClientCommands tecsClientCommands) {
        this.tecsClientCommands = tecsClientCommands;
    }

    // This method does not throw exceptions but rather returns status codes in the objects suitable for the call.
    // If a TecsParameterViewException occurs, every returned IdInfoStatus carries the exception's StatusCode.
    public IdInfoStatus[] getInfo(Id[] ids) {
        try {
            return tecsClientCommands.getInfo(ids);
        }
        catch (TecsParameterViewException e) {
            final IdInfoStatus[] idInfoStatusArray = new IdInfoStatus[ids.length];
            for (int i = 0; i < idInfoStatusArray.length; i++) {
                idInfoStatusArray[i] = new IdInfoStatus(new IdStatus(ids[i], e.getStatusCode()), NullInfo.getInstance());
            }
            return idInfoStatusArray;
        }
    }

    /**
     * Wraps the id in a one-element array; the failure path of getInfo sizes its result to the
     * input, so index 0 exists even when the client call fails.
     */
    public IdInfoStatus getSingleInfo(Id id) {
        return getInfo(new Id[]{ id })[0];
    }

    /**
     * Same one-element wrapping as getSingleInfo, so a failure comes back as a status with
     * NullValue rather than as an exception.
     */
    public IdValueStatus getSingleValue(Id id) {
        return getValues(new Id[]{ id })[0];
    }

    public IdStatus[] setValues(IdValue[] newValues) {
        try {
            return tecsClientCommands.setValues(newValues);
        }
        catch (TecsParameterViewException e) {
            // Failure statuses are built from the ids extracted from the pairs, one per pair in
            // input order.
            return createIdStatusArray(IdValue.getIds(newValues), e);
        }
    }

    // This method does not throw exceptions. If a TecsParameterViewException occurs, every returned IdValueStatus
    // carries the exception's StatusCode and a null value, so callers must check the StatusCode.
    public IdValueStatus[] getValues(Id[] ids) {
        try {
            return tecsClientCommands.getValues(ids);
        }
        catch (TecsParameterViewException e) {
            IdValueStatus[] idValueStatusArray = new IdValueStatus[ids.length];
            for (int i = 0; i < idValueStatusArray.length; i++) {
                idValueStatusArray[i] = new IdValueStatus(new IdStatus(ids[i], e.getStatusCode()),
                                                          NullValue.getInstance());
            }
            return idValueStatusArray;
        }
    }

    /**
     * Subscribes the parameter under two names, its info name and its value name, which are the
     * names updateInfo and updateValues fire for that id; removePropertyChangeListener must use
     * the same two names to undo this.
     */
    public void addPropertyChangeListener(Parameter parameter) {
        notifier.addPropertyChangeListener(ParameterPropertyNames.getInfoPropertyName(parameter.getId()), parameter);

        notifier.addPropertyChangeListener(ParameterPropertyNames.getValuePropertyName(parameter.getId()), parameter);
    }

    /**
     * A group subscribes under three names: info, added and deleted. elementsAdded and
     * elementsDeleted fire the added and deleted names keyed by a parent id, so a group hears
     * about children whose parent id equals its own id.
     */
    public void addPropertyChangeListener(ParameterGroup parameterGroup) {
        notifier.addPropertyChangeListener(ParameterGroupPropertyNames.getInfoPropertyName(parameterGroup.getId()),
                                           parameterGroup);

        notifier.addPropertyChangeListener(ParameterGroupPropertyNames.getAddedPropertyName(parameterGroup.getId()),
                                           parameterGroup);

        notifier.addPropertyChangeListener(ParameterGroupPropertyNames.getDeletedPropertyName(parameterGroup.getId()),
                                           parameterGroup);
    }

    public IdInfoValueStatus[] addValues(IdValue[] idValuePairs) {
        try {
            return tecsClientCommands.addValues(idValuePairs);
        }
        catch (TecsParameterViewException e) {
            // On failure every id gets InfoValue.NULL along with the exception's StatusCode.
            return createIdInfoValueStatusArray(IdValue.getIds(idValuePairs), e);
        }
    }

    public boolean isConnected() {
        return tecsClientCommands.isConnected();
    }

    public IdStatus[] deleteParameters(Id[] ids) {
        try {
            return tecsClientCommands.deleteParameters(ids);
        }
        catch (TecsParameterViewException e) {
            return createIdStatusArray(ids, e);
        }
    }

    /**
     * Result index i always describes ids[i]; an empty ids array gives an empty result, and every
     * entry shares the exception's StatusCode.
     */
    private IdStatus[] createIdStatusArray(Id[] ids, TecsParameterViewException e) {
        final IdStatus[] idStatus = new IdStatus[ids.length];
        for (int i = 0; i < idStatus.length; i++) {
            idStatus[i] = new IdStatus(ids[i], e.getStatusCode());
        }
        return idStatus;
    }

    private IdInfoValueStatus[] createIdInfoValueStatusArray(Id[] ids, TecsParameterViewException e) {
        final IdInfoValueStatus[] idInfoValueStatusArray = new IdInfoValueStatus[ids.length];
        for (int i = 0; i < idInfoValueStatusArray.length; i++) {
            idInfoValueStatusArray[i] = new IdInfoValueStatus(new IdStatus(ids[i], e.getStatusCode()), InfoValue.NULL);
        }
        return idInfoValueStatusArray;
    }

    /**
     * Relies on registerForUpdatesAndGet returning an entry for the single id; its failure path
     * sizes the result to the input, so index 0 exists.
     */
    public IdInfoValueStatus registerForUpdateAndGetSingle(Id id) {
        return registerForUpdatesAndGet(new Id[]{ id })[0];
    }

    public IdStatus[] registerForUpdates(Id[] ids) {
        try {
            return tecsClientCommands.register(ids);
        }
        catch (TecsParameterViewException e) {
            return createIdStatusArray(ids, e);
        }
    }

    public IdInfoValueStatus[] registerForUpdatesAndGet(Id[] ids) {
        try {
            return tecsClientCommands.registerAndGet(ids);
        }
        catch (TecsParameterViewException e) {
            return createIdInfoValueStatusArray(ids, e);
        }
    }

    public void removePropertyChangeListener(Parameter parameter) {
        notifier.removePropertyChangeListener(ParameterPropertyNames.getInfoPropertyName(parameter.getId()), parameter);

        notifier.removePropertyChangeListener(ParameterPropertyNames.getValuePropertyName(parameter.getId()),
                                              parameter);
    }

    public void removePropertyChangeListener(ParameterGroup parameterGroup) {
        notifier.removePropertyChangeListener(ParameterGroupPropertyNames.getInfoPropertyName(parameterGroup.getId()),
                                              parameterGroup);

        notifier.removePropertyChangeListener(ParameterGroupPropertyNames.getAddedPropertyName(parameterGroup.getId()),
                                              parameterGroup);

        notifier.removePropertyChangeListener(ParameterGroupPropertyNames.getDeletedPropertyName(parameterGroup.getId()),
                                              parameterGroup);
    }

    /**
     * Any TecsException from the client is caught and dropped, so this method returns normally and
     * gives no status back.
     */
    public void unregisterForUpdates(Id[] ids) {
        try {
            tecsClientCommands.unregister(ids);
        }
        catch (TecsException e) {}
    }

    /**
     * Groups the new elements by parent id so each parent group gets one added event holding all
     * of its new children. For example, three elements, two with parent P and one with parent Q,
     * fire two events: P's added name with a two-element array and Q's with a one-element array.
     * Children keep their input order within a parent; the order of events across parents follows
     * HashMap iteration and is not defined. Synchronized like the other callbacks, so batches from
     * different threads do not interleave.
     */
    public synchronized void elementsAdded(String hostid, IdInfoValue[] idInfoValues) {
        Map addedList = new HashMap();

        for (int idNum = 0; idNum < idInfoValues.length; idNum++) {
            ArrayList addedIdInfoValues = null;

            // Parent ids are map keys, so ids equal under equals and hashCode share one list; the
            // first child seen for a parent creates that list.
            if ((addedIdInfoValues = (ArrayList) addedList.get(idInfoValues[idNum].getId().getParentId())) == null) {
                addedIdInfoValues = new ArrayList();
                addedList
                        .put(idInfoValues[idNum].getId().getParentId(),
                             addedIdInfoValues);
            }

            addedIdInfoValues.add(idInfoValues[idNum]);
        }

        Iterator iter = addedList.keySet().iterator();

        Id element;
        while (iter.hasNext()) {
            element = (Id) iter.next();

            // The old value is null and the new value is the array of added IdInfoValue entries
            // for that parent.
            notifier.firePropertyChange(ParameterGroupPropertyNames.getAddedPropertyName(element), null,
                                        (IdInfoValue[]) ((ArrayList) addedList.get(element))
                                                .toArray(new IdInfoValue[0]));
        }
    }

    /**
     * Same grouping as elementsAdded, but over bare ids: one deleted event per distinct parent id,
     * carrying that parent's removed ids in input order.
     */
    public synchronized void elementsDeleted(String hostid, Id[] ids) {
        Map deletedList = new HashMap();

        for (int idNum = 0; idNum < ids.length; idNum++) {
            ArrayList deletedIds;
            if ((deletedIds = (ArrayList) deletedList.get(ids[idNum].getParentId())) == null) {
                deletedIds = new ArrayList();
                deletedList.put(ids[idNum].getParentId(), deletedIds);
            }

            deletedIds.add(ids[idNum]);
        }

        Iterator iter = deletedList.keySet().iterator();

        Id element;
        while (iter.hasNext()) {
            element = (Id) iter.next();

            notifier.firePropertyChange(ParameterGroupPropertyNames.getDeletedPropertyName(element), null,
                                        (Id[]) ((ArrayList) deletedList.get(element)).toArray(new Id[0]));
        }
    }

    /**
     * Fires one info event per entry in array order, reading the public info field; a repeated id
     * fires twice.
     */
    public synchronized void updateInfo(String hostid, IdInfo[] idInfos) {
        for (int paramNum = 0; paramNum < idInfos.length; paramNum++) {
            notifier.firePropertyChange(ParameterPropertyNames.getInfoPropertyName(idInfos[paramNum].getId()), null, idInfos[paramNum].info);
        }
    }

    /**
     * Fires one value event per pair in array order, with null as the old value and the pair's
     * value as the new value.
     */
    public synchronized void updateValues(String hostid, IdValue[] idValues) {
        for (int pairNum = 0; pairNum < idValues.length; pairNum++) {
            IdValue idValue = idValues[pairNum];

            notifier.firePropertyChange(ParameterPropertyNames.getValuePropertyName(idValue.getId()), null,
                                        idValue.getValue());
        }
    }

    /**
     * Registers the listener on the notifier without a property name, unlike the per-id overloads,
     * which each bind a listener to specific names.
     */
    public void addPropertyChangeListenerToAll(PropertyChangeListener propertyChangeListener) {
        notifier.addPropertyChangeListener(propertyChangeListener);
    }

    public void exit(String hostAddress) {

    }
}
