/*
 * Control message whose getType and getCommandID return 0x0001 and 0x0004; ControlMessage writes
 * them, command first, as big-endian shorts ahead of the body.
 */
package com.zalsalin.tecs.dmtp;

class AddElementsMessage extends ControlMessage {

  public AddElementsMessage() {
    super();
   }

   public static final short TYPE = 0x0001;
   public static final short COMMAND = 0x0004;

   private String m_filename = new String();

    /* (non-Javadoc)
    * @see com.zalsalin.tecs.dmtp.TECSMessage#getType()
    */
   short getType() {
     return TYPE;
   }

   /* (non-Javadoc)
    * @see com.zalsalin.tecs.dmtp.TECSMessage#getCommandID()
    */
   short getCommandID() {
       return COMMAND;
   }

}
