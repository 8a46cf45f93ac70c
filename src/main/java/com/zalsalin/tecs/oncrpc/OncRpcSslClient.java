package com.zalsalin.tecs.oncrpc;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.acplt.oncrpc.OncRpcClient;
import org.acplt.oncrpc.OncRpcClientCallMessage;
import org.acplt.oncrpc.OncRpcClientReplyMessage;
import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.OncRpcProtocols;
import org.acplt.oncrpc.OncRpcTimeoutException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrTcpDecodingStream;
import org.acplt.oncrpc.XdrTcpEncodingStream;
import org.apache.commons.logging.LogFactory;

/**
 * ONC/RPC client over TLS: the record-marked TCP protocol of OncRpcTcpClient, carried by an
 * SSLSocket from the default SSLSocketFactory, so the javax.net.ssl system properties (such as
 * javax.net.ssl.trustStore) decide which hosts are trusted.
 */
public class OncRpcSslClient extends OncRpcClient
{
	private static final int BUFFER_SIZE = 8192;

	private final SSLSocket socket;
	private final XdrTcpEncodingStream sendingXdr;
	private final XdrTcpDecodingStream receivingXdr;

	/**
	 * Connects to program and version on host and completes the TLS handshake. A port of 0 asks
	 * the portmapper on host, over TCP, for the program's TCP port. The default timeout of the
	 * OncRpcClient bounds the connect and the handshake.
	 *
	 * @throws OncRpcException if the portmapper does not know the program
	 * @throws IOException if the host cannot be reached or the handshake fails
	 */
	public OncRpcSslClient(InetAddress host, int program, int version, int port) throws OncRpcException, IOException
	{
		super(host, program, version, port, OncRpcProtocols.ONCRPC_TCP);

		LogFactory.getLog(getClass()).debug("Opening TLS connection to " + host + ":" + this.port);
		SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
		try
		{
			sslSocket.connect(new InetSocketAddress(host, this.port), timeout);
			sslSocket.setTcpNoDelay(true);
			sslSocket.setSoTimeout(timeout);
			sslSocket.startHandshake();
			sendingXdr = new XdrTcpEncodingStream(sslSocket, BUFFER_SIZE);
			receivingXdr = new XdrTcpDecodingStream(sslSocket, BUFFER_SIZE);
		}
		catch (IOException e)
		{
			sslSocket.close();
			throw e;
		}
		socket = sslSocket;
	}

	/**
	 * Sends one call record and waits up to the timeout (0: without limit) for the reply with the
	 * same xid, skipping any other reply. A reply that is not successfully accepted is thrown as
	 * the OncRpcException it stands for; a time-out throws OncRpcTimeoutException.
	 */
	public synchronized void call(int procedureNumber, int versionNumber, XdrAble params, XdrAble result) throws OncRpcException
	{
		nextXid();
		OncRpcClientCallMessage callHeader = new OncRpcClientCallMessage(xid, program, versionNumber, procedureNumber, auth);
		OncRpcClientReplyMessage replyHeader = new OncRpcClientReplyMessage(auth);

		try
		{
			sendingXdr.beginEncoding(null, 0);
			callHeader.xdrEncode(sendingXdr);
			params.xdrEncode(sendingXdr);
			sendingXdr.endEncoding();
		}
		catch (IOException e)
		{
			throw new OncRpcException(OncRpcException.RPC_CANTSEND, e.getLocalizedMessage());
		}

		try
		{
			socket.setSoTimeout(timeout);
			while (true)
			{
				receivingXdr.beginDecoding();
				try
				{
					replyHeader.xdrDecode(receivingXdr);
					if (replyHeader.messageId != callHeader.messageId)
					{
						LogFactory.getLog(getClass()).debug("Skipping reply with xid " + replyHeader.messageId);
						continue;
					}
					if (!replyHeader.successfullyAccepted())
						throw replyHeader.newException();
					result.xdrDecode(receivingXdr);
					return;
				}
				finally
				{
					receivingXdr.endDecoding();
				}
			}
		}
		catch (InterruptedIOException e)
		{
			throw new OncRpcTimeoutException();
		}
		catch (IOException e)
		{
			throw new OncRpcException(OncRpcException.RPC_CANTRECV, e.getLocalizedMessage());
		}
	}

	/**
	 * Closes the TLS connection. Not synchronized, so it also ends a call that is waiting for
	 * its reply; calls made afterwards fail with an OncRpcException.
	 */
	public void close() throws OncRpcException
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
			LogFactory.getLog(getClass()).debug("Could not close the TLS socket", e);
		}
	}

	/**
	 * Sets the character encoding of the XDR strings sent and received (null: the platform's).
	 */
	public void setCharacterEncoding(String characterEncoding)
	{
		sendingXdr.setCharacterEncoding(characterEncoding);
		receivingXdr.setCharacterEncoding(characterEncoding);
	}

	/**
	 * Returns the character encoding of the XDR strings, null for the platform's.
	 */
	public String getCharacterEncoding()
	{
		return sendingXdr.getCharacterEncoding();
	}
}
