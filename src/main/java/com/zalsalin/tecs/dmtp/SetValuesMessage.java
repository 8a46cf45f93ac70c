/*
 * Control message with command 0x0003, routed to onSetValues and returned by receiveSetValues.
 */
package com.zalsalin.tecs.dmtp;

class SetValuesMessage extends ControlMessage {

    /*
     * 0x0001 is Control Message
     */
    public static final short TYPE = 0x0001;

    /*
     * 0x0003 is Set Values
     */
    public static final short COMMAND = 0x0003;

    private String m_filename = new String();

    public SetValuesMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
