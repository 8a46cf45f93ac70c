/*
 * Buffers control messages between the thread that delivers them and a consumer. Every on*
 * callback appends its message to one shared ObjectQueue in arrival order. Each receive* method
 * reads the next queued object using TECS_RECEIVE_TIMEOUT and returns it only if it has the
 * expected class. Because every kind shares one queue, a receive call always takes the next
 * message whatever its kind, so callers must ask for messages in the order they will be sent. Each
 * receive method returns null when nothing is read, when the read is interrupted, or when the
 * class does not match.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.util.ObjectQueue;

class TECSControlMessageQueue
    implements TECSControlListener {

    public static final long TECS_RECEIVE_TIMEOUT = 10000; // 10 seconds
    /**
     * One queue for every message kind; this class adds no locking of its own around it.
     */
    private ObjectQueue m_queue = new ObjectQueue();

    public TECSControlMessageQueue() {
	super();
    }

    /**
     * Each on* method only writes, with no filtering or de-duplication, so a message delivered
     * twice is queued twice.
     */
    public void onGetInfo(GetInfoMessage msg) {
	m_queue.write(msg);
    }

    public void onGetValues(GetValuesMessage msg) {
	m_queue.write(msg);
    }

    public void onSetValues(SetValuesMessage msg) {
	m_queue.write(msg);
    }

    public void onAddElements(AddElementsMessage msg) {
	m_queue.write(msg);
    }

    public void onDeleteElements(DeleteElementsMessage msg) {
	m_queue.write(msg);
    }

    public void onGetRunCommands(GetRunCommandsMessage msg) {
	m_queue.write(msg);
    }

    public void onRunCommand(RunCommandMessage msg) {
	m_queue.write(msg);
    }

    public void onRegisterListener(RegisterListenerMessage msg) {
	m_queue.write(msg);
    }

    public void onUnRegisterListener(UnRegisterListenerMessage msg) {
	m_queue.write(msg);
    }

    public void onCloseConnection(CloseConnectionMessage msg) {
	m_queue.write(msg);
    }

    public void onRegisterAndGetLease(
	    RegisterListenerAndGetLeaseMessage msg) {
	m_queue.write(msg);
    }

    public void onNewLease(NewLeaseMessage msg) {
	m_queue.write(msg);
    }

    public void onRenewLease(RenewLeaseMessage msg) {
	m_queue.write(msg);
    }

    /**
     * Example: with a SetValuesMessage ahead of a GetInfoMessage, the first receiveGetInfo takes
     * the SetValuesMessage off the queue, the cast fails, and null is returned. The next call then
     * gets the GetInfoMessage.
     */
    public GetInfoMessage receiveGetInfo() {
	ControlMessage msg = null;
	GetInfoMessage result = null;
	try {
	    // The cast to ControlMessage is inside the try too, so an object of another class also
	    // ends as null rather than an exception.
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (GetInfoMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	// null covers three cases: nothing read, interruption, and a message of another class. Callers
	// cannot tell these apart.
	return result;
    }

    public GetValuesMessage receiveGetValues() {
	ControlMessage msg = null;
	GetValuesMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (GetValuesMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    /**
     * Same read-and-cast rule; a null return means no SetValuesMessage was next.
     */
    public SetValuesMessage receiveSetValues() {
	ControlMessage msg = null;
	SetValuesMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (SetValuesMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    public GetRunCommandsMessage receiveGetRunCommands() {
	ControlMessage msg = null;
	GetRunCommandsMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (GetRunCommandsMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    /**
     * Same rule; any message other than a RunCommandMessage at the head of the queue is consumed
     * and null is returned.
     */
    public RunCommandMessage receiveRunCommand() {
	ControlMessage msg = null;
	RunCommandMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (RunCommandMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    public AddElementsMessage receiveAddElements() {
	ControlMessage msg = null;
	AddElementsMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (AddElementsMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    /**
     * Same rule for DeleteElementsMessage.
     */
    public DeleteElementsMessage receiveDeleteElements() {
	ControlMessage msg = null;
	DeleteElementsMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (DeleteElementsMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    public RegisterListenerMessage receiveRegisterListener() {
	ControlMessage msg = null;
	RegisterListenerMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (RegisterListenerMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    /**
     * Returns the next message only if it is an UnRegisterListenerMessage, else null.
     */
    public UnRegisterListenerMessage receiveUnRegister() {
	ControlMessage msg = null;
	UnRegisterListenerMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (UnRegisterListenerMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    public CloseConnectionMessage receiveCloseConnection() {
	ControlMessage msg = null;
	CloseConnectionMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (CloseConnectionMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    /**
     * Returns the next message only if it is a RegisterListenerAndGetLeaseMessage; otherwise that
     * message is still removed from the queue.
     */
    public RegisterListenerAndGetLeaseMessage
	    receiveRegisterAndGetLease() {
	ControlMessage msg = null;
	RegisterListenerAndGetLeaseMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (RegisterListenerAndGetLeaseMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    public RenewLeaseMessage receiveRenewLease() {
	ControlMessage msg = null;
	RenewLeaseMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (RenewLeaseMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

    /**
     * Same rule for NewLeaseMessage.
     */
    public NewLeaseMessage receiveNewLease() {
	ControlMessage msg = null;
	NewLeaseMessage result = null;
	try {
	    msg = (ControlMessage)m_queue.read(TECS_RECEIVE_TIMEOUT);
	    if (null != msg)
		result = (NewLeaseMessage)msg;
	} catch (InterruptedException iE) {
	} catch (ClassCastException ccE) {
	}
	return result;
    }

}
