/*
 * Status message with command 0x0067; onElementsAdded decodes its XDR body as a name and elements.
 */
package com.zalsalin.tecs.dmtp;

class ElementsAddedMessage extends TECSMessage {
    public static final short TYPE = 0x0001;

    /*
     * 0x0067 is Elements Added
     */
    public static final short COMMAND = 0x0067;

    public ElementsAddedMessage() {
	super();
    }

    short getType() {
	return TYPE;
    }

    short getCommandID() {
	return COMMAND;
    }

}
