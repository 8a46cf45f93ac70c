package com.zalsalin.tecs;

import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.exception.ApplicationErrorException;

/**
 * Represents a Tecs run command which can be executed by a client.
 * 
 * 
 */
public interface RunCommand
{

    /**
     * ApplicationErrorException reports a failure inside the command itself rather than in the
     * connection.
     */
    public Value[] run(Value[] parameters) throws ApplicationErrorException;

}
