package com.zalsalin.tecs;

import com.zalsalin.parameter.ParameterSet;

/**
 * TecsClient implements this and passes itself to Connector.getStatusReceiver, so host status
 * updates arrive through these methods.
 */
public interface TecsClientCommands extends TecsStatusCmds, TecsParamControlCmds, TecsRegistrationCmds, TecsRunControlCmds
{
    /**
     * Check to see if this client is still connected to the Host, AKA server, and ensure the ControlSender and StatusSender
     * connections also are all still connected.
     * @return True if all the connections are still good.
     */
    boolean isConnected();

    /**
     * Terminate this client. Stop all connections and release resources.
     */
    void close();

    /**
     * TecsClient ignores hostId and reports its own host address to listeners.
     */
    void exit(String hostId);

    ParameterSet getParameterSet();

    /**
     * Listeners are told when exit runs, including after a failed lease renewal.
     */
    void addHostDownListener(HostDownListener listener);

}
