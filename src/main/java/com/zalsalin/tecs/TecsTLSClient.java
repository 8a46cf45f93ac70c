/*
 * Maintains one control connection to a TECS host through an OncRpcSslControlSender and keeps its
 * lease alive. The constructor resolves the host and client addresses, builds the sender, then
 * creates a LeaseRenewTask that obtains a lease and renews it on a timer every quarter of the
 * lease time. Lease and run-command calls are recorded in a bounded history, and renewal intervals
 * and round-trip times are counted in one-second buckets; close logs all of these at debug level
 * before shutting down. A failed renewal calls exit, which stops renewing, kills the sender and
 * tells every HostDownListener.
 */
package com.zalsalin.tecs;

import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ClosedConnectionException;
import com.zalsalin.tecs.exception.ErrorNoRetryException;
import com.zalsalin.tecs.exception.ErrorRetryException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;
import com.zalsalin.tecs.exception.TecsException;
import com.zalsalin.tecs.exception.UnreachableClientException;
import com.zalsalin.tecs.oncrpc.OncRpcSslControlSender;
import com.zalsalin.util.Duration;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.TimeUnit;
import com.zalsalin.util.Validator;

import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.commons.logging.LogFactory;

/*
 *	Encapsulates functionality needed to communicate with
 * a host and receive unsolicited status from it
 */
public class TecsTLSClient {

    /**
     * Lease length in seconds requested at construction.
     */
    private final long TLS_TIMEOUT = 30;
    /**
     * Floor applied to the requested lease in the constructor.
     */
    private static final Duration LEASEMINIMUM = DurationFactory.create(5, TimeUnit.SECOND);
    private final OncRpcSslControlSender ctrlSender;
    private final LeaseRenewTask leaseRenewTask;
    private final Vector hostDownListeners = new Vector();
    private ResourceBundle mClientResourceBundle;
    private String hostAddress;
    private String clientAddress; //The address of the client


    /**
     * Each entry holds a timestamp in milliseconds as a string and a label; access is guarded by
     * synchronizing on the list itself.
     */
    private ArrayList<String[]> sentRunCommands = new ArrayList<String[]>();

