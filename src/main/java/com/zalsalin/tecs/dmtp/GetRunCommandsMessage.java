package com.zalsalin.tecs.dmtp;

/**
 * COMMAND selects the onGetRunCommands callback, so it must not collide with any other case label
 * in the receiver switch.
 */
class GetRunCommandsMessage extends ControlMessage {

    /*
     * 0x0001 is Control Message
     */
    public static final short TYPE = 0x0001;

    /*
     * 0x0006 is Get Run Commands
     */
    public static final short COMMAND = 0x0006;

    private String m_filename = new String();

    public GetRunCommandsMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
