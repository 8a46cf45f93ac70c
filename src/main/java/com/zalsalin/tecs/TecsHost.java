package com.zalsalin.tecs;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.ParameterSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.parameter.exception.IdInfoStatusException;
import com.zalsalin.parameter.exception.IdInfoValueStatusException;
import com.zalsalin.parameter.exception.IdStatusException;
import com.zalsalin.parameter.exception.IdValueStatusException;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ErrorNoRetryException;
import com.zalsalin.tecs.exception.ErrorRetryException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.exception.MaximumNumConnectionsReachedException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;
import com.zalsalin.tecs.exception.UnreachableClientException;
import com.zalsalin.util.Duration;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.TimeUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.LogFactory;

/**
 An instance of this class runs on a communication-module host machine.  It
 responds to requests which conform to the TECS protocol and responds
 appropriately by modifying relevant parameter values using a ParameterSet
 instance. Likewise, it responds to run commands using a hash table to determine
 the corresponding RunCommand instance and issuing that instance's run() method. A
 typical implementation would then map the tecs parameters to the device's
 configuration, and issue a tcp (or ip) call to the device to change its
 configuration according to the tecs parameters, and cause a response from the
 device to change the corresponding parameters.
 <p>
 A device is disconnected from TECS when it cannot be reached
 <p>
 If there is an exception while sending STS messages the default behavior is to continue to attempt to send STS messages
 until either the TECS HOST is shut down or an explicit message to close a connection is received.

 */
public class TecsHost implements TecsHostCommands {
	/**
	 * Timer task that owns every client lease and its status sender. It is also the timer's task,
	 * so each tick counts leases down and shuts down the senders whose leases ran out.
	 */
	private static class StatusSendersManager extends java.util.TimerTask {
		/**
		 * Pairs a status sender with its remaining time to live. The timer thread calls isExpired
		 * and the request threads call reset.
		 */
		private final static class StatusSenderWithExpiration {

			private Duration mExpirationTime;

			private long mTimeToLive;

			private final StatusSender statusSender;

			private StatusSenderWithExpiration(final StatusSender pStatusSender, final Duration pExpirationTime) {
				statusSender = pStatusSender;
				reset(pExpirationTime);
			}

			/**
			 * Replaces the remaining time outright rather than adding to it. A renewal therefore
			 * restarts the countdown from the granted duration.
			 */
			public Duration reset(final Duration newDuration) {
				mExpirationTime = computeMinimumLease(newDuration);
				mTimeToLive = mExpirationTime.getSize(TimeUnit.MILLISECOND);
				return mExpirationTime;
			}

			/**
			 * Each call uses up one tick of the given duration. The lease expires only when the
			 * remainder drops below zero. With five-second ticks, a 10 s lease has 5000 ms left
			 * after the first tick and 0 ms after the second, so it expires on the third tick.
			 */
			public synchronized boolean isExpired(final Duration duration) {
				long milliseconds = duration.getSize(TimeUnit.MILLISECOND);
				mTimeToLive -= milliseconds;
				if (mTimeToLive < 0) {
					LogFactory.getLog(this.getClass()).debug(statusSender + " has expired with this duration " + mExpirationTime);
					return true;
				}

				return false;
			}

			public synchronized StatusSender getStatusSender() {
				return statusSender;
			}

