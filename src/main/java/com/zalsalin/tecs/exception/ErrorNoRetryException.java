package com.zalsalin.tecs.exception;

/**
 * This exception is throws to indicate an application
 * error which has occurred in a TecsClientCommands method.
 */
public class ErrorNoRetryException extends TecsException {

}
