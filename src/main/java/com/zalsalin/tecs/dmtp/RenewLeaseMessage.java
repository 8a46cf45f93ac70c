/*
 * Control message with command 0x000A, routed to onRenewLease and returned by receiveRenewLease.
 */
package com.zalsalin.tecs.dmtp;

class RenewLeaseMessage extends ControlMessage {

    /*
     * 0x0001 is Control Message
     */
    public static final short TYPE = 0x0001;

    /*
     * 0x000A is Renew Lease
     */
    public static final short COMMAND = 0x000A;

    private String m_filename = new String();

    public RenewLeaseMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
