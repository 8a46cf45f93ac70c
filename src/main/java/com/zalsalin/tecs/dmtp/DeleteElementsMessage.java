/*
 * Control message with type 0x0001 and command 0x0005, which TECSControlMessageReceiver routes to
 * onDeleteElements.
 */
package com.zalsalin.tecs.dmtp;

class DeleteElementsMessage extends ControlMessage {

    /*
     * 0x0001 is Control Message
     */
    public static final short TYPE = 0x0001;

    /*
     * 0x0005 is Delete Elements
     */
    public static final short COMMAND = 0x0005;

    private String m_filename = new String();

    public DeleteElementsMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
