package com.zalsalin.tecs;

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
import com.zalsalin.parameter.ParameterSet;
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
import com.zalsalin.util.Duration;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.TimeUnit;
import com.zalsalin.util.Validator;

import java.rmi.server.UID;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.LogFactory;

/**
 * This class provides a client the ability to access and use a remote parameter set.  The remote parameter set is made available to the client via the local parameter view.  The client interacts with the local parameter view as if it was the actual parameter set.  Some of the methods that operate on the parameter view are either null operations or marked invalid because a parameter view only allows reads and not writes.
 * 
 * 
 */
public class TecsClient implements TecsClientCommands
{
    // ctrlSender is responsible for sending commands to the server
    private final ControlSender ctrlSender;

    // stsReceiver is responsible for receiving commands from the server
    private StatusReceiver stsReceiver;

    /**
     * Created in the constructor after the status receiver is alive, because the lease request
     * sends the receiver's address.
     */
    private final LeaseRenewTask leaseRenewTask;

    private String hostAddress;

    /**
     * Vector shares one monitor for add and for the synchronized block in notifyHostDownListeners,
     * so adding a listener waits while a notification runs.
     */
    private final Vector hostDownListeners = new Vector();

    private final ParameterSet parameterSet;

    private final TecsParameterView tecsParameterView;

    /**
     * requiredLock is held by every call that goes through lockFair. lowPriorityLock is taken
     * first by any priority other than 10. Lease renewal (10) therefore waits behind at most one
     * run command, not the whole queue. Both are fair, so waiters go in arrival order.
     */
    Semaphore requiredLock = new Semaphore(1, true);
    Semaphore lowPriorityLock = new Semaphore(1, true);

    /**
     * Requested leases shorter than this are raised to it before use.
     */
    private static final Duration LEASEMINIMUM = DurationFactory.create(5, TimeUnit.SECOND);

    private class LeaseRenewTask extends TimerTask
    {
        private Duration leaseDuration;
        /**
         * Uses hostAddress, so this task must be built after the constructor sets it.
         * Timer(String) starts a non-daemon thread, which keeps running until cancelled.
         */
        private final Timer timer = new Timer("LeaseRenewTask - " + hostAddress);

        public LeaseRenewTask(Duration pLeaseDuration) throws HostNotRespondingException
        {
            try
            {
                // Get the Host's suggested lease time.
                leaseDuration = TecsClient.this.getNewLease(pLeaseDuration);

                // Make sure we don't get a zero lease duration.
                if (leaseDuration.equals(DurationFactory.ZERO_DURATION)) leaseDuration = DurationFactory.ONE_SECOND;

                // Set the timer lease here to the given lease duration divided by 4.
                timer.scheduleAtFixedRate(this, leaseDuration.getSize(TimeUnit.MILLISECOND) * 1 / 4, leaseDuration.getSize(TimeUnit.MILLISECOND) * 1 / 4);

            }
            catch (NotImplementedException e)
            {
                // Quit gracefully if leases are not implemented. The requested duration then
                // bounds the waits in lockFair.
                leaseDuration = pLeaseDuration;
                this.cancel();
                timer.cancel();
            }
            catch (TecsException e)
            {
                // If there is a connection exception, then kill the client.
                this.timer.cancel();
                // The constructor fails with this exception, so close is never reachable. The
                // receiver and sender are stopped here instead.
                stsReceiver.shutdown();
                ctrlSender.kill();
                throw new HostNotRespondingException(e);
            }
        }

        public void run()
        {
            try
            {
                // Asks for the duration the host granted at creation each time, not the caller's
                // original request.
                renewLease(leaseDuration);
            }
            catch (NotImplementedException e)
            {
                // Quit gracefully if leases are not implemented.
                this.timer.cancel();
            }
            catch (TecsException e)
            {
                // If there's a problem, we really need to get out now....
                timer.cancel();
                // Runs on the timer thread and notifies host-down listeners there.
                exit(hostAddress);
            }
        }

        public void shutdown()
        {
            // cancel() stops this task, and timer.cancel() ends the timer thread; both are needed
            // to stop further renewals.
            cancel();
            timer.cancel();
        }
    }

    /**
     * Constructor initializes Client with the given parameters and starts auto lease-renewing thread.
     * @param clientResourceBundleAddress The resource bundle that specifies the client address.
     * @param hostResourceBundleAddress The connection specific ResourceBundle.
     * @param connector The connector to use.
     * @param leaseDuration How long to maintain a lease.
     * @param mode The valid caching modes.
     * @throws HostNotRespondingException 
     * @throws InternalConnectorException 
     */
    public TecsClient(ResourceBundle clientResourceBundleAddress, ResourceBundle hostResourceBundleAddress, Connector connector, Duration leaseDuration, CachingMode mode, StatusCodeSet statusCodeSet)
            throws InternalConnectorException, HostNotRespondingException
    {
        this(clientResourceBundleAddress, hostResourceBundleAddress, connector, leaseDuration, leaseDuration, mode, statusCodeSet);
    }

