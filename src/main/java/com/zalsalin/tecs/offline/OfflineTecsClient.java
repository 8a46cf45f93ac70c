/*
 * Serves TecsClientCommands from a local OfflineParameterView instead of a network connection.
 * Queries and edits are passed straight to the view and its results returned as they are, while
 * lease, run command and getRunCommands calls throw NotImplementedException. The reverse path
 * starts in the constructor, which adds this object as a property-change listener to all of the
 * view, so propertyChange turns each change into an updateValues, elementsDeleted, updateInfo or
 * elementsAdded call that is forwarded to the TecsParameterView wrapping this client. Callers
 * reach the data through the ExternalParameterSet built on that TecsParameterView.
 */
package com.zalsalin.tecs.offline;

import com.zalsalin.parameter.CachingMode;
import com.zalsalin.parameter.ExternalParameterSet;
import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.Info;
import com.zalsalin.parameter.OfflineParameterView;
import com.zalsalin.parameter.ParameterGroupPropertyNames;
import com.zalsalin.parameter.ParameterPropertyNames;
import com.zalsalin.parameter.ParameterSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.HostDownListener;
import com.zalsalin.tecs.TecsClientCommands;
import com.zalsalin.tecs.TecsParameterView;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ClosedConnectionException;
import com.zalsalin.tecs.exception.ErrorNoRetryException;
import com.zalsalin.tecs.exception.ErrorRetryException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;
import com.zalsalin.tecs.exception.UnreachableClientException;
import com.zalsalin.util.Duration;
import com.zalsalin.util.Validator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.apache.commons.logging.LogFactory;

/**
 * An implementation of the TecsClientCommands which is backed
 * by a local parameter set instead of a remote device.
 */
