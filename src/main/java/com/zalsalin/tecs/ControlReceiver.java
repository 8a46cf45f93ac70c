package com.zalsalin.tecs;

/**
 * This is a protocol specific receiver that manages all the incoming commands from the Tecs Client to the Tecs Host.
 * 
 * 
 */
public interface ControlReceiver extends Runnable
{

    /**
     * Shutdown the receiver
     */
    public void shutdown();

    /**
     * Wait until the Host is alive.
     */
    public void waitTilAlive();

}
