package com.zalsalin.tecs;

import com.zalsalin.tecs.exception.InternalConnectorException;

import java.util.ResourceBundle;

/**
 * This is a protocol specific receiver that manages all the incoming commands from the Tecs Host to the Tecs Client.
 * 
 * 
 */
public interface StatusReceiver extends Runnable
{

    /**
     * Shutdown the receiver.
     */
    public void shutdown();

    /**
     * Wait for the StatusReceiver to be alive.
     */
    public void waitTilAlive();

    /**
     * Return this StatusReceiver's unique address.
     * @return The unique ResourceBundle address.
     * @throws InternalConnectorException
     */
    public ResourceBundle getAddress() throws InternalConnectorException;

}
