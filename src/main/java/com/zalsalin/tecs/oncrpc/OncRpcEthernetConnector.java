package com.zalsalin.tecs.oncrpc;

import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.tecs.Connector;
import com.zalsalin.tecs.ControlReceiver;
import com.zalsalin.tecs.ControlSender;
import com.zalsalin.tecs.InetResources;
import com.zalsalin.tecs.StatusReceiver;
import com.zalsalin.tecs.StatusSender;
import com.zalsalin.tecs.TecsClientCommands;
import com.zalsalin.tecs.TecsHostCommands;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.util.Duration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ResourceBundle;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.apps.jportmap.OncRpcEmbeddedPortmap;

/**
 * Description: ONC RPC implementation of the connector which is used to get all the protocol specific communication receiver/sender
 * Features:
 * - provides the methods for getting the correct senders/receivers
 *
 */


public class OncRpcEthernetConnector implements Connector {

    /**
     * Shared by every connector use and created at most once; it is kept for the life of the
     * class.
     */
    private static OncRpcEmbeddedPortmap portMapper = null;

    /**
     * Lazily created on the first getInstance call and reused after that.
     */
    private static OncRpcEthernetConnector INSTANCE = null;

    public static final int ADDITIONAL_WAIT_TIME = 500;

    /**
     * No instantiation is allowed; singleton
     */
    private OncRpcEthernetConnector() {
    }

    /**
     * Returns the instance of the connector
     * @return the instance of the connector
     */
    public static Connector getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new OncRpcEthernetConnector();

        }
        return INSTANCE;
    }

    public String getAddressString(ResourceBundle connectionInfo) {
        return InetResources.getAddressString(connectionInfo);
    }

    public ControlReceiver getControlReceiver(ResourceBundle connectionInfo, TecsHostCommands mTecsHostCommands) throws InternalConnectorException {
        int port = InetResources.getPort(connectionInfo);
        // Must run before the receiver is built. With port 0 the receiver binds a port the system
        // picks, which callers can only find through a portmapper.
        startPortMapper(port);

        ControlReceiver receiver = null;
        try {
            receiver = new OncRpcControlReceiver(port, mTecsHostCommands);
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new InternalConnectorException(e);
        }
        return receiver;
    }

    public ControlSender getControlSender(ResourceBundle resources, String hostid, StatusCodeSet statusCodeSet, final Duration timeoutDuration) throws  HostNotRespondingException, InternalConnectorException {
        // Every call opens a new connection to the host. The caller owns the returned sender and
        // must close or kill it.
        return new OncRpcControlSender(InetResources.getAddress(resources), hostid, statusCodeSet, timeoutDuration);
    }

    /**
     * Creates a ResourceBundle from the InetAddress string.
     * @param clientAddress
     * @return the ResourceBundle
     */
    public ResourceBundle getResourceBundle(final String clientAddress) {
        return InetResources.getInetResources(clientAddress);
    }

    public StatusReceiver getStatusReceiver(ResourceBundle connectionInfo, String hostId, TecsClientCommands client) throws InternalConnectorException  {

        StatusReceiver receiver = null;
        int port = InetResources.getPort(connectionInfo);
        // Same ordering as getControlReceiver: the portmapper must exist before a receiver on port
        // 0 is created.
        startPortMapper(port);

        try {
            receiver = new OncRpcStatusReceiver(port, hostId, client);
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        } catch (IOException e) {
            throw new InternalConnectorException(e);
        }
        return receiver;
    }

    public StatusSender getStatusSender(ResourceBundle connectionInfo, String hostid, Duration timeoutDuration, int numMaximumMessages) throws InternalConnectorException, HostNotRespondingException {
        InetSocketAddress address = InetResources.getAddress(connectionInfo);
        return new OncRpcStatusSender(address, hostid, timeoutDuration, numMaximumMessages);
    }

    /**
     * Starts the embedded portmapper if port is equal to zero and hasn't been started before.
     * Synchronized on the class, so two receivers on port 0 never start two portmappers.
     * @param port
     * @throws InternalConnectorException
     */
    private static synchronized void startPortMapper(int port) throws InternalConnectorException {
      
        try {
            // A fixed, nonzero port needs no portmapper, so nothing is started.
            if (port == 0) {
                if (portMapper == null) {
                    portMapper = new OncRpcEmbeddedPortmap();
                }
            }
        } catch (IOException e) {
            throw new InternalConnectorException(e);
        } catch (OncRpcException e) {
            throw new InternalConnectorException(e);
        }
    }
}
