/*
 * Connects the USB device layer to TecsStatusCmds. The constructor registers this object as a
 * device-status listener on the WindowsUsbDevice singleton, and also registers a
 * TECSStatusMessageReceiver that is given this object as its TECSStatusListener. Each on* handler
 * decodes an XDR body: first a name string, then, for all but onExit, a payload that
 * OncRpcParamConverter turns into parameter objects. The handler then forwards the name and result
 * to the matching TecsStatusCmds call. A device disconnect is reported as an exit of the connector
 * address. shutdown undoes both registrations.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceStatusListener;
import com.zalsalin.dmtp.WindowsUsbDevice;
import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.tecs.StatusReceiver;
import com.zalsalin.tecs.TecsStatusCmds;
import com.zalsalin.tecs.oncrpc.OncRpcParamConverter;
import com.zalsalin.tecs.oncrpc.TECS_IdInfoPairArray;
import com.zalsalin.tecs.oncrpc.TECS_IdInfoValueArray;
import com.zalsalin.tecs.oncrpc.TECS_IdValuePairArray;
import com.zalsalin.tecs.oncrpc.TECS_StringArray;

import java.io.IOException;
import java.util.ResourceBundle;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class DMTPStatusReceiver
	implements StatusReceiver, TECSStatusListener, DeviceStatusListener {
    private static final Log log = LogFactory.getLog(DMTPStatusReceiver.class);

    /**
     * Created once per instance. The same object is added in the constructor and removed in
     * shutdown, so the removal matches the registration.
     */
    private TECSStatusMessageReceiver m_receiver =
	new TECSStatusMessageReceiver(this);
    private TecsStatusCmds m_statusCmds = null;

    /**
     * statusCmds is dereferenced by every handler and by deviceDisconnected, so a null here only
     * fails later, when the first message or disconnect arrives.
     */
    public DMTPStatusReceiver(TecsStatusCmds statusCmds) {
	m_statusCmds = statusCmds;
	WindowsUsbDevice usbDevice = WindowsUsbDevice.getInstance();
	usbDevice.addListener(this);
	usbDevice.addReceiver(m_receiver);
    }

    /**
     * Builds a new DMTPResourceBundle on each call rather than keeping one.
     */
    public ResourceBundle getAddress() {
	return new DMTPResourceBundle();
    }

    /**
     * deviceID is not checked, so any disconnect reported by the singleton triggers exit for
     * DMTPConnector.ADDRESS_STRING, not for a name decoded from a message.
     */
    public void deviceDisconnected(short deviceID) {
	log.debug("Disconnected");
	m_statusCmds.exit(DMTPConnector.ADDRESS_STRING);
    }

    /**
     * Only logs; connecting does not notify m_statusCmds.
     */
    public void deviceConnected(short deviceID) {
	log.debug("Connected");
    }

    /**
     * Removes the same listener and m_receiver that the constructor added; calling it is the only
     * way this class detaches from the singleton.
     */
    public void shutdown() {
	log.debug("Shutdown");
	WindowsUsbDevice.getInstance().removeListener(this);
	WindowsUsbDevice.getInstance().removeReceiver(m_receiver);
    }

    /**
     * Only logs and returns at once, so a caller that waits on this never blocks.
     */
    public void waitTilAlive() {
	log.debug("waitTillAlive called");
    }

    public void run() {
	log.debug("run called");
    }

    /**
     * The body is an XDR name string followed by an info pair array. A message that does not
     * decode is logged and dropped, so updateInfo runs only with what the device sent.
     */
    public void onUpdateInfo(UpdateInfoMessage msg) {
	// name and result are assigned only inside the try, and every failure path returns, so
	// updateInfo never sees these initial values.
	String name = null;
	IdInfo[] result = new IdInfo[0];
	OncRpcParamConverter converter =
	    OncRpcParamConverter.getInstance();
	try {
	    XdrBufferDecodingStream xdr =
		new XdrBufferDecodingStream(msg.getXdr());
	    xdr.beginDecoding();
	    // XDR is read in sequence, so the name must be decoded before the pair array that follows
	    // it.
	    name = xdr.xdrDecodeString();
	    TECS_IdInfoPairArray pairs = new TECS_IdInfoPairArray(xdr);
	    xdr.endDecoding();
	    result = converter.convert(pairs);
	    xdr.close();
	} catch (OncRpcException oncRPCE) {
	    log.error("Unable to decode a status message", oncRPCE);
	    return;
	} catch (IOException ioE) {
	    log.error("Unable to decode a status message", ioE);
	    return;
	}
	m_statusCmds.updateInfo(name, result);
    }

    /**
     * Same layout and failure rule as onUpdateInfo, except that the payload is an IdValue pair
     * array forwarded to updateValues.
     */
    public void onUpdateValues(UpdateValuesMessage msg) {
	String name = null;
	IdValue[] result = new IdValue[0];
	OncRpcParamConverter converter =
	    OncRpcParamConverter.getInstance();
	try {
	    XdrBufferDecodingStream xdr =
		new XdrBufferDecodingStream(msg.getXdr());
	    xdr.beginDecoding();
	    name = xdr.xdrDecodeString();
	    TECS_IdValuePairArray pairs = new TECS_IdValuePairArray(xdr);
	    xdr.endDecoding();
	    result = converter.convert(pairs);
	    xdr.close();
	} catch (OncRpcException oncRPCE) {
	    log.error("Unable to decode a status message", oncRPCE);
	    return;
	} catch (IOException ioE) {
	    log.error("Unable to decode a status message", ioE);
	    return;
	}
	m_statusCmds.updateValues(name, result);
    }

    /**
     * Body is a name string followed by an IdInfoValue array; decoded elements go to elementsAdded
     * under that name.
     */
    public void onElementsAdded(ElementsAddedMessage msg) {
	String name = null;
	IdInfoValue[] result = new IdInfoValue[0];
	OncRpcParamConverter converter =
	    OncRpcParamConverter.getInstance();
	try {
	    XdrBufferDecodingStream xdr =
		new XdrBufferDecodingStream(msg.getXdr());
	    xdr.beginDecoding();
	    name = xdr.xdrDecodeString();
	    TECS_IdInfoValueArray elements = new TECS_IdInfoValueArray(xdr);
	    xdr.endDecoding();
	    result = converter.convert(elements);
	    xdr.close();
	} catch (OncRpcException oncRPCE) {
	    log.error("Unable to decode a status message", oncRPCE);
	    return;
	} catch (IOException ioE) {
	    log.error("Unable to decode a status message", ioE);
	    return;
	}
	m_statusCmds.elementsAdded(name, result);
    }

    /**
     * Same layout and failure rule as onUpdateInfo, with the deleted ids as a string array.
     */
    public void onElementsDeleted(ElementsDeletedMessage msg) {
	String name = null;
	Id[] result = new Id[0];
	try {
	    XdrBufferDecodingStream xdr =
		new XdrBufferDecodingStream(msg.getXdr());
	    xdr.beginDecoding();
	    name = xdr.xdrDecodeString();
	    TECS_StringArray ids = new TECS_StringArray(xdr);
	    xdr.endDecoding();
	    // The ids arrive as strings, so they are converted first and then wrapped by Id.toIds.
	    result = Id.toIds(OncRpcParamConverter.getInstance().convert(ids));
	    xdr.close();
	} catch (OncRpcException oncRPCE) {
	    log.error("Unable to decode a status message", oncRPCE);
	    return;
	} catch (IOException ioE) {
	    log.error("Unable to decode a status message", ioE);
	    return;
	}
	m_statusCmds.elementsDeleted(name, result);
    }

    /**
     * The body is a single XDR string. A message that does not decode is logged and dropped, like
     * the updates.
     */
    public void onExit(ExitMessage msg) {
	String name = null;
	try {
	    XdrBufferDecodingStream xdr =
		new XdrBufferDecodingStream(msg.getXdr());
	    xdr.beginDecoding();
	    name = xdr.xdrDecodeString();
	    xdr.endDecoding();
	    xdr.close();
	} catch (OncRpcException oncRPCE) {
	    log.error("Unable to decode a status message", oncRPCE);
	    return;
	} catch (IOException ioE) {
	    log.error("Unable to decode a status message", ioE);
	    return;
	}
	// Uses the name decoded from the body, unlike deviceDisconnected, which always exits the fixed
	// connector address.
	m_statusCmds.exit(name);
    }
}
