package com.zalsalin.tecs.dmtp;

/**
 * COMMAND selects onRegisterAndGetLease, so it must stay distinct from every other case label in
 * the receiver switch.
 */
class RegisterListenerAndGetLeaseMessage extends ControlMessage {

    /*
     * 0x0001 is Control Message
     */
    public static final short TYPE = 0x0001;

    /*
     * 0x000D is Register Listener And Get Lease
     */
    public static final short COMMAND = 0x000D;

    private String m_filename = new String();

    public RegisterListenerAndGetLeaseMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
