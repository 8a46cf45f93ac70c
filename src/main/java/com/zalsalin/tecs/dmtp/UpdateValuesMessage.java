/*
 * Defines a TECSMessage with type 1 and command 101, which are returned by getType and
 * getCommandID; the constructor only calls the superclass constructor.
 */
package com.zalsalin.tecs.dmtp;

class UpdateValuesMessage extends TECSMessage
{
    /**
          * The message type identifier.
          */
    public static final short TYPE = 1;

    /**
      * The command identifier.
      */
    public static final short COMMAND = 101;

    public UpdateValuesMessage()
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
