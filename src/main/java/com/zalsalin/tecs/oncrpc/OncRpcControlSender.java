/*
 * Sends control requests to a remote host over an ONC RPC TCP client stub and turns the replies
 * into parameter types or exceptions. The constructor opens the stub with a millisecond socket
 * timeout. Each request method then converts its arguments with OncRpcParamConverter, invokes the
 * matching stub procedure, inspects the returned status code and converts the reply back, using
 * the shared StatusCodeSet to translate statuses. OncRpcException is mapped to
 * InternalConnectorException and IOException to HostNotRespondingException throughout. A single
 * closed flag, guarded by this object's monitor, is set once by kill or close; after that, every
 * method that calls checkState fails with ClosedConnectionException.
 */
package com.zalsalin.tecs.oncrpc;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.ControlSender;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ClosedConnectionException;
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
import com.zalsalin.util.UnsignedInt32;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ResourceBundle;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.OncRpcProtocols;
import org.apache.commons.logging.LogFactory;

/**
 * Description: Client side implementation of the control sender
 *  Features:
 * - Implements an ONCRPC client 
 * - Calls the appropriate stub functions depending on method call
 *
 */


class OncRpcControlSender implements ControlSender {

    /**
     * Handed to the converter so wire status codes become status objects, and used by runCommand
     * to look up a code it has no specific exception for.
     */
    private final StatusCodeSet statusCodeSet;

    /** Stub which connects to the Server and is used to send the control messages to the server */
    private final TECS_controlClient ctrlSenderStub;  // our stub

    /**
     * Set to true only by kill or close, always under the lock on this; nothing resets it, so a
     * closed sender cannot be reused and a new instance must be built.
     */
    private boolean closed = false;

    /**
     * Sent unchanged as the first argument of the register and registerAndGet procedures; the
     * other requests do not send it.
     */
    private final String hostid;

    /**
     * @param address address of the server
     * @param hostid
     * @param statusCodeSet
     * @param timeoutDuration timeout for ONCRPC socket communication
     * @throws InternalConnectorException 
     * @throws HostNotRespondingException 
     */
    public OncRpcControlSender(InetSocketAddress address, final String hostid, final StatusCodeSet statusCodeSet, final Duration timeoutDuration) throws InternalConnectorException, HostNotRespondingException {
        // Logged before the stub is created, so a failed connect leaves this line in the log
        // without the matching "Connected to" line.
        LogFactory.getLog(this.getClass()).info("Connecting to " + address);

        // Converts the Duration to milliseconds and casts it to int; for example, a 30-second
        // timeout gives 30000. The same value is used for the connect and for later calls.
        final int socketTimeout = (int) timeoutDuration.getSize(TimeUnit.MILLISECOND);
        try {
            // program 399950, version 1, protocol 6 (TCP)
            ctrlSenderStub =
                new TECS_controlClient(address.getAddress(), TECS_control.Control,
                                       TECS_control.TECS_HOST_VERSION_1, address
                                       .getPort(), OncRpcProtocols.ONCRPC_TCP, socketTimeout);
            // Sets the call timeout on the underlying client as well, so each later RPC on this
            // stub waits at most socketTimeout milliseconds for a reply.
            ctrlSenderStub.getClient().setTimeout(socketTimeout);

        } catch (IOException e) {
            // An I/O failure while connecting means the host could not be reached, so it is
            // reported as not responding rather than as an internal error.
            throw new HostNotRespondingException(e);
        } catch (OncRpcException e) {
            // Protocol-level failures raised by the RPC library while building the client are
            // reported as internal connector errors.
            throw new InternalConnectorException(e);
        }
        // The final fields are assigned only after the stub exists; if either catch fires, no
        // instance is created.
        this.hostid = hostid;

        this.statusCodeSet = statusCodeSet;
        LogFactory.getLog(this.getClass()).info("Connected to " + address);
    }

    /**
     * Sets the socket timeout for the socket connection
     * @param pSocketTimeout the socket timeout
     */
    public void setSocketTimeout(Duration pSocketTimeout) {
        //check if the stub is null
        if(ctrlSenderStub != null) {
            // Uses the same millisecond conversion and int cast as the constructor, and affects
            // only calls made after this point.
            ctrlSenderStub.getClient().setTimeout((int) pSocketTimeout.getSize(TimeUnit.MILLISECOND));
        }
    }