			/**
			 * Computes the minimum lease time from the lease time given
			 * 
			 * @param leaseTime
			 *            The lease time given by the client
			 * @return Duration with the mininum lease time
			 */
			private Duration computeMinimumLease(final Duration leaseTime) {
				// Requests shorter than LEASE_GRAN are raised to LEASE_GRAN, so 2 s becomes 5 s.
				// An exact multiple such as 10 s is kept, and 7 s is rounded up to 10 s. If
				// creating the duration throws, the five-second default is returned.
				Duration leaseGiven = LEASE_GRAN;// default
				if (leaseTime.compareTo(LEASE_GRAN) < 0) {
					leaseGiven = LEASE_GRAN;
				} else {
					try {
						/*
						 * The lease time is expressed as a multiple of
						 * LEASE_GRAN
						 */
						leaseGiven = DurationFactory.create(
								(long) Math.ceil((double) leaseTime.getSize(TimeUnit.SECOND)
										/ LEASE_GRAN.getSize(TimeUnit.SECOND)) * LEASE_GRAN.getSize(TimeUnit.SECOND), TimeUnit.SECOND);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return leaseGiven;
			}

			public Duration getTime() {
				return mExpirationTime;
			}

		}

		/**
		 * The absolute minimum lease time is 5 seconds; it is also the granularity of lease times and the check period
		 */
		public static final Duration LEASE_GRAN = DurationFactory.create(5000, TimeUnit.MILLISECOND);

		/**
		 * Maps each client address to its StatusSenderWithExpiration. There is at most one lease
		 * per address, and the map size is what the connection limit counts.
		 */
		private final java.util.Map statusSendersExpirations =
			java.util.Collections.synchronizedMap(new java.util.HashMap());

		private final ParameterSet mParameterSet;

		private java.util.Timer timer = new java.util.Timer("StatusSendersManagerTask");

		private final int numConnectionsAllowed;

		private final int numMessagesAllowed;

		/**
		 * Takes a parameter set to work with and the connection limits
		 * 
		 * @param pParameterSet
		 *            parameter set
		 * @param numConnectionsAllowed
		 *            number of connections allowed
		 * @param numMessagesAllowed
		 *            number of messages allowed in the queue
		 */
		public StatusSendersManager(final ParameterSet pParameterSet, final int numConnectionsAllowed, final int numMessagesAllowed) {
			// Runs at a fixed rate, with the first tick one LEASE_GRAN after construction. The
			// tick period must equal the LEASE_GRAN that run() subtracts, or leases would expire
			// early or late.
			timer.scheduleAtFixedRate(
				this, LEASE_GRAN.getSize(TimeUnit.MILLISECOND), LEASE_GRAN.getSize(TimeUnit.MILLISECOND));
			mParameterSet = pParameterSet;
			this.numConnectionsAllowed = numConnectionsAllowed;
			this.numMessagesAllowed = numMessagesAllowed;
		}

		/**
		 * Registers a number of Id to the lease for the given ADDRESS
		 * 
		 * @param clientAddress
		 *            The address of the client with the lease
		 * @param ids
		 *            The ids to be registered
		 * @return The error statuses, empty if all ids were registered
		 * @throws LeaseNotFoundException
		 *             if the address doesn't have a lease
		 * 
		 */
		public synchronized IdStatus[] register(final String clientAddress, final Id[] ids) throws LeaseNotFoundException {
			// An empty array means every id was registered.
			IdStatus[] pErrors = new IdStatus[0];
			// Look for the lease corresponding to the address
			StatusSenderWithExpiration statusSenderExp =
				(StatusSenderWithExpiration) statusSendersExpirations.get(clientAddress);
			// Registration requires an existing lease, so a client must call getNewLease first.
			if (statusSenderExp == null) {
				throw new LeaseNotFoundException();
			} else {
				StatusSender stsSender = statusSenderExp.getStatusSender();
				try {
					mParameterSet.addListener(ids, stsSender);
				} catch (IdStatusException e) {
					pErrors = e.getStatusArray();
				}
				return pErrors;
			}
		}

		/**
		 * Unregisters a number of Id to the lease for the given ADDRESS
		 * 
		 * @param clientAddress
		 *            The address of the client with the lease
		 * @param ids
		 *            The ids to be unregistered
		 * 
		 */
		public synchronized void unregister(final String clientAddress, final Id[] ids) {
			// Look for the lease corresponding to the address
			StatusSenderWithExpiration statusSenderExp = (StatusSenderWithExpiration) statusSendersExpirations.get(clientAddress);
			// An address with no lease is ignored without error.
			if (statusSenderExp != null) {
				StatusSender stsSender = statusSenderExp.getStatusSender();
				mParameterSet.removeListener(ids, stsSender);
			}
		}

		/**
		 * Registers a number Id for the lease with some address and gets the
		 * values as well
		 * 
		 * @param clientAddress
		 *            The address of the client with the lease
		 * @param ids
		 *            The ids to be registered and retrieved
		 * @return IdInfoValueStatus[] with the result
		 * @throws LeaseNotFoundException
		 *             if the address doesn't have a lease
		 * 
		 */
		public synchronized IdInfoValueStatus[] registerAndGet(final String clientAddress, final Id[] ids)
			throws LeaseNotFoundException {
			IdInfoValueStatus[] returnVals = new IdInfoValueStatus[0];

			// Look for the lease corresponding to the address
			StatusSenderWithExpiration statusSenderExp =
				(StatusSenderWithExpiration) statusSendersExpirations.get(clientAddress);
			if (statusSenderExp == null) {
				throw new LeaseNotFoundException();
			} else {
				StatusSender stsSender = statusSenderExp.getStatusSender();
				try {
					returnVals = IdInfoValueStatus.createFrom(mParameterSet.addListenerAndGet(ids, stsSender));
				} catch (IdInfoValueStatusException e) {
					returnVals = e.getStatusArray();
				}
				return returnVals;
			}
		}

		/**
		 * Creates a lease for a client address together with a status sender for the
		 * client address. Any existing lease for the address is expired first.
		 * 
		 * @param connector
		 *            The connector used to create the status sender
		 * @param clientAddress
		 *            The address of the client
		 * @param leaseTime
		 *            The requested duration
		 * @throws MaximumNumConnectionsReachedException
		 * @throws UnreachableClientException
		 * @return The duration granted
		 */
		public synchronized Duration createLeaseAndStatusSender(
			final Connector connector, final String clientAddress, final Duration leaseTime)
			throws UnreachableClientException, MaximumNumConnectionsReachedException {

			// Any previous lease for the address is shut down first. A reconnecting client
			// therefore does not count against the limit and does not leave an orphaned sender.
			expire(clientAddress);
			// The check happens before the sender is created, so a refused client never gets a
			// thread.
			if (statusSendersExpirations.size() >= numConnectionsAllowed) {
				throw new MaximumNumConnectionsReachedException();
			}
			StatusSenderWithExpiration statusSenderWithExpiration =
				new StatusSenderWithExpiration(
					createStatusSender(connector, "", clientAddress, leaseTime), leaseTime);
			Duration leaseGiven = statusSenderWithExpiration.getTime();
			statusSendersExpirations.put(clientAddress, statusSenderWithExpiration);
			LogFactory.getLog(this.getClass()).debug("Creating Lease for " + clientAddress + " with duration of " + leaseGiven);
			return leaseGiven;
		}

		/**
		 * Renews a lease with a given client address
		 * 
		 * @param clientAddress
		 *            The address of the client
		 * @param leaseTime
		 *            The lease time requested
		 * @return The lease time granted
		 * @throws LeaseNotFoundException
		 */
		public synchronized Duration renewLease(final String clientAddress, final Duration leaseTime) throws LeaseNotFoundException {
			StatusSenderWithExpiration statusSenderExpiration = (StatusSenderWithExpiration) statusSendersExpirations.get(clientAddress);
			// A lease whose sender reports stopRenewing is removed here. The client gets
			// LeaseNotFoundException and must request a new lease.
			if (statusSendersExpirations.get(clientAddress) == null) {
				throw new LeaseNotFoundException();
			} else {
				// if it can't renew it means that it need to shutdown the sts
				// because the sts has decided to expire.
				if (statusSenderExpiration.getStatusSender().stopRenewing()) {
					expire(clientAddress);
					throw new LeaseNotFoundException();
				}
				return statusSenderExpiration.reset(leaseTime);
			}
		}

		/**
		 * Holds the manager lock while iterating, so lease creation, renewal and expiry cannot
		 * change the map during a sweep. Expired entries are removed through the iterator.
		 */
		public synchronized void run() {
			java.util.Iterator iter = statusSendersExpirations.entrySet().iterator();
			while (iter.hasNext()) {
				java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
				StatusSenderWithExpiration stsSenderExpiration = (StatusSenderWithExpiration) entry.getValue();
				if (stsSenderExpiration.isExpired(LEASE_GRAN)) {
					shutdown(stsSenderExpiration.getStatusSender());
					iter.remove();
				}
			}
		}

		/**
		 * Creates a status sender and starts it in its own thread
		 * 
		 * @param connector
		 *            The connector used to create the status sender
		 * @param hostId
		 *            The host id
		 * @param clientAddress
		 *            The address of the client
		 * @param timeoutDuration
		 *            The requested duration for the STS
		 * @return The status sender created
		 * @throws UnreachableClientException
		 */
		private synchronized StatusSender createStatusSender(
			final Connector connector, final String hostId, final String clientAddress, final Duration timeoutDuration)
			throws UnreachableClientException {
			StatusSender stsSender = null;
			try {
				LogFactory.getLog(this.getClass()).debug("Getting status sender to " + clientAddress);
				// The three connector failures below are all reported to the caller as
				// UnreachableClientException.
				stsSender = connector.getStatusSender(connector.getResourceBundle(clientAddress), hostId, timeoutDuration, numMessagesAllowed);
				LogFactory.getLog(this.getClass()).debug("Got status sender to " + clientAddress);
			} catch (IllegalArgumentException e) {
				throw new UnreachableClientException(e);
			} catch (HostNotRespondingException e) {
				throw new UnreachableClientException(e);
			} catch (InternalConnectorException e) {
				throw new UnreachableClientException(e);
			}

			// The sender runs on its own thread, one per client. That thread is started before the
			// lease is stored.
			Thread t = new Thread(stsSender, "StatusSender For " + clientAddress);
			t.start();
			return stsSender;
		}

		/**
		 * Does the minimum to work correctly when a status sender is expired,
		 * it shuts down the status sender and perform any cleanup needed
		 * 
		 * @param clientAddress
		 *            the address of the client with the status sender
		 */
		public synchronized void expire(final String clientAddress) {
			StatusSenderWithExpiration stsSenderExpiration =
				(StatusSenderWithExpiration) statusSendersExpirations.get(clientAddress);
			if (stsSenderExpiration != null) {
				LogFactory.getLog(this.getClass()).debug("Expiring the lease for " + clientAddress);
				shutdown(stsSenderExpiration.getStatusSender());
				statusSendersExpirations.remove(clientAddress);
			}
		}

		/**
		 * The listener for every id is removed before the sender stops, so the parameter set no
		 * longer delivers changes to a sender that has shut down.
		 */
		private synchronized void shutdown(final StatusSender statusSender) {
			mParameterSet.removeListener(new Id[] { new Id("*") }, statusSender);
			statusSender.shutdown();
		}

		/**
		 * Shuts down all status senders, removes their leases and cancels
		 * the timer
		 */
		public synchronized void shutdownAll() {
			java.util.Iterator iter = statusSendersExpirations.entrySet().iterator();
			while (iter.hasNext()) {
				java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
				StatusSenderWithExpiration stsSenderExpiration = (StatusSenderWithExpiration) entry.getValue();
				shutdown(stsSenderExpiration.getStatusSender());
				iter.remove();
			}
			// Cancels both this task and its timer. Once this returns, no lease can expire again,
			// and the Timer cannot be rescheduled.
			cancel();
			timer.cancel();
		}

	}

