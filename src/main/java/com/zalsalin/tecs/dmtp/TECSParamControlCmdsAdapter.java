/*
 * Carries parameter queries and edits to the host as request and reply messages. Each public
 * method follows one path: it converts the caller's array to its ONC RPC form and XDR-encodes it
 * into the shared static buffer. It then builds the message through TECSMessageFactory from its
 * COMMAND constant, attaches the encoded bytes, sends it with a receipt requested, and fetches the
 * matching reply from the control message queue. A null reply becomes HostNotRespondingException;
 * otherwise the reply's XDR bytes are decoded into an ONC RPC array and converted back with an
 * empty StatusCodeSet. OncRpcException and IOException from the try block both surface as
 * InternalConnectorException.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceMessageSender;
import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.tecs.TecsParamControlCmds;
import com.zalsalin.tecs.exception.ClosedConnectionException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.oncrpc.OncRpcParamConverter;
import com.zalsalin.tecs.oncrpc.TECS_IdStatusArray;
import com.zalsalin.tecs.oncrpc.TECS_IdValuePairArray;
import com.zalsalin.tecs.oncrpc.TECS_InfoStatusArray;
import com.zalsalin.tecs.oncrpc.TECS_InfoValuePairStatusArray;
import com.zalsalin.tecs.oncrpc.TECS_StringArray;
import com.zalsalin.tecs.oncrpc.TECS_ValueStatusArray;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.acplt.oncrpc.XdrBufferEncodingStream;

//
// TODO: apply locking to access buffer
//

class TECSParamControlCmdsAdapter implements  TecsParamControlCmds
{
    /**
     * One static buffer serves every instance of this class; each request encodes from its start
     * and overwrites the bytes of the request before it.
     */
    private static final byte[] m_ctrlBuffer = new byte[50000];

    /**
     * Source of replies; each method reads its answer with the receive method for its own command.
     */
    private TECSControlMessageQueue m_controlMsgQ = null;

    /**
     * Transport that every outgoing request message is sent through.
     */
    private DeviceMessageSender m_sender = null;

    public TECSParamControlCmdsAdapter (DeviceMessageSender sender, TECSControlMessageQueue queue)
    {
        m_sender = sender;
        m_controlMsgQ = queue;
    }

    /**
     * Sends a GetInfo request (command 1) carrying the ids, then waits on the queue for the reply.
     * Returns whatever entries the host reported.
     */
    public IdInfoStatus [] getInfo( Id [] paramList )
        throws InternalConnectorException, ClosedConnectionException, NotImplementedException,HostNotRespondingException
    {
        IdInfoStatus [] result  = new IdInfoStatus [0];
        try
        {
            OncRpcParamConverter converter = OncRpcParamConverter.getInstance();
            // A new encoding stream starts at offset 0 of the buffer, so getXdrLength later counts
            // only this request's bytes.
            XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream( m_ctrlBuffer );

            // The ids become a TECS_StringArray, which is the whole request payload for GetInfo.
            TECS_StringArray tecsArray = converter.convert( paramList );
            tecsArray.xdrEncode( xdrOut );

            // Message constructed send it to the host
            GetInfoMessage msgOut = (GetInfoMessage) TECSMessageFactory.createMessageFromCommandType( GetInfoMessage.COMMAND );
            // Passes the buffer together with the encoded length, so a 40-byte encoding sends 40
            // bytes, not all 50000. This call must come after xdrEncode, or the length would not
            // cover the payload.
            msgOut.setXdr( m_ctrlBuffer, xdrOut.getXdrLength() );
            // The flag true marks the outgoing message as needing a receipt.
            msgOut.send( m_sender, true );

            // Data sent to the host so get the response

            GetInfoMessage msg = m_controlMsgQ.receiveGetInfo();

            // A null from the queue is treated as the host not answering, and no decoding is
            // tried.
            if( msg == null )
            {
                throw new HostNotRespondingException( new Exception( "GetInfo Not Received From Host" ) );
            }

            // Decode the response and convert to the parameter structure

            XdrBufferDecodingStream xdrIn = new XdrBufferDecodingStream( msg.getXdr() );
            
            // The reply is read in the XDR layout the host wrote: beginDecoding, then the array
            // constructor reads its fields, then endDecoding.
            xdrIn.beginDecoding();
            TECS_InfoStatusArray arry = new TECS_InfoStatusArray( xdrIn );

            xdrIn.endDecoding();

            // Convert from the ONC RPC format to the TC format
            StatusCodeSet statusCodeSet = StatusCodeSet.EMPTY;

            // The converter turns the decoded array into IdInfoStatus objects, given the empty
            // StatusCodeSet.
            result = converter.convert( arry, statusCodeSet );

            xdrIn.close();

        }
        catch( OncRpcException oncRPCE )
        {
             // An XDR failure while encoding the request or decoding the reply ends here; the new
             // exception's cause is a fresh Exception holding only this text.
             throw new InternalConnectorException( new Exception(  "Unable to Decode Response" ) );
        }
        catch( IOException ioE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }
        return result;
    }

    /**
     * Same round trip as getInfo, using a GetValues request (command 2) and a value/status array in
     * the reply.
     */
    public IdValueStatus [] getValues( Id [] paramList )
        throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        IdValueStatus [] result = new IdValueStatus[0];

        try
        {
            OncRpcParamConverter converter =
                   OncRpcParamConverter.getInstance();
            // Same buffer and offset as getInfo. The ids are encoded exactly as for GetInfo; only
            // the command and the reply type differ.
            XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream( m_ctrlBuffer );

            TECS_StringArray tecsArray = converter.convert( paramList );
            tecsArray.xdrEncode( xdrOut );

            GetValuesMessage msgOut = (GetValuesMessage) TECSMessageFactory.createMessageFromCommandType( 
                                                           GetValuesMessage.COMMAND );
            msgOut.setXdr( m_ctrlBuffer, xdrOut.getXdrLength() );

            msgOut.send( m_sender, true );

            // Uses the GetValues receive, so this call picks up the reply to its own command type
            // and not some other waiting reply.
            GetValuesMessage msg = m_controlMsgQ.receiveGetValues();

            if( msg == null )
            {
                throw new HostNotRespondingException( new Exception( "GetValues Not Received From Host" ) );
            }

            XdrBufferDecodingStream xdr = new XdrBufferDecodingStream( msg.getXdr() );
            xdr.beginDecoding();
            // Reply layout: a value and status array, converted below to IdValueStatus.
            TECS_ValueStatusArray arry = new TECS_ValueStatusArray( xdr );
            xdr.endDecoding();

            // Convert from the ONC RPC format to the TC format
            StatusCodeSet statusCodeSet = StatusCodeSet.EMPTY;

            result = converter.convert( arry, statusCodeSet );

            xdr.close();
        }
        catch( OncRpcException oncRPCE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }
        catch( IOException ioE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }

        return result;
    }

    /**
     * Sends id/value pairs as a SetValues request (command 3) and returns the per-id status array the
     * host sends back.
     */
    public IdStatus [] setValues( IdValue [] paramValuePairList )
        throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException

    {
        IdStatus [] result = new IdStatus[0]; // Empty results

        try
        {
            OncRpcParamConverter converter = OncRpcParamConverter.getInstance();
            XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream( m_ctrlBuffer );

            // Id/value pairs are encoded as a TECS_IdValuePairArray, unlike the plain id list that
            // the queries send.
            TECS_IdValuePairArray tecsArray = converter.convert( paramValuePairList );
            tecsArray.xdrEncode( xdrOut );

            SetValuesMessage msgOut = (SetValuesMessage) TECSMessageFactory.createMessageFromCommandType( 
                                                             SetValuesMessage.COMMAND );
            msgOut.setXdr( m_ctrlBuffer, xdrOut.getXdrLength() );
            msgOut.send( m_sender, true );

            // The SetValues reply is taken from the queue; a null result again means the host did
            // not answer.
            SetValuesMessage msg = m_controlMsgQ.receiveSetValues();
            if( msg == null )
            {
                throw new HostNotRespondingException( new Exception( "SetValues Not Received From Host" ) );
            }

            XdrBufferDecodingStream xdr = new XdrBufferDecodingStream( msg.getXdr() );

            xdr.beginDecoding();
            // The reply holds a per-id status array, the same layout that deleteParameters reads.
            TECS_IdStatusArray arry = new TECS_IdStatusArray( xdr );
            xdr.endDecoding();

            // Convert from the ONC RPC format to the TC format
            StatusCodeSet statusCodeSet = StatusCodeSet.EMPTY;

            result = converter.convert( arry, statusCodeSet );

            xdr.close();

        }

        catch( OncRpcException oncRPCE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }
        catch( IOException ioE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }

        return result;
    }

    /**
     * Sends id/value pairs as an AddElements request (command 4). The reply carries info, value and
     * status for each element.
     */
    public IdInfoValueStatus [] addValues( IdValue [] paramValuePairList )
        throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        IdInfoValueStatus [] result = new IdInfoValueStatus[0];

        try
        {
            OncRpcParamConverter converter = OncRpcParamConverter.getInstance();
            XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream( m_ctrlBuffer );

            // Same id/value request encoding as setValues; only the command number and the reply
            // layout differ.
            TECS_IdValuePairArray tecsArray = converter.convert( paramValuePairList );

            tecsArray.xdrEncode( xdrOut );

            AddElementsMessage msgOut = (AddElementsMessage) TECSMessageFactory.createMessageFromCommandType( 
                                                             AddElementsMessage.COMMAND );
            msgOut.setXdr( m_ctrlBuffer, xdrOut.getXdrLength() );
            msgOut.send( m_sender, true );

            // Reads the AddElements reply; a null result is treated as the host not answering.
            AddElementsMessage msg =  m_controlMsgQ.receiveAddElements();

            if( msg == null )
            {
                throw new HostNotRespondingException( new Exception( "SetValues Not Received From Host" ) );
            }

            XdrBufferDecodingStream xdr = new XdrBufferDecodingStream( msg.getXdr() );

            xdr.beginDecoding();
            // This reply layout carries info, value and status for each element and is converted
            // below to IdInfoValueStatus.
            TECS_InfoValuePairStatusArray arry = new TECS_InfoValuePairStatusArray( xdr );
            xdr.endDecoding();

            // Convert from the ONC RPC format to the TC format


            StatusCodeSet statusCodeSet = StatusCodeSet.EMPTY;

            result = converter.convert( arry, statusCodeSet );

            xdr.close();

        }
        catch( OncRpcException oncRPCE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }
        catch( IOException ioE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }
        return result;
    }

    /**
     * Sends the ids as a DeleteElements request (command 5) and returns the per-id status array from
     * the reply.
     */
    public IdStatus [] deleteParameters( Id [] paramList )
        throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException
    {
        IdStatus []    result = new IdStatus[0];

        try
        {
            OncRpcParamConverter converter = OncRpcParamConverter.getInstance();
            XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream( m_ctrlBuffer );

            // Delete takes only ids, encoded the same way as for getInfo and getValues.
            TECS_StringArray tecsArray = converter.convert( paramList );
            tecsArray.xdrEncode( xdrOut );

            DeleteElementsMessage msgOut = (DeleteElementsMessage) TECSMessageFactory.createMessageFromCommandType( 
                                                            DeleteElementsMessage.COMMAND );
            msgOut.setXdr( m_ctrlBuffer, xdrOut.getXdrLength() );
            msgOut.send( m_sender, true );

            DeleteElementsMessage msg =  m_controlMsgQ.receiveDeleteElements();
            if( msg == null )
            {
                throw new HostNotRespondingException( new Exception( "DeleteElements Not Received From Host" ) );
            }

            XdrBufferDecodingStream xdr = new XdrBufferDecodingStream( msg.getXdr() );
            
            xdr.beginDecoding();
            // The reply is read as a TECS_IdStatusArray and converted to IdStatus, as in
            // setValues.
            TECS_IdStatusArray arry = new TECS_IdStatusArray( xdr );
            
            
            StatusCodeSet statusCodeSet = StatusCodeSet.EMPTY;
            
            result = converter.convert( arry, statusCodeSet );
            xdr.close();

        }

        catch( OncRpcException oncRPCE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }
        catch( IOException ioE )
        {
            throw new InternalConnectorException( new Exception( "Unable to Decode Response" ) );
        }

        return result;
    }
}
