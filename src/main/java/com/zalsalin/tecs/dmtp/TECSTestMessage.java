/*
 * Sends a file's bytes as a message, with COMMAND and TYPE written in front. setFileToSend names
 * the file. send(sender, receipt) reads the whole file into a new array, sets that array as the
 * message data along with the receipt flag, and then calls send(sender). If reading the file
 * fails, the error is logged and the method returns false without sending.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceMessageSender;
import com.zalsalin.dmtp.Sendable;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class TECSTestMessage extends TECSMessage implements Sendable
{
    private static final Log log = LogFactory.getLog( TECSTestMessage.class );

    public static final short TYPE = 0x0000;
    public static final short COMMAND = 0x0002;

    public TECSTestMessage( )
    {
    }

    private String m_filename = new String();

    short getType()
    {
        return TYPE;
    }

    short getCommandID()
    {
        return COMMAND;
    }

    public boolean send (DeviceMessageSender sender, boolean receipt) throws IOException
    {
        boolean bResult = false;
        byte[] bytes = null;
        RandomAccessFile file = null;

        try
        {
            file = new RandomAccessFile( m_filename, "r" );

            FileChannel fileChannel = file.getChannel();

            long length = fileChannel.size();

            // Sized for the file plus both header fields; a 100-byte file gives an array of 100 +
            // COMMAND_LEN + TYPE_LEN bytes.
            bytes = new byte[ (int) length + COMMAND_LEN + TYPE_LEN ];

            ByteBuffer buffer = ByteBuffer.wrap( bytes );
            buffer.rewind();
            // ByteBuffer writes big-endian by default, so the array starts with bytes 0x00 0x02
            // for COMMAND, followed by 0x00 0x00 for TYPE.
            buffer.putShort( COMMAND );

            buffer.putShort( TYPE );

            // Reads the file into the rest of the array, after the four header bytes.
            fileChannel.read( buffer );
            bResult = true;
        }
        catch ( IOException iOE )
        {
            log.error( "Error Reading File", iOE );
        }
        finally
        {
            // The file, and its channel with it, is closed whether or not it was read.
            if ( file != null )
            {
                file.close();
            }
        }

        if ( bResult == true )
        {
            setData( bytes );
            setReceiptRequired( receipt );
            bResult = send(sender);
        }

        return bResult;
    }

    public void send( ) throws IOException
    {
        // Goes through the full read-and-send path with a null sender and no receipt.
        send (null, false);
    }

    public void setFileToSend( String sFilename )
    {
        m_filename = sFilename;
    }
}