public class OfflineTecsClient implements TecsClientCommands,
		PropertyChangeListener {
	/**
	 * Raw list of the HostDownListener objects given to addHostDownListener; duplicates are kept.
	 */
	private ArrayList hostDownListeners = new ArrayList();
	private final OfflineParameterView offlineParameterView;
	/**
	 * Set built on tecsProtocol with the caller's caching mode and handed out by getParameterSet
	 * instead of the base set.
	 */
	private final ParameterSet externalParameterSet;
	private final TecsParameterView tecsProtocol;
	/**
	 * Host id passed as the first argument of every callback issued from propertyChange, and shown
	 * in the close log message.
	 */
	private String hostAddress;
	/**
	 * Set by close and exit, and read only by isConnected.
	 */
	private boolean closed;

	/**
	 * Constructor of the class;
	 * 
	 * @param baseParameterSet
	 *            the parameter set which will be offered by this
	 *            TecsClientCommands
	 * @param mode
	 *            the caching mode to use for the externalParameterSet
	 */
	public OfflineTecsClient(ParameterSet baseParameterSet, CachingMode mode)
			throws InternalConnectorException, HostNotRespondingException {
		// Both arguments are checked before anything is built, so no view or listener is created
		// for invalid input.
		Validator.validateNonNull(baseParameterSet, "parameterSet");
		Validator.validateNonNull(mode, "CachingMode");
		offlineParameterView = new OfflineParameterView(baseParameterSet);
		// The protocol view is given this client, so it is created only after the offline view
		// exists.
		tecsProtocol = new TecsParameterView(this);
		this.externalParameterSet = new ExternalParameterSet(tecsProtocol,
				mode);
		// Registered last, once tecsProtocol is assigned, because propertyChange forwards every
		// event into tecsProtocol.
		offlineParameterView.addPropertyChangeListenerToAll(this);
	}

	/**
	 * @see TecsClientCommands#getInfo(Id[])
	 */
	public IdInfoStatus[] getInfo(Id[] ids) throws InternalConnectorException,
			ClosedConnectionException, NotImplementedException,
			HostNotRespondingException {
		return offlineParameterView.getInfo(ids);
	}

	/**
	 * @see TecsClientCommands#getNewLease(Duration)
	 */
	public Duration getNewLease(Duration duration)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {
		// NotImplementedException reports PROTOCOL_FUNCTION_NOT_IMPLEMENTED through its
		// getStatusCode; the same holds for the other unsupported calls below.
		throw new NotImplementedException();
	}

	/**
	 * @see TecsClientCommands#getParameterSet()
	 */
	public ParameterSet getParameterSet() {
		// Returns the external set built on tecsProtocol, not the base parameter set passed to the
		// constructor.
		return externalParameterSet;
	}

	/**
	 * @see TecsClientCommands#getRunCommands()
	 */
	public String[] getRunCommands() throws InternalConnectorException,
			ClosedConnectionException, NotImplementedException,
			HostNotRespondingException {
		throw new NotImplementedException();
	}

	/**
	 * @see TecsClientCommands#setValues(IdValue[])
	 */
	public IdStatus[] setValues(IdValue[] values)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {
		return offlineParameterView.setValues(values);
	}

	/**
	 * @see TecsClientCommands#getValues(Id[])
	 */
	public IdValueStatus[] getValues(Id[] ids)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {
		return offlineParameterView.getValues(ids);
	}

	/**
	 * Add a listener which should be informed if the host goes down
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addHostDownListener(HostDownListener listener) {
		// Stored only; nothing in this class reads the list.
		hostDownListeners.add(listener);
	}

	/**
	 * @see TecsClientCommands#addValues(IdValue[])
	 */
	public IdInfoValueStatus[] addValues(IdValue[] idValuePairs)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {
		return offlineParameterView.addValues(idValuePairs);
	}

	/**
	 * @see TecsClientCommands#close()
	 */
	public void close() {
		LogFactory.getLog(getClass()).debug(
				"Closing connection to " + hostAddress);
		// Only the flag changes: the offline view keeps this listener, and the delegating methods
		// do not check the flag.
		closed = true;
	}

	/**
	 * @see TecsClientCommands#deleteParameters(Id[])
	 */
	public IdStatus[] deleteParameters(Id[] ids)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {
		return offlineParameterView.deleteParameters(ids);
	}

	/**
	 * @see TecsClientCommands#elementsAdded(String, IdInfoValue[])
	 */
	public void elementsAdded(String hostid, IdInfoValue[] idInfoValues) {
		// Callbacks from propertyChange arrive here and are handed to tecsProtocol with the host
		// id unchanged.
		tecsProtocol.elementsAdded(hostid, idInfoValues);
	}

	/**
	 * @see TecsClientCommands#register(Id[])
	 */
	public IdStatus[] register(Id[] ids) throws ClosedConnectionException,
			UnreachableClientException, HostNotRespondingException,
			NotImplementedException, InternalConnectorException,
			LeaseNotFoundException {

		// Registering maps to registerForUpdates on the offline view, whose status array is
		// returned directly.
		return offlineParameterView.registerForUpdates(ids);
	}

	/**
	 * @see TecsClientCommands#registerAndGet(Id[])
	 */
	public IdInfoValueStatus[] registerAndGet(Id[] ids)
			throws ClosedConnectionException, UnreachableClientException,
			HostNotRespondingException, NotImplementedException,
			InternalConnectorException, LeaseNotFoundException {

		return offlineParameterView.registerForUpdatesAndGet(ids);
	}

	/**
	 * @see TecsClientCommands#renewLease(Duration)
	 */
	public Duration renewLease(Duration duration)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException,
			LeaseNotFoundException {
		throw new NotImplementedException();
	}

	/**
	 * @see TecsClientCommands#runCommand(String, Value[])
	 */
	public Value[] runCommand(String name, Value[] arguments)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException,
			RunCommandNotFoundException, ApplicationErrorException,
			ErrorNoRetryException, ErrorRetryException {
		throw new NotImplementedException();
	}

	/**
	 * @see TecsClientCommands#unregister()
	 */
	public void unregister() throws InternalConnectorException,
			ClosedConnectionException, NotImplementedException,
			HostNotRespondingException {
		// Unregistering everything is sent to the view as a one-element array holding the wildcard
		// Id "*".
		offlineParameterView.unregisterForUpdates(new Id[] { new Id("*") });
	}

	/**
	 * @see TecsClientCommands#unregister(Id[])
	 */
	public void unregister(Id[] ids) throws InternalConnectorException,
			ClosedConnectionException, NotImplementedException,
			HostNotRespondingException {
		offlineParameterView.unregisterForUpdates(ids);
	}

	/**
	 * @see TecsClientCommands#elementsDeleted(String, Id[])
	 */
	public void elementsDeleted(String hostid, Id[] ids) {
		tecsProtocol.elementsDeleted(hostid, ids);
	}

	/**
	 * @see TecsClientCommands#updateInfo(String, IdInfo[])
	 */
	public void updateInfo(String hostid, IdInfo[] idInfos) {
		tecsProtocol.updateInfo(hostid, idInfos);
	}

	/**
	 * @see TecsClientCommands#updateValues(String, IdValue[])
	 */
	public void updateValues(String hostId, IdValue[] newValues) {
		tecsProtocol.updateValues(hostId, newValues);
	}

	/**
	 * @see TecsClientCommands#isConnected()
	 */
	public boolean isConnected() {
		return !closed;
	}

	/**
	 * The host id is ignored; exit just closes this client, under this object's monitor.
	 */
	public synchronized void exit(String hostId) {
		this.close();
	}

	/**
	 * Receives changes from the offline view and turns each into the matching callback. Checks run
	 * in order, value, deleted, info, added, and the first match wins; an event matching none is
	 * dropped. For value and info events the property name is parsed as an Id whose parent Id
	 * names the parameter, and the new value is cast to Value or Info and wrapped in a one-element
	 * array. For group deleted and added events the new value must already be an Id[] or
	 * IdInfoValue[], since it is cast and passed on as is.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (ParameterPropertyNames.isValueProperty(evt.getPropertyName()))
			updateValues(hostAddress, new IdValue[] { new IdValue(new Id(evt
					.getPropertyName()).getParentId(),
					(Value) evt.getNewValue()) });
		else if (ParameterGroupPropertyNames.isDeletedProperty(evt
				.getPropertyName()))
			elementsDeleted(hostAddress, (Id[]) evt.getNewValue());
		else if (ParameterPropertyNames.isInfoProperty(evt.getPropertyName()))
			updateInfo(hostAddress, new IdInfo[] { new IdInfo(new Id(evt
					.getPropertyName()).getParentId(), (Info) evt.getNewValue()) });
		else if (ParameterGroupPropertyNames.isAddedProperty(evt
				.getPropertyName()))
			elementsAdded(hostAddress, (IdInfoValue[]) evt.getNewValue());
	}
}
