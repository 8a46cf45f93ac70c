/*
 * Wraps an SSL ONC RPC client stub for the TECS control program and turns each remote call's
 * status code or transport failure into the connector's exceptions. The constructor connects and
 * sets the call timeout. getNewLease, renewLease and runCommand then call the stub, each first
 * passing checkState. The state they share is the closed flag, guarded by this object's monitor:
 * kill or close sets it once and closes the stub, after which checkState throws
 * ClosedConnectionException.
 */
package com.zalsalin.tecs.oncrpc;

import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.Value;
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
import org.apache.commons.logging.LogFactory;

public class OncRpcSslControlSender
	{
		/**
		 * Maps the status codes that runCommand has no case for to the value carried by
		 * ApplicationErrorException.
		 */
		private final StatusCodeSet statusCodeSet;
		private final String hostid;
		/**
		 * Final, so a failed connection in the constructor leaves no instance behind; every remote
		 * call goes through this stub.
		 */
		private final TECS_controlClient ctrlSenderStub;
		/**
		 * Read and written only under this object's monitor; once true it never returns to false.
		 */
		private boolean closed = false;
		
		
		    public OncRpcSslControlSender(final InetSocketAddress address, final String hostid, StatusCodeSet statusCodeSet, Duration timeoutDuration) throws InternalConnectorException, HostNotRespondingException
			{
				LogFactory.getLog(getClass()).info("Connecting to " + address);

				try
				{
					// program 399950, version 1
					ctrlSenderStub = address.getPort()==0
						? new TECS_controlClient(new OncRpcSslClient(address.getAddress(), TECS_control.Control, TECS_control.TECS_HOST_VERSION_1, 0))
						: new TECS_controlClient(new OncRpcSslClient(address.getAddress(), TECS_control.Control, TECS_control.TECS_HOST_VERSION_1, address.getPort()));
					// The timeout is cast to int milliseconds, so 30 seconds becomes 30000; a
					// duration too large for an int keeps only its low 32 bits.
					ctrlSenderStub.getClient().setTimeout((int)timeoutDuration.getSize(TimeUnit.MILLISECOND));
				}
				catch (IOException e)
				{
					// A failure to open the connection is reported as the host not answering,
					// while an ONC RPC error below is reported as internal.
					throw new HostNotRespondingException(e);
				}
				catch (OncRpcException e)
				{
					throw new InternalConnectorException(e);
				}
				
				this.hostid = hostid;
				this.statusCodeSet = statusCodeSet;
				
				LogFactory.getLog(getClass()).info("Connected to " + address);
			}
		    /**
		     * Requests a lease for the status receiver described by the bundle; the receiver's
		     * address string is sent to the host together with the duration in whole seconds.
		     */
		    public Duration getNewLease(ResourceBundle statusReceiverAddress, Duration duration)
		    throws ClosedConnectionException, NotImplementedException, HostNotRespondingException, InternalConnectorException, UnreachableClientException
			{
				checkState();
				try
				{
					LogFactory.getLog(getClass()).debug("OncRpcControlSender - TECS_GET_NEW_LEASE_1 for "+OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress)+" to " + ctrlSenderStub.getClient().getHost().toString()+" duration "+duration.getSize(TimeUnit.SECOND));
				
					// The requested duration travels as an int count of seconds, e.g. 90 for a 90
					// second lease.
					TECS_LeaseCommandReturnValue retValue = ctrlSenderStub.TECS_GET_NEW_LEASE_1(OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress), (int)duration.getSize(TimeUnit.SECOND));
					
					switch (retValue.statusCode)
					{
						case TECS_StatusCode.TECS_ERR_UNREACHABLE_CLIENT:
							throw new UnreachableClientException();
						case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
							throw new NotImplementedException();
						case TECS_StatusCode.TECS_ERR_ERROR_NO_RETRY:
							// A no-retry error from the host is reported as the maximum number of
							// connections being reached, wrapped so it fits the declared
							// exceptions.
							throw new InternalConnectorException(new MaximumNumConnectionsReachedException());
						// Any other status, including success, is taken as a granted lease.
						default:
							LogFactory.getLog(getClass()).debug("Got a lease for "+retValue.leaseDuration);
							// leaseDuration is read as an unsigned 32-bit value, so a wire value
							// of -1 yields 4294967295 seconds rather than a negative duration.
							return DurationFactory.create(new UnsignedInt32(retValue.leaseDuration).longValue(), TimeUnit.SECOND);
							
					}
				}
				catch (OncRpcException e)
				{
					throw new InternalConnectorException(e);
				}
				catch (IOException e)
				{
					throw new HostNotRespondingException(e);
				}

			}
		    /**
		     * Fetches the host's run command names and converts the returned array to Java
		     * strings; it does not consult the closed flag before calling the stub.
		     */
		    public String[] getRunCommands() throws InternalConnectorException, HostNotRespondingException
		    {
		    	TECS_StringArray result = null;
					try
					{
						result = ctrlSenderStub.TECS_GET_RUN_COMMANDS_1();
					}
					catch (OncRpcException e)
					{
						throw new InternalConnectorException(e);
					}
					catch (IOException e)
					{
						throw new HostNotRespondingException(e);
					}
		    	return OncRpcParamConverter.getInstance().convert(result);
			}
		    /**
		     * Closes the stub without telling the host. The synchronized test-and-set lets only
		     * the first call of kill or close do any work, and a failure to close is ignored.
		     */
		    public void kill()
			{
				synchronized (this)
				{
					if (closed)
						return;
					else
						closed = true;
				}
				try
				{
					LogFactory.getLog(getClass()).debug("Killing");
					ctrlSenderStub.close();
					LogFactory.getLog(getClass()).debug("Killed");
				}
				catch (OncRpcException e)
				{
				}
			}
		    /**
		     * Tells the host to drop this receiver, then closes the stub whether or not that
		     * notice succeeded; like kill, only the first call acts.
		     */
		    public void close(ResourceBundle statusReceiverAddress)
			{
		    	synchronized (this)
				{
					if (closed)
						return;
					else
						closed = true;
				}
				
		    	try
				{
					LogFactory.getLog(getClass()).debug("close");
					// Failures of this notice are swallowed so the finally block still closes the
					// socket.
					ctrlSenderStub.TECS_CLOSE_1(OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress));
				}
		    	catch (OncRpcException e)
		    	{
		    		// the socket is closed below in any case
		    	}
		    	catch (IOException e)
		    	{
		    		// the socket is closed below in any case
		    	}
		    	finally
		    	{
		    		try
		    		{
		    			ctrlSenderStub.close();
		    			LogFactory.getLog(getClass()).debug("Closed socket to "+OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress));
		    		} catch (OncRpcException e)
					{
		    			LogFactory.getLog(getClass()).error("could not close the socket", e);
					}
		    	}

			}
		    /**
		     * Same exchange as getNewLease, but for an existing lease: a missing lease raises
		     * LeaseNotFoundException, and any other status, including unlisted errors, yields the
		     * returned duration read as unsigned seconds.
		     */
		    public Duration renewLease(ResourceBundle statusReceiverAddress, Duration duration)
		    throws InternalConnectorException, NotImplementedException, HostNotRespondingException, LeaseNotFoundException, ClosedConnectionException
			{
				checkState();
				try
				{
					LogFactory.getLog(getClass()).debug("OncRpcControlSender - TECS_RENEW_LEASE_1 for "+OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress)+" to " + ctrlSenderStub.getClient().getHost().toString()+" duration "+duration.getSize(TimeUnit.SECOND));
					TECS_LeaseCommandReturnValue retValue = ctrlSenderStub.TECS_RENEW_LEASE_1(OncRpcEthernetConnector.getInstance().getAddressString(statusReceiverAddress), (int)duration.getSize(TimeUnit.SECOND));

					switch (retValue.statusCode)
					{
						case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
							throw new NotImplementedException();
						case TECS_StatusCode.TECS_ERR_LEASE_NOT_FOUND:
							throw new LeaseNotFoundException();
						default:
							return DurationFactory.create(new UnsignedInt32(retValue.leaseDuration).longValue(), TimeUnit.SECOND);
					}
				}
				catch (OncRpcException e)
				{
					throw new InternalConnectorException(e);
				}
				catch (IOException e)
				{
					throw new HostNotRespondingException(e);
				}
				
			}
		    /**
		     * Converts the arguments, runs the named command on the host and returns the converted
		     * result values only when the status is TECS_OK.
		     */
		    public Value[] runCommand(String name, Value[] arguments)
		    throws ErrorRetryException, ErrorNoRetryException, NotImplementedException, HostNotRespondingException, RunCommandNotFoundException, ApplicationErrorException, ClosedConnectionException, InternalConnectorException
			{
				checkState();
				TECS_RunCommandReturnValue result;
				try
				{
					TECS_ValueArray tecsArgs = OncRpcParamConverter.getInstance().convert(arguments);
					
					result = ctrlSenderStub.TECS_RUN_COMMAND_1(name, tecsArgs);
					
					switch (result.statusCode)
					{
						case TECS_StatusCode.TECS_OK:
							break;
						case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED:
							throw new NotImplementedException();
						case TECS_StatusCode.TECS_ERR_ILLEGAL_ARGUMENTS:
							// Unlike the other cases this is an unchecked exception, so it is not
							// in the throws clause and passes through the catch blocks below.
							throw new IllegalArgumentException();
						case TECS_StatusCode.TECS_ERR_RUN_COMMAND_NOT_FOUND:
							throw new RunCommandNotFoundException(name);
						case TECS_StatusCode.TECS_ERR_ERROR_RETRY:
							throw new ErrorRetryException();
						case TECS_StatusCode.TECS_ERR_ERROR_NO_RETRY:
							throw new ErrorNoRetryException();
						default:
							// Any unlisted code is looked up in the status code set given at
							// construction and carried by ApplicationErrorException.
							throw new ApplicationErrorException(statusCodeSet.get(result.statusCode));
					}
				}
				catch (OncRpcException e)
				{
					throw new InternalConnectorException(e);
				}
				catch (IOException e)
				{
					throw new HostNotRespondingException(e);
				}
							
				// Reached only through the TECS_OK break, so result is assigned here.
				return OncRpcParamConverter.getInstance().convert(result.values);
			}
		/**
		 * Checks the state of the CtrlSender stub, if it is closed then throws an exception
		 * @throws ClosedConnectionException
		 */
		
		    public synchronized void checkState() throws ClosedConnectionException
			{
				if (closed)
					throw new ClosedConnectionException();
			}
		    /**
		     * Returns false after kill or close; it does not contact the remote host.
		     */
		    public synchronized boolean isConnected()
			{
				return !closed;
			}
	}
