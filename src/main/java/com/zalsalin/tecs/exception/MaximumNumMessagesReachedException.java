package com.zalsalin.tecs.exception;

import com.zalsalin.parameter.StatusCode;

/**
 * This exception is thrown when the number of messages
 * handled by the client has reached the limit.
 */
public class MaximumNumMessagesReachedException extends TecsException
{

    public MaximumNumMessagesReachedException( Exception e )
    {
        super( e );
    }

    public MaximumNumMessagesReachedException()
    {
        super();
    }

    /**
     * Declared here because this class extends TecsException, not TecsParameterViewException, so
     * nothing requires it.
     */
    public StatusCode getStatusCode()
    {
        return StatusCode.PROTOCOL_ERROR;
    }

}