	private final List ctrlReceivers;

	private final Map runCmds;

	private final ParameterSet parameterSet;

	private final StatusSendersManager statusSenderManager;

	public TecsHost(ParameterSet parameterSet) {
		this.ctrlReceivers = new ArrayList();
		this.runCmds = new HashMap();
		this.parameterSet = parameterSet;
		// Uses default limits of 100 connections and 50000 queued messages per sender, without the
		// checks made by the other constructor.
		statusSenderManager = new StatusSendersManager(parameterSet, 100, 50000);
	}

	public TecsHost(ParameterSet parameterSet, int numConnectionsAllowed, int numMessagesAllowed) {
		// Both limits must be positive. A zero connection limit would refuse every lease.
		Validate.isTrue(numConnectionsAllowed > 0, " number of connections must be greater than zero");
		Validate.isTrue(numMessagesAllowed > 0, " number of messages must be greater than zero");
		this.ctrlReceivers = new ArrayList();
		this.runCmds = new HashMap();
		this.parameterSet = parameterSet;
		statusSenderManager = new StatusSendersManager(parameterSet, numConnectionsAllowed, numMessagesAllowed);
	}

	public IdInfoStatus[] getInfo(Id[] ids) {
		IdInfo[] idInfo = null;
		try {
			idInfo = parameterSet.getInfo(ids);
		} catch (IdInfoStatusException e) {
			return e.getStatusArray();
		}
		// Per-id failures come back as the exception's status array instead of being thrown.
		return IdInfoStatus.createFrom(idInfo);
	}

