package com.zalsalin.tecs.exception;

/**
 * This exception is thrown when sending update values or update info fails,
 * the result is unknown, and it is therefore unknown if a retry will
 * guarantee success. This means that the fault may or may not be found in 
 * the connection. Sending again may cause duplicate values to be sent.
 */
public class SendUpdateFailedException extends TecsException {

    public SendUpdateFailedException( Exception cause )
    {
     // Keeps the underlying failure as the cause. Callers must not assume the update was not
     // delivered.
     super( cause );
    }
}