    /**
     * Constructor initializes Client with the given parameters and starts auto lease-renewing thread.
     * @param clientResourceBundleAddress The resource bundle that specifies the client address.
     * @param hostResourceBundleAddress The connection specific ResourceBundle.
     * @param connector The connector to use.
     * @param leaseDuration How long to maintain a lease.
     * @param connectionSocketTimeout How long to wait for a connection.
     * @param mode The valid caching modes.
     * @throws HostNotRespondingException 
     * @throws InternalConnectorException 
     */
    public TecsClient(ResourceBundle clientResourceBundleAddress, ResourceBundle hostResourceBundleAddress, Connector connector, Duration leaseDuration, Duration connectionSocketTimeout, CachingMode mode,
            StatusCodeSet statusCodeSet) throws InternalConnectorException, HostNotRespondingException
    {
        // connectionSocketTimeout is not checked and is passed to the connector as given.
        Validator.validateNonNull(clientResourceBundleAddress, "clientResourceBundleAddress");
        Validator.validateNonNull(hostResourceBundleAddress, "hostResourceBundleAddress");
        Validator.validateNonNull(connector, "connector");
        Validator.validateNonNull(leaseDuration, "leaseDuration");
        Validator.validateNonNull(mode, "CachingMode");
        Validator.validateNonNull(statusCodeSet, "statusCodeSet");

        // Generate a new UID for this host and client instance
        final String hostId = new UID().toString();

        // isNull is a Duration state separate from a Java null reference.
        if (leaseDuration.isNull())
        {
            throw new IllegalArgumentException("null lease duration");
        }

        // Gets the address string of the host.
        hostAddress = connector.getAddressString(hostResourceBundleAddress);

        // Example: a 2 s request becomes 5 s, and this raised value is also used as the socket
        // timeout below.
        if (leaseDuration.compareTo(LEASEMINIMUM) < 0)
        {
            leaseDuration = LEASEMINIMUM;
        }

        // Create a control sender (to send control messages to the server)
        ctrlSender = connector.getControlSender(hostResourceBundleAddress, hostId, statusCodeSet, connectionSocketTimeout);

        // After connecting, each call may wait up to one lease before timing out.
        ctrlSender.setSocketTimeout(leaseDuration);

        // Create a status receiver for this client; without one the control sender is killed.
        try
        {
            stsReceiver = connector.getStatusReceiver(clientResourceBundleAddress, hostId, this);
        }
        catch (InternalConnectorException e)
        {
            ctrlSender.kill();
            throw e;
        }
        // The receiver must be running and alive before the lease request, since getNewLease sends
        // stsReceiver.getAddress() to the host.
        Thread t = new Thread(stsReceiver, "StatusReceiver " + hostAddress);
        t.start();
        stsReceiver.waitTilAlive();

        // Lease timing is the granted lease divided by 4 for both delay and period. Example: a 20
        // s lease renews every 5000 ms, and the one-second floor gives 250 ms.
        leaseRenewTask = new LeaseRenewTask(leaseDuration); // automatic lease renewing

        tecsParameterView = new TecsParameterView(this);

        parameterSet = new ExternalParameterSet(tecsParameterView, mode);
    }

