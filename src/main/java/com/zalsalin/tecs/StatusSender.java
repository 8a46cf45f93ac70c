package com.zalsalin.tecs;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.tecs.exception.InternalConnectorException;

import java.beans.PropertyChangeListener;

/**
 * This is a protocol specific Sender that handles all the outgoing status updates from the Tecs Host to the Tecs Client.
 * 
 * 
 */
public interface StatusSender extends Runnable, PropertyChangeListener
{

    /**
     *  This is a method use to pass Id value pairs to the status Sender from Tecs Host to the Tecs Client.
     *  @param hostId This is not used by the Tecs Host.
     *  @param newValues The array of Id Value pairs to pass to the Tecs Client.
     */
    void updateValues(String hostId, IdValue[] newValues) throws InternalConnectorException;


    /**
     * This is a method used by the Sender to ping the Host before a lease request to make sure the Host is alive.
     * @return True if the Host has alive, otherwise False.
     */
    boolean stopRenewing();

    /**
     * This method shuts down the Sender and releases all resources.
     */
    void shutdown();

    /**
     * Announces new elements to the client. TecsClient forwards them unchanged to its parameter
     * view.
     */
    void elementsAdded(String hostId, IdInfoValue[] infoValues) throws InternalConnectorException;

    /**
     * Announces removed ids to the client, which forwards them to its parameter view.
     */
    void elementsDeleted(String hostId, Id[] ids) throws InternalConnectorException;

    /**
     * Sends changed info for existing ids. TecsClient passes it straight to its parameter view.
     */
    void updateInfo(String hostId, IdInfo[] idInfo) throws InternalConnectorException;

}
