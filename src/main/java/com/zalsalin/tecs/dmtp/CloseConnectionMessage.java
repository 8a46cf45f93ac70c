package com.zalsalin.tecs.dmtp;

/**
 * USB ADBN Connection control message type/command wrapper.
 *
 * @see com.zalsalin.tecs.dmtp.TECSMessage
 */
class CloseConnectionMessage extends ControlMessage
{
    public CloseConnectionMessage()
    {
        super();
    }


   /**
    * Type 0x0001 with command 0x000c; DMTPControlSender.close obtains this class from
    * TECSMessageFactory by COMMAND and casts it.
    */
   public static final short TYPE    = 0x0001;
   public static final short COMMAND = 0x000c;

   private String m_filename = new String();

   /* (non-Javadoc)
    * @see com.zalsalin.tecs.dmtp.TECSMessage#getType()
    */
   short getType()
   {
      return TYPE;
   }

   /* (non-Javadoc)
    * @see com.zalsalin.tecs.dmtp.TECSMessage#getCommandID()
    */
   short getCommandID()
   {
       return COMMAND;
   }

}
