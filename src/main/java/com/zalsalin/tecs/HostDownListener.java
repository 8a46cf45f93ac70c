package com.zalsalin.tecs;

/**
 * A callback interface that reacts to the shutting down of a Host.
 * 
 * 
 */
public interface HostDownListener
{

    /**
     * Called from TecsClient.exit after its lease task, status receiver and control sender have
     * been stopped.
     */
    void hostDown(String hostAddress);

}
