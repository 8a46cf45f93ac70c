/*
 * Defines the unregister-listener control message by returning type 1 and command 9; the send loop
 * passes COMMAND to TECSMessageFactory to create it.
 */
package com.zalsalin.tecs.dmtp;

class UnRegisterListenerMessage extends ControlMessage
{

    public static final short TYPE = 1;
    public static final short COMMAND = 9;
    private String m_filename = new String();

    public UnRegisterListenerMessage()
    {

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
