/*
 * Status message with command 0x0069; onExit reads its XDR body as one name string.
 */
package com.zalsalin.tecs.dmtp;

class ExitMessage extends TECSMessage {
    public static final short TYPE = 0x0001;

    /*
     * 0x0069 is Exit 
     */
    public static final short COMMAND = 0x0069;

    public ExitMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
