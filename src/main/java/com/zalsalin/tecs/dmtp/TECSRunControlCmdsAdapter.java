/*
 * Runs named commands on the host through a request and reply exchange. Requests are XDR-encoded
 * into a static buffer and sent in a factory-built message with a receipt requested, and the
 * matching reply is read from the control message queue. getRunCommands lists the command names
 * the host offers. runCommand sends one name with its argument values and turns the reply's status
 * code into either a value array or a typed exception. A null reply gives
 * HostNotRespondingException, and OncRpcException or IOException from the try block gives
 * InternalConnectorException.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceMessageSender;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.TecsRunControlCmds;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ClosedConnectionException;
import com.zalsalin.tecs.exception.ErrorNoRetryException;
import com.zalsalin.tecs.exception.ErrorRetryException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;
import com.zalsalin.tecs.oncrpc.TECS_StatusCode;
import com.zalsalin.tecs.oncrpc.OncRpcParamConverter;
import com.zalsalin.tecs.oncrpc.TECS_RunCommandReturnValue;
import com.zalsalin.tecs.oncrpc.TECS_String;
import com.zalsalin.tecs.oncrpc.TECS_StringArray;
import com.zalsalin.tecs.oncrpc.TECS_ValueArray;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.acplt.oncrpc.XdrBufferEncodingStream;

class TECSRunControlCmdsAdapter implements TecsRunControlCmds
{
    private TECSControlMessageQueue m_msgQueue = null;

    private DeviceMessageSender m_sender = null;

    /**
     * Static, so one buffer serves every instance of this class; only runCommand writes to it.
     */
    private static final byte[] m_ctrlBuffer = new byte[50000];

    public TECSRunControlCmdsAdapter( DeviceMessageSender sender, TECSControlMessageQueue queue )
    {
        m_sender = sender;
        m_msgQueue = queue;
    }

    /**
     * Asks the host (command 6) for its run command names. There is no request payload, so setXdr is
     * never called and the buffer is left untouched.
     */
    public String[] getRunCommands()
        throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        String[] result = new String[0];
        try
        {
            // Needed here only to convert the reply, since this request has no payload to encode.
            OncRpcParamConverter converter = OncRpcParamConverter.getInstance();

            GetRunCommandsMessage msgOut = (GetRunCommandsMessage) TECSMessageFactory.createMessageFromCommandType( 
                                                                       GetRunCommandsMessage.COMMAND );
            msgOut.send( m_sender, true );

            // Reads the GetRunCommands reply; a null result is treated as the host not answering.
            GetRunCommandsMessage msg = m_msgQueue.receiveGetRunCommands();

            if( msg == null )
            {
                throw new HostNotRespondingException(new Exception("GetInfo Not Received From Host"));
            }

            // Decode the response and convert to the parameter structure

            XdrBufferDecodingStream xdrIn = new XdrBufferDecodingStream( msg.getXdr()  );

            xdrIn.beginDecoding();
            // The reply is a plain string array of command names, converted below to String[].
            TECS_StringArray arry = new TECS_StringArray( xdrIn );
            xdrIn.endDecoding();

            // Convert from the ONC RPC format to the TC format

            result = converter.convert( arry );

            xdrIn.close();

        }
        catch( OncRpcException oncRPCE )
        {
             throw new InternalConnectorException( new Exception(  "Unable to Decode Response" ) );
        }
        catch( IOException ioE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }
        return result;
    }

    /**
     * Sends a RunCommand request (command 7) and returns the values the host gives back, or throws
     * the exception that the reply's status stands for.
     */
    public Value[] runCommand( String name, Value[] arguments )
        throws InternalConnectorException, ClosedConnectionException, NotImplementedException,HostNotRespondingException,
               RunCommandNotFoundException, ApplicationErrorException, ErrorNoRetryException, ErrorRetryException
    {
        Value[] result = new Value[0];
        try
        {
            OncRpcParamConverter converter = OncRpcParamConverter.getInstance();

            // Encoding starts at buffer offset 0 on every call.
            XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream( m_ctrlBuffer );

            TECS_String tecsString = new TECS_String( name );

            // The name is written before the arguments, so the request body is the string followed
            // by the value array. Swapping these two encodes would change the layout the host
            // reads.
            tecsString.xdrEncode( xdrOut );

            TECS_ValueArray ary = converter.convert( arguments );

            ary.xdrEncode( xdrOut );

            // Message constructed send it to the host

            RunCommandMessage msgOut = (RunCommandMessage) TECSMessageFactory.createMessageFromCommandType(
                                                               RunCommandMessage.COMMAND );
            // Sends only the bytes written by the two encodes, as counted by getXdrLength.
            msgOut.setXdr( m_ctrlBuffer, xdrOut.getXdrLength() );
            msgOut.send( m_sender, true );

            // Data sent to the host so get the response

            RunCommandMessage msg =  m_msgQueue.receiveRunCommand();

            if( msg == null )
            {
                throw new HostNotRespondingException( new Exception( "GetInfo Not Received From Host" ) );
            }

            // Decode the response and convert to the parameter structure

            XdrBufferDecodingStream xdrIn = new XdrBufferDecodingStream( msg.getXdr() );

            xdrIn.beginDecoding();
            // The reply carries a status code and, for a successful run, the values the command
            // returned.
            TECS_RunCommandReturnValue runCmdReturnValue = new TECS_RunCommandReturnValue( xdrIn );
            xdrIn.endDecoding();

            // Convert from the ONC RPC format to the TC format

            StatusCodeSet statusCodeSet = StatusCodeSet.EMPTY;

            // A non-zero status is the exception the command ended with; values come only with 0.
            switch( runCmdReturnValue.statusCode )
            {
                case TECS_StatusCode.TECS_OK: break;
                case TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED: throw new NotImplementedException();
                // IllegalArgumentException is unchecked and is neither an OncRpcException nor an
                // IOException, so it leaves the method without passing through the catch blocks
                // below.
                case TECS_StatusCode.TECS_ERR_ILLEGAL_ARGUMENTS: throw new IllegalArgumentException();
                // The requested name is passed along so the caller learns which command was not
                // found.
                case TECS_StatusCode.TECS_ERR_RUN_COMMAND_NOT_FOUND: throw new RunCommandNotFoundException( name );
                case TECS_StatusCode.TECS_ERR_ERROR_RETRY: throw new ErrorRetryException();
                case TECS_StatusCode.TECS_ERR_ERROR_NO_RETRY: throw new ErrorNoRetryException();
                // Any other code is looked up in the empty StatusCodeSet, and the result is
                // wrapped as an application error.
                default: throw new ApplicationErrorException( statusCodeSet.get( runCmdReturnValue.statusCode ) );
            }
            // Reached only for TECS_OK, because every other case throws.
            result = converter.convert( runCmdReturnValue.values );

            xdrIn.close();

        }
        catch( OncRpcException oncRPCE )
        {
             throw new InternalConnectorException( new Exception(  "Unable to Decode Response" ) );
        }
        catch( IOException ioE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }
        return result;
    }
}