	public Duration getNewLease(Connector connector, String clientAddress, Duration duration)
		throws UnreachableClientException, MaximumNumConnectionsReachedException {
		return statusSenderManager.createLeaseAndStatusSender(connector, clientAddress, duration);
	}

	/**
	 * Synchronized with addRunCommand and runCommand because the HashMap itself is unsynchronized.
	 */
	public synchronized String[] getRunCommands() {
		Set availableCmds = this.runCmds.keySet();
		return (String[]) availableCmds.toArray(new String[0]);
	}

	public IdStatus[] setValues(IdValue[] newValues) {
		try {
			parameterSet.setValues(newValues);
		} catch (IdStatusException e) {
			return e.getStatusArray();
		}
		// An empty array means every value was set.
		return new IdStatus[0];
	}

	/**
	 * Get the values for the given ids
	 */
	public IdValueStatus[] getValues(Id[] ids) {
		IdValue[] idValues = null;
		try {
			idValues = parameterSet.getValues(ids);
		} catch (IdValueStatusException e) {
			return e.getStatusArray();
		}

		return IdValueStatus.createFrom(idValues);
	}

	public synchronized void addRunCommand(String runCommandName, RunCommand runCmd) {
		runCmds.put(runCommandName, runCmd);
	}

	/**
	 * Adds parameters to the parameter set
	 * 
	 * @param idValuePairs
	 *            The id value pairs that need to be added
	 * @return IdInfoValueStatus[] the result
	 * @see com.zalsalin.tecs.TecsParamControlCmds#addValues(com.zalsalin.parameter.IdValue[])
	 */
	public IdInfoValueStatus[] addValues(IdValue[] idValuePairs) {
		IdInfoValue[] returnVal;
		try {
			returnVal = parameterSet.addValues(idValuePairs);
		} catch (IdInfoValueStatusException e) {
			return e.getStatusArray();
		}
		return IdInfoValueStatus.createFrom(returnVal);
	}

