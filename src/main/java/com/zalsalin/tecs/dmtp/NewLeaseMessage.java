/*
 * Control message with type 0x0001 and command 0x000B, which the control receiver routes to
 * onNewLease and the queue returns through receiveNewLease.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceMessageSender;

import java.io.IOException;

class NewLeaseMessage extends ControlMessage {

    /*
     * 0x0001 is Control Message
     */
    public static final short TYPE = 0x0001;

    /*
     * 0x000B is New Lease
     */
    public static final short COMMAND = 0x000B;

    private String m_filename = new String();

    public NewLeaseMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

    /**
     * Always returns false, without using sender or receipt.
     */
    public boolean sendTest(DeviceMessageSender sender, boolean receipt)
	throws IOException {
	return false;
    }

}
