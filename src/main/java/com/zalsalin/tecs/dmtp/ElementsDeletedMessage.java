package com.zalsalin.tecs.dmtp;

/**
 * The XDR body is a name string then the deleted ids as a string array, decoded in
 * DMTPStatusReceiver.onElementsDeleted.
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
