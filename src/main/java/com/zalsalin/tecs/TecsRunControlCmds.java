/*
 * Declares run control for a TECS connection: listing the names of the available run commands, and
 * running one by name with Value arguments to get Value results.
 */
package com.zalsalin.tecs;

import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ClosedConnectionException;
import com.zalsalin.tecs.exception.ErrorNoRetryException;
import com.zalsalin.tecs.exception.ErrorRetryException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;

public interface TecsRunControlCmds {
    String[] getRunCommands()
            throws InternalConnectorException, ClosedConnectionException, NotImplementedException,
            HostNotRespondingException;

    /**
     * Besides connection failures, it gives distinct exception types to an unknown command name,
     * an application error, and errors marked retryable or not retryable.
     */
    Value[] runCommand(String name, Value[] args)
            throws InternalConnectorException, ClosedConnectionException, NotImplementedException,
            HostNotRespondingException, RunCommandNotFoundException, ApplicationErrorException, ErrorNoRetryException,
            ErrorRetryException;
}
