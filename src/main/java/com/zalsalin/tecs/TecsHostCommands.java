package com.zalsalin.tecs;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ErrorNoRetryException;
import com.zalsalin.tecs.exception.ErrorRetryException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.exception.MaximumNumConnectionsReachedException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;
import com.zalsalin.tecs.exception.UnreachableClientException;
import com.zalsalin.util.Duration;

import java.util.ResourceBundle;

/**
 * This interface pertains to the operations a TECS host can provide. Operations are grouped into three categories: run,
 * control, and parameter.
 * <p>
 * Run commands allow clients to run named commands on the managed host.
 * <p>
 * Control commands allow the client to close the connection
 * <p>
 * Parameter commands allow the client to get and set the value of any parameters under the supervision of this TECS
 * host, get information about those parameters, and register and un-register for parameter change notification.
 * 
 */
public interface TecsHostCommands extends TecsParamControlCmds, TecsRunControlCmds {

	public void addRunCommand(String runCommandName, RunCommand runCmd);

	public void shutdown() throws NotImplementedException;

	public void start(ResourceBundle hostAddress, Connector connector) throws InternalConnectorException;

    IdInfoStatus[] getInfo(Id[] ids) throws NotImplementedException;

	/**
	 * Returns the duration actually granted, which may differ from the one requested. In TecsHost
	 * it is never below five seconds, and any earlier lease for the address is replaced.
	 */
	Duration getNewLease(Connector connector, String clientAddress, Duration duration)
		throws NotImplementedException, UnreachableClientException, MaximumNumConnectionsReachedException;

	String[] getRunCommands() throws NotImplementedException;

	IdStatus[] setValues(IdValue[] newValues) throws NotImplementedException;

	IdValueStatus[] getValues(Id[] ids) throws NotImplementedException;

	IdInfoValueStatus[] addValues(IdValue[] idValuePairs) throws NotImplementedException;

	/**
	 * Ends the client's lease and stops its status sender. Nothing happens if the address has no
	 * lease.
	 */
	void close(String clientAddress);


	IdStatus[] deleteParameters(Id[] ids) throws NotImplementedException;
	
	/**
	 * Requires a lease from getNewLease. Ids that could not be registered come back as statuses.
	 */
	IdStatus[] register(String hostId,  String clientAddress, Id[] ids) throws UnreachableClientException, NotImplementedException, LeaseNotFoundException;

	IdInfoValueStatus[] registerAndGet(String hostId,  String clientAddress, Id[] ids) throws UnreachableClientException, NotImplementedException, LeaseNotFoundException;
	
	
	/**
	 * The returned duration replaces the remaining time rather than extending it.
	 */
	Duration renewLease(String clientAddress, Duration duration) throws NotImplementedException, LeaseNotFoundException;

	Value[] runCommand(String name, Value[] arguments)
		throws NotImplementedException, RunCommandNotFoundException, ApplicationErrorException, ErrorNoRetryException, ErrorRetryException;

	/**
	 * Removes every registration for the client but keeps the lease.
	 */
	void unregister(String clientAddress) throws NotImplementedException;
	
	void unregister(String clientAddress, Id[] ids) throws NotImplementedException;
	
	
}
