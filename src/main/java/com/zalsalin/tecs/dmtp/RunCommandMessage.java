package com.zalsalin.tecs.dmtp;

/**
 * Dispatched on COMMAND; the value must stay distinct from the other control command labels.
 */
class RunCommandMessage extends ControlMessage {

    /*
     * 0x0001 is Control Message
     */
    public static final short TYPE = 0x0001;

    /*
     * 0x0007 is Run Command
     */
    public static final short COMMAND = 0x0007;

    public RunCommandMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