    /**
     * Returns info and status for each id. Only a not-implemented code in the first reply entry
     * raises an exception; every other code, including error codes, is passed back inside the
     * converted array.
     */
    public IdInfoStatus[] getInfo(Id[] ids) throws InternalConnectorException,  
    NotImplementedException, HostNotRespondingException, ClosedConnectionException {
        // Runs before any logging or network work, so a closed sender fails at once without
        // touching the socket.
        checkState();
        TECS_InfoStatusArray result = null;
        try {

            LogFactory.getLog(this.getClass()).debug("Getting Info for ids");
            for (int i = 0; i < ids.length; ++i) {
                LogFactory.getLog(this.getClass()).debug(ids[i]);
            }

            TECS_StringArray args = OncRpcParamConverter.getInstance().convert(ids);

            result = ctrlSenderStub.TECS_GET_INFO_1(args);
            // Entry 0 alone decides whether the whole call counts as not implemented. An empty
            // reply or a null first entry skips the check and goes straight to conversion.
            if (result.value.length > 0 && result.value[0] != null) {
                switch (result.value[0].status.statusCode) {
                case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                    throw new NotImplementedException();
                }
            }
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
        // Reached only when no exception was thrown, so result has been assigned by the stub call
        // at this point.
        return OncRpcParamConverter.getInstance().convert(result, statusCodeSet);
    }

    
    /**
     * Asks the host for a lease on behalf of the status receiver address and sends the requested
     * length in seconds. It returns the length from the reply, not the length that was requested.
     */
    public Duration getNewLease(ResourceBundle statusReceiverAddress, Duration duration) throws ClosedConnectionException, NotImplementedException, HostNotRespondingException, InternalConnectorException, UnreachableClientException {
        checkState();
        TECS_LeaseCommandReturnValue retValue;
        try {
        	
            // The message string is built on every call, whether or not debug logging is enabled.
            LogFactory.getLog(this.getClass()).debug("OncRpcControlSender - TECS_GET_NEW_LEASE_1 for " + OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress) + " to " + ctrlSenderStub.getClient().getHost().toString() + " duration " + duration.getSize(TimeUnit.SECOND));  
            // The requested Duration is converted to seconds and cast to int before it is sent.
            retValue = ctrlSenderStub.TECS_GET_NEW_LEASE_1(OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress), (int) duration.getSize(TimeUnit.SECOND));
            // A status code that is not listed here falls through to the return below, so the call
            // is then treated as a granted lease.
            switch (retValue.statusCode) {
            //TECS_STATUS_UNREACHABLE_CLIENT:
            case TECS_StatusCode.TECS_ERR_UNREACHABLE_CLIENT:
                throw new UnreachableClientException();
                //TECS_STATUS_NOT_IMPLEMENTED:
            case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                throw new NotImplementedException();
                //TECS_STATUS_MAXIMUM_NUM_CONNECTIONS_REACHED:
            case TECS_StatusCode.TECS_ERR_ERROR_NO_RETRY:
                // The no-retry error code is reported as a maximum-connections condition, wrapped
                // inside InternalConnectorException rather than thrown directly.
                throw new InternalConnectorException(new MaximumNumConnectionsReachedException());
            }
            LogFactory.getLog(this.getClass()).debug("Got a lease for " + retValue.leaseDuration);
            // The granted length is read through UnsignedInt32 and turned into a Duration measured
            // in seconds.
            return DurationFactory.create(new UnsignedInt32(retValue.leaseDuration).longValue(), TimeUnit.SECOND);
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
    }

