/*
 * Runs the TECS control side over the singleton USB device in three roles: ControlSender for the
 * client, DeviceMessageSender receiving the delivery callbacks of its own outgoing messages, and
 * DeviceStatusListener keeping the connected flag. Lease, registration and close requests are
 * built here. Parameter and run commands go to two adapters that were given this sender and the
 * same m_controlMsgQ, so their replies come through the same queue. The constructor attaches the
 * receiver and the listener to the device; kill detaches both, and close detaches only the
 * receiver.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceMessage;
import com.zalsalin.dmtp.DeviceMessageSender;
import com.zalsalin.dmtp.DeviceStatusListener;
import com.zalsalin.dmtp.WindowsUsbDevice;
import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.ControlSender;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ClosedConnectionException;
import com.zalsalin.tecs.exception.ErrorNoRetryException;
import com.zalsalin.tecs.exception.ErrorRetryException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;
import com.zalsalin.tecs.exception.UnreachableClientException;
import com.zalsalin.tecs.oncrpc.TECS_StatusCode;
import com.zalsalin.tecs.oncrpc.OncRpcParamConverter;
import com.zalsalin.tecs.oncrpc.TECS_IdStatusArray;
import com.zalsalin.tecs.oncrpc.TECS_InfoValuePairStatusArray;
import com.zalsalin.tecs.oncrpc.TECS_LeaseCommandReturnValue;
import com.zalsalin.tecs.oncrpc.TECS_String;
import com.zalsalin.tecs.oncrpc.TECS_StringArray;
import com.zalsalin.util.Duration;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.TimeUnit;
import com.zalsalin.util.UnsignedInt32;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.acplt.oncrpc.XdrBufferEncodingStream;
import org.acplt.oncrpc.XdrInt;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every request follows the same steps. It encodes XDR into m_ctrlBuffer and sends with a receipt
 * requested. It then blocks on m_controlMsgQ for the matching reply, and a null reply becomes
 * HostNotRespondingException. The requests of one sender go one at a time, so each takes its own
 * reply, also while the lease renewal runs on the client's timer thread.
 */
class DMTPControlSender implements DeviceMessageSender,ControlSender,DeviceStatusListener{

	private static final Log log=LogFactory.getLog(DMTPControlSender.class);

	/**
	 * Both ids are the literal "USB". The request methods do not read their resourceBundle
	 * argument, so bundle values such as "USB_HOST" are not used in these request bodies.
	 */
	private static final String USB_APP_ID="USB";
	private static final String  HOST_ID="USB";
	/**
	 * This field is declared ahead of m_receiverControl and the two adapters because field
	 * initializers run in textual order; placed after them, each would be built with null.
	 */
	private TECSControlMessageQueue m_controlMsgQ = new TECSControlMessageQueue();
	private static final int MAX_CTRL_BUFFER_SIZE = 50000;
	/**
	 * The array is static, so all instances share one 50000-byte buffer. Each request opens a new
	 * XdrBufferEncodingStream on it, writes its body from the start, and passes the encoded length
	 * to setXdr.
	 */
	private static final byte  m_ctrlBuffer[] = new byte[ MAX_CTRL_BUFFER_SIZE ];
	/**
	 * This receiver is attached to the device in the constructor and was built with m_controlMsgQ,
	 * the queue that the receive calls below wait on.
	 */
	private TECSControlMessageReceiver m_receiverControl = new TECSControlMessageReceiver(m_controlMsgQ);
	private TECSParamControlCmdsAdapter m_controlCmdsAdapter = new TECSParamControlCmdsAdapter(this,m_controlMsgQ);
	private TECSRunControlCmdsAdapter m_runCmdsAdapter = new TECSRunControlCmdsAdapter(this,m_controlMsgQ);
	/**
	 * Set by deviceConnected and deviceDisconnected and returned by isConnected; it is true from
	 * construction until the first disconnect event.
	 */
	private boolean connected=true;


	/**
	 * DMTPConnector.getControlSender creates this sender, and by then that connector's constructor
	 * has already run init and open on the same singleton.
	 */
	public DMTPControlSender() {
		super();
		WindowsUsbDevice usbDevice = WindowsUsbDevice.getInstance();
		// close and kill both remove this receiver; only kill removes the listener added on the
		// next line.
		usbDevice.addReceiver(m_receiverControl);
		usbDevice.addListener(this);
		connected = true;
	}



