/*
 * Accepts device messages whose service is the TECS service. It parses each one into a TECSMessage
 * and calls the TECSControlListener method that matches its command ID, casting to that command's
 * class.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceMessage;
import com.zalsalin.dmtp.DeviceMessageReceiver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class TECSControlMessageReceiver implements DeviceMessageReceiver {
    private static final Log log =
	LogFactory.getLog(TECSControlMessageReceiver.class);

    /**
     * Set once by the constructor; every dispatched message goes to this listener.
     */
    TECSControlListener m_msgListener = null;

    /**
     * Constructor
     * @param listener
     */
    public TECSControlMessageReceiver(TECSControlListener listener) {
	m_msgListener = listener;
    }

    /**
     * @see com.zalsalin.dmtp.DeviceMessageReceiver#acceptsType(com.zalsalin.dmtp.DeviceMessage)
     */
    public boolean acceptsType(DeviceMessage msg) {
	// Compares case-insensitively, so "tecs" and "TECS" both match SERVICE_NAME.
	return msg.getService().equalsIgnoreCase(TECSMessage.SERVICE_NAME);
    }

    /**
     * @see com.zalsalin.dmtp.DeviceMessageReceiver#onMessageReceived(com.zalsalin.dmtp.DeviceMessage)
     */
    public boolean onMessageReceived(DeviceMessage msg) {
	// Starts as true, so a message that createMessage cannot map to a class still reports as
	// handled. Data shorter than four bytes makes createMessage throw instead.
	boolean bResult = true;
	TECSMessage tecsMessage = TECSMessage.createMessage(msg);
	if (null != tecsMessage) {
	    log.debug("TECS message received: " + tecsMessage.getCommandID());
	    // Only the command ID is compared, not the type; Java requires the case constants below to
	    // be distinct.
	    switch(tecsMessage.getCommandID()) {
	    case GetInfoMessage.COMMAND:
		m_msgListener.onGetInfo((GetInfoMessage)tecsMessage);
		break;
	    case GetValuesMessage.COMMAND:
		m_msgListener.onGetValues((GetValuesMessage)tecsMessage);
		break;
	    case SetValuesMessage.COMMAND:
		m_msgListener.onSetValues((SetValuesMessage)tecsMessage);
		break;
	    case AddElementsMessage.COMMAND:
		m_msgListener.onAddElements((AddElementsMessage)tecsMessage);
		break;
	    case DeleteElementsMessage.COMMAND:
		m_msgListener.onDeleteElements(
				(DeleteElementsMessage)tecsMessage);
		break;
	    case GetRunCommandsMessage.COMMAND:
		m_msgListener.onGetRunCommands(
				(GetRunCommandsMessage)tecsMessage);
		break;
	    case RunCommandMessage.COMMAND:
		m_msgListener.onRunCommand((RunCommandMessage)tecsMessage);
		break;
	    case RegisterListenerMessage.COMMAND:
		m_msgListener.onRegisterListener(
				(RegisterListenerMessage)tecsMessage);
		break;
	    case UnRegisterListenerMessage.COMMAND:
		m_msgListener.onUnRegisterListener(
				(UnRegisterListenerMessage)tecsMessage);
		break;
	    case RenewLeaseMessage.COMMAND:
		m_msgListener.onRenewLease((RenewLeaseMessage)tecsMessage);
		break;
	    case NewLeaseMessage.COMMAND:
		m_msgListener.onNewLease((NewLeaseMessage)tecsMessage);
		break;
	    case CloseConnectionMessage.COMMAND:
		m_msgListener.onCloseConnection(
				(CloseConnectionMessage)tecsMessage);
		break;
	    case RegisterListenerAndGetLeaseMessage.COMMAND:
		m_msgListener.onRegisterAndGetLease(
			(RegisterListenerAndGetLeaseMessage)tecsMessage);
		break;
	    // Example: an ElementsAddedMessage, command 0x0067, matches no case, so it is logged and
	    // false is returned.
	    default:
		log.debug("Message not handled by this receiver.");
		bResult = false;
		break;
	    }
	}
	return bResult;
    }

}