    /**
     * @see ParameterView.getInfo(Id[])
     * @param ids
     * @see ParameterView.getInfo(Id[])
     * @throws HostNotRespondingException 
     * @throws NotImplementedException 
     * @throws ClosedConnectionException 
     * @throws InternalConnectorException 
     */
    public IdInfoStatus[] getInfo(Id[] ids) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        return ctrlSender.getInfo(ids);
    }

    /**
     * Gets this client's suggested lease time from the Tecs Host using the getNewLease() method on a control sender.
     * @see ControlSender.getNewLease(ResourceBundle, Duration)
     */
    public Duration getNewLease(Duration duration) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException, UnreachableClientException
    {
        // Sends the receiver's address so the host knows where to deliver status for this lease.
        return ctrlSender.getNewLease(stsReceiver.getAddress(), duration);
    }

    /**
     * @see ParameterSet
     * @return
     * @see ParameterSet
     */
    public ParameterSet getParameterSet()
    {
        return parameterSet;
    }

    public String[] getRunCommands() throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        return ctrlSender.getRunCommands();
    }

    public IdStatus[] setValues(IdValue[] values) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        return ctrlSender.setValues(values);
    }

    /**
     * @param ids Array of Id to get values from.
     * @return IdValueStatus[] of id-value pairs.
     */
    public IdValueStatus[] getValues(Id[] ids) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        return ctrlSender.getValues(ids);
    }

    public void addHostDownListener(HostDownListener listener)
    {
        hostDownListeners.add(listener);
    }

    public IdInfoValueStatus[] addValues(IdValue[] idValuePairs) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        return ctrlSender.addValues(idValuePairs);
    }

    /**
     * Closes the client and connection to the Tecs Host.
     */
    public void close()
    {
        LogFactory.getLog(this.getClass()).debug("Closing connection to " + hostAddress);

        // Shutdown the lease timer.
        leaseRenewTask.shutdown();

        // Unregister the client (if we can) and kill the StatusReceiver & ControlSender talking with this host.
        try
        {
            // Gives the host the receiver address so it can drop this client.
            // InternalConnectorException is ignored so the receiver is still shut down.
            ctrlSender.close(stsReceiver.getAddress());
        }
        catch (InternalConnectorException e)
        {
            // Ignore the exception....
        }

        stsReceiver.shutdown();
    }

    public void notifyHostDownListeners()
    {
        synchronized (hostDownListeners)
        {
            // Listeners run on the caller's thread while the Vector's monitor is held.
            for (int i = 0; i < hostDownListeners.size(); i++)
            {
                ((HostDownListener) hostDownListeners.get(i)).hostDown(hostAddress);
            }
        }
    }

    public IdStatus[] deleteParameters(Id[] ids) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        return ctrlSender.deleteParameters(ids);
    }

    public void elementsAdded(String hostid, IdInfoValue[] idInfoValues)
    {
        // Notify the client ParameterView that new elements have been added.
        tecsParameterView.elementsAdded(hostid, idInfoValues);

    }

    public IdStatus[] register(Id[] ids) throws ClosedConnectionException, UnreachableClientException, HostNotRespondingException, NotImplementedException, InternalConnectorException,
            LeaseNotFoundException
    {
        return ctrlSender.register(stsReceiver.getAddress(), ids);
    }

    public IdInfoValueStatus[] registerAndGet(Id[] ids) throws ClosedConnectionException, UnreachableClientException, HostNotRespondingException, NotImplementedException, InternalConnectorException,
            LeaseNotFoundException
    {
        return ctrlSender.registerAndGet(stsReceiver.getAddress(), ids);
    }

    public Duration renewLease(Duration duration) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException, LeaseNotFoundException
    {
        // Priority 10 skips lowPriorityLock, so renewal only competes for requiredLock and cannot
        // be starved by queued run commands.
        lockFair(10);
        try
        {
            return ctrlSender.renewLease(stsReceiver.getAddress(), duration);
        }
        finally
        {
            unlockFair(10);
        }
    }

    public Value[] runCommand(String name, Value[] arguments) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException,
            RunCommandNotFoundException, ApplicationErrorException, ErrorNoRetryException, ErrorRetryException
    {
     	// Priority 5 must pass lowPriorityLock before requiredLock. Only one run command at a time
     	// can contend with a renewal.
     	lockFair(5);
    	try
        {
            return ctrlSender.runCommand(name, arguments);
        }
    	finally
        {
            unlockFair(5);
        }
    }

    public void unregister() throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        ctrlSender.unregister(stsReceiver.getAddress());
    }

    public void unregister(Id[] ids) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        ctrlSender.unregister(stsReceiver.getAddress(), ids);
    }

    public void elementsDeleted(String hostid, Id[] ids)
    {
        // Notify the client ParameterView that new elements have been deleted.
        tecsParameterView.elementsDeleted(hostid, ids);
    }

    public void updateInfo(String hostid, IdInfo[] idInfos)
    {
        tecsParameterView.updateInfo(hostid, idInfos);
    }

    public void updateValues(String hostId, IdValue[] newValues)
    {
        tecsParameterView.updateValues(hostId, newValues);
    }

    /**
     * Just checks to see if the ControlSender is connected by checking the ControlSender's connection.
     * @see ControlSender.isConnected()
     * @return True if connected, otherwise False.
     */
    public boolean isConnected()
    {
        return ctrlSender.isConnected();
    }

    /**
     * The hostId argument is not used, and listeners get this client's hostAddress. Synchronized,
     * so overlapping calls run one after another.
     */
    public synchronized void exit(final String hostId)
    {
        leaseRenewTask.shutdown();
        stsReceiver.shutdown();
        ctrlSender.kill();
        notifyHostDownListeners();
    }

    //use same lock for priority 0-5, but a separate lock for priority 10
    private void lockFair(int priority) throws InternalConnectorException
    {
        // Tracks whether lowPriorityLock must be given back on the failure paths.
        boolean hasLowPriorityLock = false;
        try
        {
            if (priority != 10)
            {
                lowPriorityLock.acquire();
                hasLowPriorityLock = true;
            }
            // The wait is bounded by the granted lease. Example: with a 20 s lease, a caller gives
            // up after 20000 ms with InternalConnectorException.
            if (!requiredLock.tryAcquire(leaseRenewTask.leaseDuration.getSize(TimeUnit.MILLISECOND), java.util.concurrent.TimeUnit.MILLISECONDS))
            {
                if (hasLowPriorityLock) lowPriorityLock.release();
                throw new InternalConnectorException(new TimeoutException("Tecs Client call ran longer than the lease duration"));
            }
        }
        catch (InterruptedException e)
        {
            // The call does not go on without the lock.
            if (hasLowPriorityLock) lowPriorityLock.release();
            LogFactory.getLog(this.getClass()).error(e);
            throw new InternalConnectorException(e);
        }
    }

    /**
     * Must be called with the same priority given to lockFair, or lowPriorityLock is released
     * without having been taken.
     */
    private void unlockFair(int priority)
    {
        // in both priority cases, requiredLock is set
        requiredLock.release();
        if (priority != 10)
        {
            lowPriorityLock.release();
        }

    }

}