	/**
	 * The three callbacks below serve the DeviceMessageSender role, because each request passes
	 * this to send. They only log, so a request's outcome comes from the reply queue and not from
	 * them.
	 */
	@Override
	public void sendError(DeviceMessage message) {
		log.debug("Send Failed");

	}





	@Override
	public void sendOk(DeviceMessage message) {
			log.debug("Send OK !");

	}

	@Override
	public void sendPartOk(DeviceMessage message, int iPart, int nParts) {
		log.debug("Part "+iPart+" of "+nParts+" OK!");

	}

	/**
	 * Sends the close request with both ids, waits on the queue for the close reply and then
	 * detaches m_receiverControl. The listener stays attached and connected is not changed.
	 */
	@Override
	public synchronized void close(ResourceBundle resourceBundle) {
		// An OncRpcException or IOException from encoding or sending is caught here and dropped,
		// so close returns normally and in that case skips both the wait and removeReceiver.
		try
		{

		      XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream(m_ctrlBuffer);
		      TECS_String myId =new TECS_String(HOST_ID);
		      TECS_String deviceId = new TECS_String(USB_APP_ID);

		      // The body is HOST_ID then USB_APP_ID, the same two-string prefix that
		      // registerAndGet sends.
		      myId.xdrEncode(xdrOut);
		      deviceId.xdrEncode(xdrOut);

		      // The factory is keyed by command id, so this cast holds only while it maps
		      // CloseConnectionMessage.COMMAND (0x000c) to that class.
		      CloseConnectionMessage msgOut =(CloseConnectionMessage)TECSMessageFactory.
		                                     createMessageFromCommandType(CloseConnectionMessage.COMMAND);
		      msgOut.setXdr(m_ctrlBuffer, xdrOut.getXdrLength());
		      msgOut.send(this, true);


		      // The returned message is not read. The wait keeps m_receiverControl registered
		      // until this call returns, and only then is it removed.
		      m_controlMsgQ.receiveCloseConnection();

		      WindowsUsbDevice.getInstance().removeReceiver(m_receiverControl);
			}catch(OncRpcException oncRPCE){

			} catch (IOException ioE){

			}
	}

	@Override
	public void setSocketTimeout(Duration pDuration) {


	}

