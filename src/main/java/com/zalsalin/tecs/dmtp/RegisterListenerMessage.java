/*
 * Control message with command 0x0008, routed to onRegisterListener, queued by
 * TECSControlMessageQueue and read back with receiveRegisterListener.
 */
package com.zalsalin.tecs.dmtp;

class RegisterListenerMessage extends ControlMessage {

    /*
     * 0x0001 is Control Message
     */
    public static final short TYPE = 0x0001;

    /*
     * 0x0008 is Register Listener
     */
    public static final short COMMAND = 0x0008;

    private String m_filename = new String();

    public RegisterListenerMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
