package com.zalsalin.tecs;

import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.util.Duration;

import java.util.ResourceBundle;

/**
 * This interface represents a connector for a TecsClient/Tecs communication channel. It returns instances of the appropriate ControlSender for this connector type.
 * 
 * 
 */
public interface Connector
{

    /**
     * Builds the ResourceBundle address form that the other methods of this interface take.
     * TecsClient passes such a bundle to getAddressString and uses the resulting string in thread
     * and timer names, log messages and host-down notifications.
     */
    public ResourceBundle getResourceBundle(String hostAddress);

    /**
     * Provides a string representation of the passed in ResourceBundle address. If the [key, value] pair of the address is not correct,
     * an exception is thrown.
     * @param address
     */
    public String getAddressString(ResourceBundle address);

    /**
     * Produces and returns a send control interface connected to the given address of type specific to the particular protocol.
     * @param hostAddress The specific address to connect to in the Resource Bundle format with the appropriate [key, value] pairs.
     * @param hostId The id that this side sends with its requests.
     * @param statusCodeSet The set of status codes that this protocol returns.
     * @param socketTimeout This is the minimum time that the Sender should wait for a Receiver to respond.
     * @return The connected ControlSender object for this protocol.
     * @throws InternalConnectorException If there is an internal error with a particular implementation.
     * @throws HostNotRespondingException If the host fails to respond.
     */
    public ControlSender getControlSender(ResourceBundle hostAddress, String hostId, StatusCodeSet statusCodeSet, Duration socketTimeout) throws InternalConnectorException, HostNotRespondingException;

    /**
     * Returns a ControlReceiver object for this protocol.
     * @param address The client address to use for the ControlReceiver.
     * @param hostCommands The host commands to be used by the ControlReceiver.
     * @return A ControlReceiver.
     * @throws InternalConnectorException If there is an internal error with a particular implementation.
     */
    public ControlReceiver getControlReceiver(ResourceBundle address, TecsHostCommands hostCommands) throws InternalConnectorException;

    /**
     * Returns a Status Receiver object for this protocol.
     * @param hostId For that particular class of protocol object id.
     * @param hostAddress The connection specific ResourceBundle.
     * @param clientCommands The interface to communicate with the client.
     * @return The new StatusReceiver object for this protocol.
     * @throws InternalConnectorException If there is an internal error with a particular implementation.
     */
    public StatusReceiver getStatusReceiver(ResourceBundle hostAddress, String hostId, TecsClientCommands clientCommands) throws InternalConnectorException;

    /**
     * Returns a Status Sender object for this protocol.
     * @param hostId For that particular class of protocol object id.
     * @param hostAddress The connection specific ResourceBundle.
     * @param hostTimeout The timeout duration of the Host.
     * @param numMessagesAllowed The most status messages that the sender may hold back.
     * @return The new StatusSender object for this protocol.
     * @throws HostNotRespondingException 
     * @throws InternalConnectorException 
     */
    public StatusSender getStatusSender(ResourceBundle hostAddress, String hostId, Duration hostTimeout, int numMessagesAllowed) throws InternalConnectorException, HostNotRespondingException;

}