    /**
     * Fetches the command names the host offers. No status code is inspected, and the reply array
     * is converted straight to strings.
     */
    public String[] getRunCommands() throws InternalConnectorException, HostNotRespondingException {
        TECS_StringArray result = null;
        try {
            result = ctrlSenderStub.TECS_GET_RUN_COMMANDS_1();
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
        return OncRpcParamConverter.getInstance().convert(result);
    }

    /**
     * Writes new values and returns one status per id. Any status other than not implemented is
     * returned to the caller rather than thrown.
     */
    public IdStatus[] setValues(IdValue[] newValues) throws InternalConnectorException,  ClosedConnectionException, NotImplementedException, HostNotRespondingException {
        checkState();
        TECS_IdValuePairArray tecsIdValueArray = OncRpcParamConverter.getInstance().convert(newValues);
        TECS_IdStatusArray result;
        try {
            LogFactory.getLog(this.getClass()).debug("Setting Values for these id values");
            for (int i = 0; i < newValues.length; ++i) {
                LogFactory.getLog(this.getClass()).debug(newValues[i]);
            }


            result = ctrlSenderStub.TECS_SET_VALUES_1(tecsIdValueArray);



            // The entries of this reply hold statusCode directly, while the entries in getInfo,
            // getValues and addValues nest it under a status field.
            if (result.value.length > 0 && result.value[0] != null) {
                switch (result.value[0].statusCode) {
                case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                    throw new NotImplementedException();
                }
            }
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
        return OncRpcParamConverter.getInstance().convert(result, statusCodeSet);
    }

    /**
     * Reads the current values for the ids. Unlike the other list requests, it does not log each
     * id.
     */
    public IdValueStatus[] getValues(Id[] ids) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException {
        checkState();
        TECS_StringArray tecsStringArray = OncRpcParamConverter.getInstance().convert(ids);
        TECS_ValueStatusArray result;
        try {
            LogFactory.getLog(this.getClass()).debug("Getting Values for these ids");

            result = ctrlSenderStub.TECS_GET_VALUES_1(tecsStringArray);
            if (result.value.length > 0 && result.value[0] != null) {
                switch (result.value[0].status.statusCode) {
                case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                    throw new NotImplementedException();
                }
            }
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
        return OncRpcParamConverter.getInstance().convert(result, statusCodeSet);
    }

    /**
     * Sends id/value pairs to the add-elements procedure and returns info, value and status for
     * each entry in the reply. Only a not-implemented code in entry 0 is thrown.
     */
    public IdInfoValueStatus[] addValues(IdValue[] idValues) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException {
        checkState();
        TECS_IdValuePairArray tecsIdValuePairArray = OncRpcParamConverter.getInstance().convert(idValues);
        TECS_InfoValuePairStatusArray result;
        try {
            LogFactory.getLog(this.getClass()).debug("OncRpcControlSender adding these values ");
            for (int i = 0; i < idValues.length; ++i) {
                LogFactory.getLog(this.getClass()).debug(idValues[i]);
            }
            result = ctrlSenderStub.TECS_ADD_ELEMENTS_1(tecsIdValuePairArray);
            if (result.value.length > 0 && result.value[0] != null) {
                switch (result.value[0].status.statusCode) {
                case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                    throw new NotImplementedException();
                }
            }
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
        return OncRpcParamConverter.getInstance().convert(result, statusCodeSet);
    }


   
    /**
     * Drops the connection without telling the host, unlike close. The flag is set inside the lock
     * and the socket is closed outside it, so when kill and close race, only one of them tears
     * down the stub.
     */
    public void kill() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        try {
            LogFactory.getLog(this.getClass()).debug("Killing");
            // Errors the RPC library raises while closing are swallowed, so kill never throws.
            ctrlSenderStub.close();
            LogFactory.getLog(this.getClass()).debug("Killed");
        } catch (OncRpcException e) {
            // do not throw any exception
        }
    }

    /**
     * Tells the host to close the session for the given status receiver address, then closes the
     * local client in finally. The socket is therefore released even when the remote call fails.
     */
    public void close(ResourceBundle statusReceiverAddress) {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        try {
            LogFactory.getLog(this.getClass()).debug("close");
            // Failures of this remote call are ignored on purpose; the finally block still runs.
            ctrlSenderStub.TECS_CLOSE_1(OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress));
        } catch (OncRpcException e) {
            // do not throw any exception
        } catch (IOException e) {
            // do not throw any exception
        } finally {
            // close client
            try {
              // Runs whether the close procedure succeeded or not; a failure here is only logged.
              ctrlSenderStub.close();  
              LogFactory.getLog(this.getClass()).debug("Closed socket to " + OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress));
            } catch (OncRpcException e) {
                LogFactory.getLog(this.getClass()).error("could not close the socket", e);
            }
              
        }        
    }

    /**
     * Deletes the parameters with the given ids and returns a status for each. As in setValues,
     * the entries carry statusCode directly.
     */
    public IdStatus[] deleteParameters(Id[] ids) throws ClosedConnectionException, InternalConnectorException, NotImplementedException, HostNotRespondingException {
        checkState();
        TECS_StringArray tecsStringArray = OncRpcParamConverter.getInstance().convert(ids);
        TECS_IdStatusArray result = null;
        try {
            LogFactory.getLog(this.getClass()).debug("Deleting Parameters with these ids:");
            for (int i = 0; i < ids.length; ++i) {
                LogFactory.getLog(this.getClass()).debug(ids[i]);
            }
            result = ctrlSenderStub.TECS_DELETE_ELEMENTS_1(tecsStringArray);
            if (result.value.length > 0 && result.value[0] != null) {
                switch (result.value[0].statusCode) {
                //TECS_STATUS_NOT_IMPLEMENTED:
                case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                    throw new NotImplementedException();
                }
            }
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
        return OncRpcParamConverter.getInstance().convert(result, statusCodeSet);
    }

    /**
     * Registers the status receiver address for the given ids and sends hostid with the request.
     * The first reply entry can raise an unreachable-client, not-implemented or lease-not-found
     * exception. getNewLease and renewLease are the calls in this class that obtain and extend
     * leases.
     */
    public IdStatus[] register(ResourceBundle statusReceiverAddress, Id[] ids) throws InternalConnectorException, UnreachableClientException, NotImplementedException, HostNotRespondingException, ClosedConnectionException, LeaseNotFoundException {
        checkState();
        TECS_StringArray tecsStringArray = OncRpcParamConverter.getInstance().convert(ids);
        TECS_IdStatusArray result = null;
        try {
            LogFactory.getLog(this.getClass()).debug("OncRpcControlSender - TECS_REGISTER_1 for these ids");
            for (int i = 0; i < ids.length; ++i) {
                LogFactory.getLog(this.getClass()).debug(ids[i]);
            }


            result = ctrlSenderStub.TECS_REGISTER_1(hostid, OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress), tecsStringArray);


            // Codes other than the three listed stay in the returned statuses and are not thrown.
            if (result.value.length > 0 && result.value[0] != null) {
                switch (result.value[0].statusCode) {
                case TECS_StatusCode.TECS_ERR_UNREACHABLE_CLIENT:
                    throw new UnreachableClientException();
                case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                    throw new NotImplementedException();
                case TECS_StatusCode.TECS_ERR_LEASE_NOT_FOUND:
                    throw new LeaseNotFoundException();
                }
            }
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
        return OncRpcParamConverter.getInstance().convert(result, statusCodeSet);
    }

    /**
     * Works like register but calls the combined procedure, whose reply also carries info and
     * values. The status code therefore sits under each entry's status field.
     */
    public IdInfoValueStatus[] registerAndGet(ResourceBundle statusReceiverAddress, Id[] ids) throws UnreachableClientException, HostNotRespondingException, NotImplementedException, InternalConnectorException, ClosedConnectionException, LeaseNotFoundException {
        checkState();
        TECS_StringArray tecsStringArray = OncRpcParamConverter.getInstance().convert(ids);
        TECS_InfoValuePairStatusArray result = null;
        try {
            LogFactory.getLog(this.getClass()).debug("OncRpcControlSender - TECS_REGISTER_AND_GET_1 these ids");
            for (int i = 0; i < ids.length; ++i) {
                LogFactory.getLog(this.getClass()).debug(ids[i]);
            }


            result = ctrlSenderStub.TECS_REGISTER_AND_GET_1(hostid, OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress), tecsStringArray);
            if (result.value.length > 0 && result.value[0] != null) {
                switch (result.value[0].status.statusCode) {
                case TECS_StatusCode.TECS_ERR_UNREACHABLE_CLIENT:
                    throw new UnreachableClientException();
                case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                    throw new NotImplementedException();
                case TECS_StatusCode.TECS_ERR_LEASE_NOT_FOUND:
                    throw new LeaseNotFoundException();
                }
            }


        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
        return OncRpcParamConverter.getInstance().convert(result, statusCodeSet);
    }

    /**
     * Extends an existing lease for the client address. The duration is sent in seconds cast to
     * int, and the reply's lease length is returned. Codes other than not implemented and lease
     * not found count as success.
     */
    public Duration renewLease(ResourceBundle clientAddress, Duration duration) throws InternalConnectorException, NotImplementedException, HostNotRespondingException, LeaseNotFoundException, ClosedConnectionException {
        checkState();
        TECS_LeaseCommandReturnValue retValue;
        try {
            LogFactory.getLog(this.getClass()).debug("OncRpcControlSender - TECS_RENEW_LEASE_1 for " + OncRpcEthernetConnector.getInstance().getAddressString(clientAddress) + " to " + ctrlSenderStub.getClient().getHost().toString() + " duration " + duration.getSize(TimeUnit.SECOND));  
            retValue = ctrlSenderStub.TECS_RENEW_LEASE_1(OncRpcEthernetConnector.getInstance().getAddressString(clientAddress), (int) duration.getSize(TimeUnit.SECOND));
            switch (retValue.statusCode) {
            case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                throw new NotImplementedException();
            case TECS_StatusCode.TECS_ERR_LEASE_NOT_FOUND:
                throw new LeaseNotFoundException();
            } 
            
        
        	// Uses the same UnsignedInt32 and seconds conversion as getNewLease.
        	return DurationFactory.create(new UnsignedInt32(retValue.leaseDuration).longValue(), TimeUnit.SECOND);
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
    }


    /**
     * Unlike the other requests, the reply status is checked exhaustively. The OK code continues,
     * each listed code maps to its own exception, and any other code is looked up in statusCodeSet
     * and carried by ApplicationErrorException.
     */
    public Value[] runCommand(String name, Value[] arguments) throws ErrorRetryException, ErrorNoRetryException, NotImplementedException, HostNotRespondingException, RunCommandNotFoundException, ApplicationErrorException, ClosedConnectionException, InternalConnectorException {
        checkState();
        TECS_RunCommandReturnValue result;
        try {
            TECS_ValueArray tecsArgs = OncRpcParamConverter.getInstance().convert(arguments);
            result = ctrlSenderStub.TECS_RUN_COMMAND_1(name, tecsArgs);
            switch (result.statusCode) {
            //TECS_STATUS_ILLEGAL_ACCESS:
            case TECS_StatusCode.TECS_ERR_ILLEGAL_ARGUMENTS:
                // The illegal-arguments code becomes an unchecked IllegalArgumentException. The
                // catch blocks below do not wrap it, so it reaches the caller as is.
                throw new IllegalArgumentException();
                //TECS_STATUS_RUN_COMMAND_NOT_FOUND:
            case TECS_StatusCode.TECS_ERR_RUN_COMMAND_NOT_FOUND:
                throw new RunCommandNotFoundException(name);
                //TECS_STATUS_NOT_IMPLEMENTED:
            case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                throw new NotImplementedException();
                //TECS_STATUS_ERROR_RETRY:
            case TECS_StatusCode.TECS_ERR_ERROR_RETRY:
                throw new ErrorRetryException();
                //TECS_STATUS_ERROR_NO_RETRY:
            case TECS_StatusCode.TECS_ERR_ERROR_NO_RETRY:
                throw new ErrorNoRetryException();
            case TECS_StatusCode.TECS_OK:
                //TECS_STATUS_OK, so do nothing
                break;
            default:
                // Any code without a case above, such as an application-defined error code, lands
                // here. Its status is taken from statusCodeSet.
                throw new ApplicationErrorException(statusCodeSet.get(result.statusCode));
            }
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
        // Reached only after the OK case, so the returned values come from a successful reply.
        return OncRpcParamConverter.getInstance().convert(result.values);
    }

    /**
     * Delegates to the overload with a one-element id array holding "*". The overload calls
     * checkState again.
     */
    public void unregister(ResourceBundle statusReceiverAddress) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException {
        checkState();
        unregister(statusReceiverAddress,new Id[]{new Id("*")});
    }
    /**
     * The reply here is a bare int status rather than an array. Only the not-implemented code
     * raises; every other value is discarded.
     */
    public void unregister(ResourceBundle statusReceiverAddress, Id[] ids) throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException {
        checkState();
        TECS_StringArray tecsStringArray = OncRpcParamConverter.getInstance().convert(ids);
        int result = 0;
        try {
            LogFactory.getLog(this.getClass()).debug("Unregister");
            result = ctrlSenderStub.TECS_UNREGISTER_1(OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress), tecsStringArray);
            switch (result) {
            case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
                //TECS_STATUS_NOT_IMPLEMENTED:
                throw new NotImplementedException();
            }
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new HostNotRespondingException(e);
        }
    }

    /**
     * Checks if the connection is closed or not
     * @throws ClosedConnectionException
     */
    synchronized public void checkState() throws ClosedConnectionException {
        // The lock covers only this check, not the request that follows it. A close on another
        // thread can still complete between the check and the stub call.
        if (closed) {
            throw new ClosedConnectionException();
        }
    }

    /**
     * Synchronized like checkState, so the value of closed written by kill or close on another
     * thread is seen here.
     */
    synchronized public boolean isConnected() {
        return !closed;
    }
}