    /**
     * Time of the previous renewal, starting at construction, so the first renewal's wait is
     * measured from when the client was created.
     */
    private long renewLeaseTime = System.currentTimeMillis();
    /**
     * Thirty counters; index n counts renewals that came n whole seconds after the previous one,
     * and index 29 also takes every longer wait.
     */
    private int[] renewWaitTimeBuckets = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                           0, 0 };
    /**
     * The same thirty one-second buckets, counting how long each renewLease call to the sender
     * took.
     */
    private int[] renewRoundTripTimeBuckets = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                0, 0, 0, 0 };


    /**
     * Inner class, so it reaches the outer hostAddress, ctrlSender and exit; each instance owns
     * its own Timer thread.
     */
    private class LeaseRenewTask extends TimerTask {

        /**
         * Reads hostAddress while the task is built, which is why the constructor sets hostAddress
         * before creating the task.
         */
        private final Timer timer = new Timer("TLS LeaseRenewTask - " + hostAddress);
        private Duration leaseDuration;

        public LeaseRenewTask(Duration pLeaseDuration)
                throws HostNotRespondingException {
            try {
                /* initialize lease and schedule renew interval to 1/4 of lease time */
                leaseDuration = getNewLease(pLeaseDuration);
                // Timer.scheduleAtFixedRate rejects a zero period, so a zero lease is raised to
                // one second, giving a renewal every 250 ms.
                if (leaseDuration.equals(DurationFactory.ZERO_DURATION)) {
                    leaseDuration = DurationFactory.ONE_SECOND;
                }
                // Delay and period are both a quarter of the lease: a 30 second lease gives the
                // first renewal after 7500 ms and then one every 7500 ms.
                timer.scheduleAtFixedRate(this, leaseDuration.getSize(TimeUnit.MILLISECOND) * 1 / 4,
                                          leaseDuration.getSize(TimeUnit.MILLISECOND) * 1 / 4);
            }
            catch (NotImplementedException e) {
                // A host without lease support stops this task and its timer, and construction
                // continues without renewals.
                cancel();
                timer.cancel();
            }
            catch (TecsException e) {
                // Any other failure kills the sender and is rethrown as
                // HostNotRespondingException, so the outer constructor fails.
                timer.cancel();
                ctrlSender.kill();
                throw new HostNotRespondingException(e);
            }
        }

        @Override
        public void run() {
            // Runs on the timer thread and renews with the lease length obtained at construction,
            // not with the value renewLease returns.
            try {
                renewLease(this.leaseDuration);
            }
            catch (NotImplementedException e) {
                timer.cancel();
            }
            catch (TecsException e) {
                // Any other failure ends renewal and calls the outer exit, which also kills the
                // sender and notifies host-down listeners.
                timer.cancel();
                exit(hostAddress);
            }
        }

        /**
         * Cancels both the task and its timer; repeated calls are harmless, since TimerTask.cancel
         * and Timer.cancel tolerate being called again.
         */
        public void shutdown() {
            cancel();
            timer.cancel();
        }

    }


    /**
     * Connects to the host and starts lease renewal.
     *
     * @param clientResourceBundleAddress - The Client's machine address - to which the host is going to send back the unsolicited messages.
     * @param hostResourceBundleAddress         - The Host's machine address
     * @param connector            - Which connect to use
     * @param statusCodeSet        - The status code set passed to the control sender
     */
    public TecsTLSClient(ResourceBundle clientResourceBundleAddress, ResourceBundle hostResourceBundleAddress, Connector connector, StatusCodeSet statusCodeSet)
            throws InternalConnectorException, HostNotRespondingException {

        Validator.validateNonNull(clientResourceBundleAddress, "clientResourceBundleAddress");
        Validator.validateNonNull(hostResourceBundleAddress, "hostResourceBundleAddress");
        Validator.validateNonNull(connector, "connector");

        // A fresh UID per client instance, passed to the sender as its host id.
        String hostId = new UID().toString();
        Duration leaseDuration = DurationFactory.create(TLS_TIMEOUT, TimeUnit.SECOND);      // this is the TLS timeout


        this.hostAddress = connector.getAddressString(hostResourceBundleAddress);
        this.clientAddress = connector.getAddressString(clientResourceBundleAddress);
        this.mClientResourceBundle = clientResourceBundleAddress;

        // Keeps the requested lease at five seconds or more.
        if (leaseDuration.compareTo(LEASEMINIMUM) < 0) {
            /* don't make the lease shorter than the minimum */
            leaseDuration = LEASEMINIMUM;
        }

        // The sender must exist before the task below, because the task's constructor asks it for
        // a lease through getNewLease.
        this.ctrlSender = new OncRpcSslControlSender(InetResources.getAddress(hostResourceBundleAddress), hostId, statusCodeSet, leaseDuration);

        // Blocks on the first lease request; if this throws HostNotRespondingException, the sender
        // has already been killed.
        this.leaseRenewTask = new LeaseRenewTask(leaseDuration);
    }


    /**
     * get new lease duration from the server
     */
    public Duration getNewLease(final Duration duration)
            throws InternalConnectorException, ClosedConnectionException, NotImplementedException,
                   HostNotRespondingException, UnreachableClientException {


        // Once the history holds more than 50 entries, the oldest is dropped before each add,
        // which keeps the list bounded.
        synchronized (sentRunCommands) {
            if (sentRunCommands.size() > 50) {
                sentRunCommands.remove(0);
            }

            sentRunCommands.add(new String[] {new Long(System.currentTimeMillis()).toString(), "Get new lease"});
        }

        return ctrlSender.getNewLease(mClientResourceBundle, duration);
    }


    /**
     * renew lease duration from the server
     */
    public Duration renewLease(Duration duration)
            throws InternalConnectorException, ClosedConnectionException, NotImplementedException,
                   HostNotRespondingException, LeaseNotFoundException {

        synchronized (sentRunCommands) {
            if (sentRunCommands.size() > 50) {
                sentRunCommands.remove(0);
            }

            sentRunCommands.add(new String[] {new Long(System.currentTimeMillis()).toString(), "Renew lease"});
        }


        // Records the time since the previous renewal: a gap of 7500 ms gives index 7500 / 1000 =
        // 7. Gaps of 29 s or more land in 29, and a negative gap, as after a clock change, lands
        // in 0.
        long currentRenewLease = System.currentTimeMillis();

        long renewDiff = currentRenewLease - renewLeaseTime;

        int arrayIndex = (int)renewDiff / 1000; // Get the number of multiples of 1000 elapsed

        arrayIndex = Math.min(arrayIndex, 29);
        arrayIndex = Math.max(arrayIndex, 0);

        synchronized (renewWaitTimeBuckets) {
            renewWaitTimeBuckets[arrayIndex] += 1;
        }

        // Updated before the call to the sender, so a renewal that throws still counts as the
        // latest one.
        renewLeaseTime = currentRenewLease;

        // Timing covers only the sender call; a call taking 1200 ms counts in bucket 1, and a call
        // that throws records no round trip.
        long renewStartTime = System.currentTimeMillis();

        Duration dur = ctrlSender.renewLease(mClientResourceBundle, duration);

        long renewEndTime = System.currentTimeMillis();
        long renewRoundTripTime = renewEndTime - renewStartTime;

        arrayIndex = (int)renewRoundTripTime / 1000; // Get the number of multiples of 1000 elapsed

        arrayIndex = Math.min(arrayIndex, 29);
        arrayIndex = Math.max(arrayIndex, 0);

        synchronized (renewRoundTripTimeBuckets) {
            renewRoundTripTimeBuckets[arrayIndex] += 1;
        }

        return dur;
    }


    public Value[] runCommand(String name, Value[] args)
            throws InternalConnectorException, ClosedConnectionException, NotImplementedException,
                   HostNotRespondingException, RunCommandNotFoundException, ApplicationErrorException, ErrorNoRetryException, ErrorRetryException {

        synchronized (sentRunCommands) {
            if (sentRunCommands.size() > 50) {
                sentRunCommands.remove(0);
            }

            sentRunCommands.add(new String[] {new Long(System.currentTimeMillis()).toString(), name});
        }

        return ctrlSender.runCommand(name, args);
    }


    /**
     * Logs the history and the nonzero buckets, then stops renewal before closing the sender, so
     * the timer no longer renews over the connection being closed.
     */
    public void close() {

        LogFactory.getLog(getClass()).debug("Closing connection to " + hostAddress);

        synchronized (sentRunCommands) {
            LogFactory.getLog(getClass()).debug("Closing TECS TLS connection.  Last 50 run commands:");
            for (String[] runCommandLog : sentRunCommands) {
                // The stored millisecond string is parsed back into a Date for the log line,
                // followed by the raw value and the label.
                LogFactory.getLog(getClass()).debug(new Date(new Long(runCommandLog[0])) + ": " + runCommandLog[0] + ", " +
                                           runCommandLog[1]);
            }
        }

        synchronized (renewWaitTimeBuckets) {
            LogFactory.getLog(getClass()).debug("Renew Lease timing statistics (0 values omitted):");
            for (int i = 0; i < renewWaitTimeBuckets.length; i++) {
                if (renewWaitTimeBuckets[i] != 0) {
                    LogFactory.getLog(getClass()).debug(i + " second bucket: " + renewWaitTimeBuckets[i]);
                }
            }
        }

        synchronized (renewRoundTripTimeBuckets) {
            LogFactory.getLog(getClass()).debug("Renew Lease round trip timing statistics (0 values omitted):");
            for (int i = 0; i < renewRoundTripTimeBuckets.length; i++) {
                if (renewRoundTripTimeBuckets[i] != 0) {
                    LogFactory.getLog(getClass()).debug(i + " second bucket: " + renewRoundTripTimeBuckets[i]);
                }
            }
        }

        leaseRenewTask.shutdown();
        ctrlSender.close(mClientResourceBundle);
    }


    public void notifyHostDownListeners() {

        // Holds the Vector's lock while calling each listener's hostDown, so a listener being
        // added meanwhile waits until the notification ends.
        synchronized (hostDownListeners) {
            for (int i = 0; i < hostDownListeners.size(); i++) {
                ((HostDownListener)this.hostDownListeners.get(i)).hostDown(hostAddress);
            }
        }
    }


    public boolean isConnected() {
        return ctrlSender.isConnected();
    }


    /**
     * Stops lease renewal, kills the connection and notifies listeners that this host connection has been lost.
     */
    public synchronized void exit(String hostId) {

        // Synchronized, so calls from the timer thread and from other threads run one after
        // another.
        leaseRenewTask.shutdown();
        ctrlSender.kill();
        notifyHostDownListeners();
    }


    public void addHostDownListener(HostDownListener listener) {

        // Vector.add synchronizes on the same lock that notifyHostDownListeners holds.
        hostDownListeners.add(listener);
    }
}
