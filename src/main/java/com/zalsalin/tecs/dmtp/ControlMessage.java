package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceMessageSender;
import com.zalsalin.dmtp.Sendable;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Abstract base class for USB ADBN Control data messages
 */
abstract class ControlMessage extends
      TECSMessage
      implements Sendable
{

  public ControlMessage()
  { super(); }

  abstract short getType();
  abstract short getCommandID();

  /**
   * Sends the same command and type header, but the body is the text "TEST_TECS_MESSAGE " plus
   * this class name instead of the stored XDR.
   */
  public boolean sendTest( DeviceMessageSender sender, boolean bReceiptRequested ) throws IOException
  {
    // Get the classname for this object as the test message.
    String sTest = "TEST_TECS_MESSAGE " + this.getClass().getName();

    byte[] blob = new byte[ COMMAND_LEN + TYPE_LEN + sTest.length() ];

    ByteBuffer xdr = ByteBuffer.wrap(blob);
    xdr.rewind();

    // In big endian form...
    xdr.putShort( getCommandID() );
    xdr.putShort( getType() );
    xdr.put( sTest.getBytes() );

    setData( blob );

    setReceiptRequired( bReceiptRequested );

    // And send
    return send( sender );
  }

  /**
   * Packs up XDR into wrapper with type and command and sends it through
   * the given sender. ControlMessages need to support Receipts.
   * @param sender
   * @param bReceiptRequested
   * @return result of the send
   * @throws IOException
   */
  public boolean send( DeviceMessageSender sender, boolean bReceiptRequested ) throws IOException
  {
    // Layout is command id, then type, then the first m_xdrLength bytes of m_xdr. ByteBuffer
    // defaults to big-endian, so each short goes out most significant byte first.
    byte[] blob = new byte[ COMMAND_LEN + TYPE_LEN + m_xdrLength ];

    ByteBuffer xdr = ByteBuffer.wrap(blob);
    xdr.rewind();

    // In big endian form...
    xdr.putShort( getCommandID() );
    xdr.putShort( getType() );
    xdr.put( m_xdr, 0, m_xdrLength );

    setData( blob );

    setReceiptRequired( bReceiptRequested );

    // And send
    return send( sender );
  }


  /* (non-Javadoc)
   * @see com.zalsalin.dmtp.Sendable#send()
   */
  public void send() throws IOException
  {
     // Sendable entry point: passes a null sender and requests no receipt.
     send( null, false );
  }


}
