/*
 * Defines a TECSMessage whose getType and getCommandID return type 1 and command 102; the
 * constructor adds nothing beyond the superclass.
 */
package com.zalsalin.tecs.dmtp;

class UpdateInfoMessage extends TECSMessage
{
    /**
     * The message type identifier.
     */
    public static final short TYPE = 1;

    /**
     * The command identifier.
     */
    public static final short COMMAND = 102;

    public UpdateInfoMessage()
    {
        super();
    }

    short getType()
    {
        return TYPE;
    }

    short getCommandID()
    {
        return COMMAND;
    }


}