	@Override
	public void checkState() throws ClosedConnectionException {


	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	/**
	 * The body is HOST_ID, USB_APP_ID, then the ids as a TECS_StringArray. The reply is decoded as
	 * an info-value-status pair array and converted to the result.
	 */
	@Override
	public synchronized IdInfoValueStatus[] registerAndGet(ResourceBundle resourceBundle,
			Id[] idArray) throws ClosedConnectionException,
			UnreachableClientException, HostNotRespondingException,
			NotImplementedException, InternalConnectorException,
			LeaseNotFoundException {
		// A failed send raises IOException as well, so it produces the same "Unable to Decode
		// Response" InternalConnectorException as a decode failure.
		try
	    {
	      OncRpcParamConverter converter = OncRpcParamConverter.getInstance();
	      XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream( m_ctrlBuffer );
	      TECS_String myId =new TECS_String(HOST_ID);
	      TECS_String deviceId = new TECS_String(USB_APP_ID);

	      TECS_StringArray tecsArray;
	      myId.xdrEncode(xdrOut);
	      deviceId.xdrEncode(xdrOut);
	      tecsArray = converter.convert( idArray );
	      tecsArray.xdrEncode(xdrOut);

	      RegisterListenerAndGetLeaseMessage msgOut =(RegisterListenerAndGetLeaseMessage)TECSMessageFactory.
	                                     createMessageFromCommandType(RegisterListenerAndGetLeaseMessage.COMMAND);
	      msgOut.setXdr(m_ctrlBuffer, xdrOut.getXdrLength());

		msgOut.send( this, true );

	      // This waits only for a reply of the register-and-get kind; a null result means no reply
	      // came.
	      RegisterListenerAndGetLeaseMessage msg = m_controlMsgQ.receiveRegisterAndGetLease();

	      if(null==msg){
	    	  throw new HostNotRespondingException( new Exception("DMTPControlSender.registerAndGet: response not received from host") );
	      }

	      XdrBufferDecodingStream xdr =  new XdrBufferDecodingStream(msg.getXdr());
    	  xdr.beginDecoding();

    	  TECS_InfoValuePairStatusArray arry = new TECS_InfoValuePairStatusArray(xdr);
    	  xdr.endDecoding();
    	  // EMPTY goes to the converter; the StatusCodeSet that DMTPConnector.getControlSender
    	  // received is not passed down to this class.
    	  StatusCodeSet statusCodeSet = StatusCodeSet.EMPTY;

    	  IdInfoValueStatus[] result =  converter.convert( arry,statusCodeSet );
    	  xdr.close();
    	  return result;

	    }
	    catch ( OncRpcException oncRPCE )
	    {
	        throw new InternalConnectorException( new Exception("Unable to Decode Response") );
	    }
	    catch ( IOException ioE )
	    {
	        throw new InternalConnectorException( new Exception("Unable to Decode Response") );
	    }
	}

	/**
	 * The body is USB_APP_ID followed by the requested lease length in seconds. The reply's status
	 * code is checked before its lease length is used.
	 */
	@Override
	public synchronized Duration renewLease(ResourceBundle resourceBundle,
			Duration duration) throws InternalConnectorException,
			ClosedConnectionException, NotImplementedException,
			HostNotRespondingException, LeaseNotFoundException {
		try
	    {

	      XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream(m_ctrlBuffer);
	      TECS_String myId =new TECS_String(USB_APP_ID);
	      myId.xdrEncode(xdrOut);

	      // The length in seconds is narrowed by the (int) cast before encoding; a Duration of 300
	      // seconds goes out as the XDR int 300.
	      int leaseTime =(int) duration.getSize(TimeUnit.SECOND);
	      XdrInt tecsValue = new XdrInt( leaseTime );
	      tecsValue.xdrEncode(xdrOut);

	      RenewLeaseMessage msgOut =(RenewLeaseMessage)TECSMessageFactory.
	                                     createMessageFromCommandType(RenewLeaseMessage.COMMAND);
	      msgOut.setXdr(m_ctrlBuffer, xdrOut.getXdrLength());

	      msgOut.send(this, true);

	      RenewLeaseMessage msg = m_controlMsgQ.receiveRenewLease();
	      if(null==msg){

	    	  throw new HostNotRespondingException( new Exception("Renew Lease response Not Received From Host") );
	      }
	      XdrBufferDecodingStream xdr = new XdrBufferDecodingStream(msg.getXdr());
	      xdr.beginDecoding();
	      TECS_LeaseCommandReturnValue value =  new TECS_LeaseCommandReturnValue(xdr);
	      xdr.endDecoding();
	      // Status 12 and 13 are the host refusing the renewal; any other comes with the lease.
	      if (value.statusCode == TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED) throw new NotImplementedException();
	      if (value.statusCode == TECS_StatusCode.TECS_ERR_LEASE_NOT_FOUND) throw new LeaseNotFoundException();

		  // leaseDuration goes through UnsignedInt32.longValue and becomes a Duration in seconds,
		  // the same unit as the request.
		  Duration result = DurationFactory.create( new UnsignedInt32(value.leaseDuration).longValue(),TimeUnit.SECOND );
		  xdr.close();

			return result;
			}catch(OncRpcException oncRPCE){
			    throw new InternalConnectorException( new Exception("Unable to Decode Response") );
			} catch (IOException ioE){
			    throw new InternalConnectorException( new Exception("Unable to Decode Response") );
			}
	}

	/**
	 * This uses the same body layout as renewLease (app id, then seconds as an XDR int) but sends
	 * NewLeaseMessage.COMMAND and waits on its own reply kind.
	 */
	@Override
	public synchronized Duration getNewLease(ResourceBundle resourceBundle,
			Duration duration) throws InternalConnectorException,
			ClosedConnectionException, NotImplementedException,
			HostNotRespondingException, UnreachableClientException {

		try
	    {

	      XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream(m_ctrlBuffer);
	      TECS_String myId =new TECS_String(USB_APP_ID);
	      myId.xdrEncode(xdrOut);

	      int leaseTime =(int) duration.getSize(TimeUnit.SECOND);
	      XdrInt tecsValue = new XdrInt( leaseTime );
	      tecsValue.xdrEncode(xdrOut);

	      NewLeaseMessage msgOut =(NewLeaseMessage)TECSMessageFactory.
	                                     createMessageFromCommandType(NewLeaseMessage.COMMAND);
	      msgOut.setXdr(m_ctrlBuffer, xdrOut.getXdrLength());

	      msgOut.send(this, true);

	      NewLeaseMessage msg = m_controlMsgQ.receiveNewLease();
	      if(msg==null){
	    	  throw new HostNotRespondingException( new Exception("Receive Lease Not Received From Host") );
	      }
	      XdrBufferDecodingStream xdr = new XdrBufferDecodingStream(msg.getXdr());
	      xdr.beginDecoding();
	      TECS_LeaseCommandReturnValue value =  new TECS_LeaseCommandReturnValue(xdr);
	      xdr.endDecoding();


		  // The reply's leaseDuration is converted the same way as in renewLease to give the
		  // returned Duration.
		  Duration result = DurationFactory.create( new UnsignedInt32(value.leaseDuration).longValue(),TimeUnit.SECOND );
		  xdr.close();
		  return result;
			}catch(OncRpcException oncRPCE){
			    throw new InternalConnectorException( new Exception("Unable to Decode Response") );
			} catch (IOException ioE){
			    throw new InternalConnectorException( new Exception("Unable to Decode Response") );
			}
	}

	/**
	 * Request body is the app id, then the ids. The reply is read as an id-status array.
	 */
	@Override
	public synchronized IdStatus[] register(ResourceBundle resourceBundle, Id[] idArray)
			throws ClosedConnectionException, UnreachableClientException,
			HostNotRespondingException, NotImplementedException,
			InternalConnectorException, LeaseNotFoundException {
		// Encoding, sending and decoding failures end in InternalConnectorException, as in the
		// other requests.
		IdStatus[] result = new IdStatus[0];
		try
	    {
	      OncRpcParamConverter converter = OncRpcParamConverter.getInstance();
	      XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream(m_ctrlBuffer);
	      TECS_String myId =new TECS_String(USB_APP_ID);

	      myId.xdrEncode(xdrOut);
	      converter.convert(idArray).xdrEncode(xdrOut);

	      RegisterListenerMessage msgOut =(RegisterListenerMessage)TECSMessageFactory.
	                                     createMessageFromCommandType(RegisterListenerMessage.COMMAND);
	      msgOut.setXdr(m_ctrlBuffer, xdrOut.getXdrLength());

			msgOut.send( this, true );

	      RegisterListenerMessage msg = m_controlMsgQ.receiveRegisterListener();
	      if(msg==null)
	    	  throw new HostNotRespondingException( new Exception("Register Response Not Received From Host") );
	      XdrBufferDecodingStream xdr =  new XdrBufferDecodingStream(msg.getXdr());
	      xdr.beginDecoding();
	      TECS_IdStatusArray arry = new TECS_IdStatusArray(xdr);
	      StatusCodeSet statusCodeSet = StatusCodeSet.EMPTY;
	      result = converter.convert(arry, statusCodeSet);

	    }
	    catch ( OncRpcException oncRPCE )
	    {
	        throw new InternalConnectorException( new Exception("Unable to Decode Response") );
	    }
	    catch ( IOException ioE )
	    {
	        throw new InternalConnectorException( new Exception("Unable to Decode Response") );
	    }
	    // result is replaced only when conversion returns; every failure above throws instead, so
	    // the empty starting array is not what callers get.
	    return result;

	}

	/**
	 * The body is only USB_APP_ID. The reply is checked for presence, but its contents are not
	 * decoded, so any reply of this kind counts as success.
	 */
	@Override
	public synchronized void unregister(ResourceBundle resourceBundle)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {
		try {
		      XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream(m_ctrlBuffer);

		    TECS_String myId =new TECS_String(USB_APP_ID);
		    myId.xdrEncode(xdrOut);

			  UnRegisterListenerMessage msgOut =(UnRegisterListenerMessage)TECSMessageFactory.
		                                     createMessageFromCommandType(UnRegisterListenerMessage.COMMAND);
		      msgOut.setXdr(m_ctrlBuffer, xdrOut.getXdrLength());


		      msgOut.send(this, true);

		    UnRegisterListenerMessage msg = m_controlMsgQ.receiveUnRegister();
		    if(msg==null){
		    	throw new HostNotRespondingException( new Exception("UnRegister response Not Received From Host") );
		    }

		}catch(OncRpcException oncRPCE){
		    throw new InternalConnectorException( new Exception("Unable to Decode Response") );
		} catch (IOException ioE){
		    throw new InternalConnectorException( new Exception("Unable to Decode Response") );
		}

	}

	/**
	 * This uses the same command and reply wait as the one-argument form; the body differs only by
	 * the id array written after USB_APP_ID.
	 */
	@Override
	public synchronized void unregister(ResourceBundle resourceBundle, Id[] idArray)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {
		try {
			OncRpcParamConverter converter = OncRpcParamConverter.getInstance();
			XdrBufferEncodingStream xdrOut = new XdrBufferEncodingStream(m_ctrlBuffer);

			TECS_String myId =new TECS_String(USB_APP_ID);
			myId.xdrEncode(xdrOut);

			TECS_StringArray arry = converter.convert(idArray);
			arry.xdrEncode(xdrOut);

			UnRegisterListenerMessage msgOut =(UnRegisterListenerMessage)TECSMessageFactory.
			 createMessageFromCommandType(UnRegisterListenerMessage.COMMAND);
			msgOut.setXdr(m_ctrlBuffer, xdrOut.getXdrLength());

			msgOut.send(this, true);
			UnRegisterListenerMessage msg = m_controlMsgQ.receiveUnRegister();

			if(msg==null){
				  throw new HostNotRespondingException( new Exception("Unregister Response Not Received From Host") );
			}

		}catch(OncRpcException oncRPCE){
		    throw new InternalConnectorException( new Exception("Unable to Decode Response") );
		} catch (IOException ioE){
		    throw new InternalConnectorException( new Exception("Unable to Decode Response") );
		}

	}

	/**
	 * Detaches the receiver and the listener without sending anything to the host. It is not
	 * synchronized, so it does not wait for a request that is running on this instance.
	 */
	@Override
	public void kill() {
		WindowsUsbDevice.getInstance().removeReceiver(m_receiverControl);
		WindowsUsbDevice.getInstance().removeListener(this);
	}

	/**
	 * The parameter and run commands below hand off to the adapters. Because these methods are
	 * synchronized, each waits for any request already holding this instance's lock, including the
	 * lease and register requests above.
	 */
	@Override
	public synchronized IdInfoStatus[] getInfo(Id[] idArray)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {

		return m_controlCmdsAdapter.getInfo(idArray);
	}

	@Override
	public synchronized IdStatus[] setValues(IdValue[] idValueArray)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {

		return m_controlCmdsAdapter.setValues(idValueArray);
	}

	@Override
	public synchronized IdValueStatus[] getValues(Id[] idArray)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {

		return m_controlCmdsAdapter.getValues(idArray);
	}

	@Override
	public synchronized IdInfoValueStatus[] addValues(IdValue[] idValueArray)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {

		return m_controlCmdsAdapter.addValues(idValueArray);
	}

	@Override
	public synchronized IdStatus[] deleteParameters(Id[] idArray)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException {

		return m_controlCmdsAdapter.deleteParameters(idArray);
	}

	@Override
	public synchronized String[] getRunCommands() throws InternalConnectorException,
			ClosedConnectionException, NotImplementedException,
			HostNotRespondingException {

		return m_runCmdsAdapter.getRunCommands();
	}

	@Override
	public synchronized Value[] runCommand(String name, Value[] arguments)
			throws InternalConnectorException, ClosedConnectionException,
			NotImplementedException, HostNotRespondingException,
			RunCommandNotFoundException, ApplicationErrorException,
			ErrorNoRetryException, ErrorRetryException {

		// The name and arguments are passed to m_runCmdsAdapter unchanged, and its result or
		// exception is returned as it is.
		return m_runCmdsAdapter.runCommand(name, arguments);
	}

	/**
	 * Used to test this class without running through the TECS code.
	 * @param sFilename
	 * @return true if the test message was sent
	 */
	public boolean sendTECSTest( String sFilename )
	{
		// setFileToSend runs before the readability check. An unreadable file throws an
		// IOException that is caught like a send failure, so in both cases the method returns
		// false.
		boolean bResult = false;

		try
		{
			TECSTestMessage msg = (TECSTestMessage)TECSMessageFactory.createMessageFromCommandType(TECSTestMessage.COMMAND);
			msg.setFileToSend( sFilename );

			File file = new File(sFilename);
			if( ! file.canRead() )
				throw new IOException( "Unable to read file " + file.getPath() );

			// The message is sent with a receipt requested. The result is send's own return value,
			// and no reply is awaited on m_controlMsgQ.
			bResult = msg.send( this , true );
		}
		catch ( IOException ioE )
		{
		}

		return bResult;
	}

	/**
	 * deviceID is ignored, so a disconnect from any device marks this sender disconnected, and a
	 * connect from any device marks it connected again.
	 */
	@Override
	public void deviceDisconnected(short deviceID) {
		connected=false;

	}

	@Override
	public void deviceConnected(short deviceID) {
		connected=true;

	}

}
