/*
 * Declares the registration and lease operations of a TECS connection. These cover subscribing to
 * updates for ids, with or without fetching their current info and values, obtaining and renewing
 * a lease of a requested duration, and unregistering either every subscription or just the given
 * ids. Each operation reports failures through its checked exceptions rather than through status
 * codes.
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

public interface TecsRegistrationCmds {
    IdStatus[] register(Id[] ids)
            throws ClosedConnectionException, UnreachableClientException, HostNotRespondingException,
            NotImplementedException, InternalConnectorException, LeaseNotFoundException;

    /**
     * Combines register with a fetch, returning info and value status per id instead of plain
     * status.
     */
    IdInfoValueStatus[] registerAndGet(Id[] ids)
            throws ClosedConnectionException, UnreachableClientException, HostNotRespondingException,
            NotImplementedException, InternalConnectorException, LeaseNotFoundException;

    Duration getNewLease(Duration leaseDuration)
            throws InternalConnectorException, ClosedConnectionException, NotImplementedException,
            HostNotRespondingException, UnreachableClientException;

    /**
     * Unlike getNewLease, it declares LeaseNotFoundException and not UnreachableClientException.
     */
    Duration renewLease(Duration leaseDuration)
            throws InternalConnectorException, ClosedConnectionException, NotImplementedException,
            HostNotRespondingException, LeaseNotFoundException;

    void unregister()
            throws InternalConnectorException, ClosedConnectionException, NotImplementedException,
            HostNotRespondingException;

    void unregister(Id[] ids)
            throws InternalConnectorException, ClosedConnectionException, NotImplementedException,
            HostNotRespondingException;
}