	/**
	 * Expires the lease and shuts down the status sender of some client
	 * 
	 * @param clientAddress
	 *            The address of the client that should be closed
	 * 
	 * @see com.zalsalin.tecs.TecsHostCommands#close(java.lang.String)
	 */
	public void close(final String clientAddress) {
		statusSenderManager.expire(clientAddress);

	}

	public IdStatus[] deleteParameters(Id[] ids) {
		try {
			parameterSet.deleteParameters(ids);
		} catch (IdStatusException e) {
			return e.getStatusArray();
		}

		// An empty array means every parameter was deleted.
		return new IdStatus[0];
	}

	/**
	 * Registers a number of Id to this address
	 * 
	 * @param hostId
	 *            The host name of this TecsHost
	 * @param clientAddress
	 *            The address of the client with the lease
	 * @param ids
	 *            The ids to be registered
	 * @return The error statuses, empty if all ids were registered
	 * 
	 */
	public IdStatus[] register(final String hostId, final String clientAddress, final Id[] ids) throws LeaseNotFoundException {
		return statusSenderManager.register(clientAddress, ids);
	}

	/**
	 * @see com.zalsalin.tecs.TecsHostCommands#registerAndGet(java.lang.String,
	 *      java.lang.String, com.zalsalin.parameter.Id[])
	 */
	public IdInfoValueStatus[] registerAndGet(final String hostId, final String clientAddress, final Id[] ids)
		throws LeaseNotFoundException {
		return statusSenderManager.registerAndGet(clientAddress, ids);
	}

	public Duration renewLease(final String clientAddress, final Duration duration) throws LeaseNotFoundException {
		return statusSenderManager.renewLease(clientAddress, duration);
	}

	/**
	 * Synchronized, so only one run command executes at a time, and a slow command blocks other
	 * run requests. A null result is returned as an empty array.
	 */
	public synchronized Value[] runCommand(String name, Value[] arguments) throws
		ErrorRetryException, ErrorNoRetryException, NotImplementedException, RunCommandNotFoundException, ApplicationErrorException {
		RunCommand runCmd = (RunCommand) runCmds.get(name);
		Value[] values = new Value[0];
		if (runCmd == null) {
			throw new RunCommandNotFoundException(name);
		} else {

			values = runCmd.run(arguments);
			if (values == null) {
				values = new Value[0];
			}
			return values;
		}
	}

	public synchronized void shutdown() {
		// Control receivers are stopped before the status senders are shut down.
		for (int i = 0; i < ctrlReceivers.size(); i++) {
			ControlReceiver cr = (ControlReceiver) ctrlReceivers.get(i);
			cr.shutdown();
		}
		ctrlReceivers.clear();
		statusSenderManager.shutdownAll();

	}

	public synchronized void start(ResourceBundle hostAddress, Connector connector) throws InternalConnectorException {
		LogFactory.getLog(this.getClass()).debug("started tecs host at this address " + hostAddress);
		// Each call adds another control receiver, so one host can listen at several addresses.
		ControlReceiver controlReceiver = connector.getControlReceiver(hostAddress, this);
		ctrlReceivers.add(controlReceiver);
		Thread t = new Thread(controlReceiver, "Control Receiver at " + hostAddress);
		t.start();
		// Returns only after waitTilAlive returns, so the receiver is up when start completes.
		controlReceiver.waitTilAlive();
	}

	/**
	 * Unregisters all the parameters for the given client
	 * 
	 * @param clientAddress
	 *            The client address
	 */
	public void unregister(final String clientAddress) {
		// Uses the wildcard id so all of the client's registrations are removed, while the lease
		// itself is kept.
		statusSenderManager.unregister(clientAddress, new Id[] {new Id("*")});
	}

	/**
	 * Unregisters a number of Id to the lease for the given address
	 * 
	 * @param clientAddress
	 *            The address of the client
	 * @param ids
	 *            The ids to be unregistered
	 * 
	 */
	public void unregister(final String clientAddress, final Id[] ids) {
		statusSenderManager.unregister(clientAddress, ids);
	}
}
