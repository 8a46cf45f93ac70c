package com.zalsalin.tecs.dmtp;

/**
 * Dispatched on COMMAND; the value must stay distinct from the other control command labels.
 */
class GetInfoMessage extends ControlMessage {

    /*
     * 0x0001 is Control Message
     */
    public static final short TYPE = 0x0001;

    /*
     * 0x0001 is Get Info
     */
    public static final short COMMAND = 0x0001;

    public GetInfoMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
