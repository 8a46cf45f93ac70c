/*
 * Declares the protocol-specific channel that carries a client's commands to the host, adding
 * registration, lease and connection calls to the inherited commands. TecsClient passes its status
 * receiver's address as each clientAddress, gets one lease through getNewLease, renews it at a
 * quarter of its length, and ends with close or, on failure, kill.
 */
package com.zalsalin.tecs;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.tecs.exception.ClosedConnectionException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.exception.UnreachableClientException;
import com.zalsalin.util.Duration;

import java.util.ResourceBundle;

/**
 * This is a protocol specific Interface  that hides the implementation. All ControlSenders must support these methods.
 * 
 * 
 */
public interface ControlSender extends TecsParamControlCmds, TecsRunControlCmds
{

    /**
     * Close this sender.
     * @param clientAddress The address of the client.
     */
    public void close(ResourceBundle clientAddress);

    /**
     * TecsClient sets this to the lease duration, not the connection timeout, just after creating
     * the sender.
     */
    public void setSocketTimeout(Duration duration);

    public void checkState() throws ClosedConnectionException;

    public boolean isConnected();

    public IdInfoValueStatus[] registerAndGet(ResourceBundle clientAddress, Id[] ids) throws ClosedConnectionException, UnreachableClientException, HostNotRespondingException, NotImplementedException,
            InternalConnectorException, LeaseNotFoundException;

    /**
     * Called from TecsClient's lease timer under the priority-10 lock; NotImplementedException
     * stops renewal, any other TecsException makes the client exit.
     */
    public Duration renewLease(ResourceBundle clientAddress, Duration duration) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException,
            LeaseNotFoundException;

    /**
     * TecsClient raises a zero result to one second before scheduling renewals.
     */
    public Duration getNewLease(ResourceBundle clientAddress, Duration duration) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException,
            UnreachableClientException;

    public IdStatus[] register(ResourceBundle clientAddress, Id[] ids) throws ClosedConnectionException, UnreachableClientException, HostNotRespondingException, NotImplementedException,
            InternalConnectorException, LeaseNotFoundException;

    public void unregister(ResourceBundle clientAddress) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException;

    public void unregister(ResourceBundle clientAddress, Id[] ids) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException;

    /**
     * Used instead of close when the connection failed or no status receiver could be made.
     */
    public void kill();

}
