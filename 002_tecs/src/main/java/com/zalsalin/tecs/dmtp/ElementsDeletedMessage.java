package com.zalsalin.tecs.dmtp;

/**
 * The status side ignores this message and never decodes its body.
 */
class ElementsDeletedMessage extends TECSMessage {
    public static final short TYPE = 0x0001;

    /*
     * 0x0068 is Elements Deleted
     */
    public static final short COMMAND = 0x0068;

    public ElementsDeletedMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
