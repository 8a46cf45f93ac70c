/*
 * Stand-in for the USB device library and the TECS device behind it, for tests and tries: there is
 * no real device. This is the TECS device: it runs the requests that reach it on a TecsHostCommands.
 */
package com.zalsalin.dmtp;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.Info;
import com.zalsalin.parameter.InfoValue;
import com.zalsalin.parameter.NullInfo;
import com.zalsalin.parameter.NullValue;
import com.zalsalin.parameter.ParameterGroupPropertyNames;
import com.zalsalin.parameter.ParameterPropertyNames;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.Connector;
import com.zalsalin.tecs.ControlReceiver;
import com.zalsalin.tecs.ControlSender;
import com.zalsalin.tecs.StatusReceiver;
import com.zalsalin.tecs.StatusSender;
import com.zalsalin.tecs.TecsClientCommands;
import com.zalsalin.tecs.TecsHostCommands;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ErrorNoRetryException;
import com.zalsalin.tecs.exception.ErrorRetryException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.exception.MaximumNumConnectionsReachedException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;
import com.zalsalin.tecs.exception.TecsException;
import com.zalsalin.tecs.exception.UnreachableClientException;
import com.zalsalin.tecs.oncrpc.OncRpcParamConverter;
import com.zalsalin.tecs.oncrpc.TECS_IdValuePairArray;
import com.zalsalin.tecs.oncrpc.TECS_LeaseCommandReturnValue;
import com.zalsalin.tecs.oncrpc.TECS_RunCommandReturnValue;
import com.zalsalin.tecs.oncrpc.TECS_StatusCode;
import com.zalsalin.tecs.oncrpc.TECS_String;
import com.zalsalin.tecs.oncrpc.TECS_StringArray;
import com.zalsalin.tecs.oncrpc.TECS_ValueArray;
import com.zalsalin.util.Duration;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.ObjectQueue;
import com.zalsalin.util.TimeUnit;
import com.zalsalin.util.UnsignedInt32;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ResourceBundle;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.acplt.oncrpc.XdrBufferEncodingStream;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrInt;
import org.acplt.oncrpc.XdrVoid;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The TECS device behind the USB link. A TECS message is a command short, a type short and XDR;
 * a control request (type 1, commands 1 to 13) is decoded as the dmtp senders encode it, run on
 * the host, and answered with the same command and type and the XDR of the result. A message it
 * cannot decode as such a request is sent back as it came. Leases go through the host's
 * getNewLease with a connector whose status senders send the updates as messages 101 to 104: the
 * host id as an XDR string, then the array.
 */
class TecsDevice {

	private static final Log log = LogFactory.getLog(TecsDevice.class);

	private static final short CONTROL_TYPE = 1;

	private static final int MAX_MESSAGE_LEN = 50000;

	private final TecsHostCommands host;

	private final OncRpcParamConverter converter = OncRpcParamConverter.getInstance();

	private final Connector connector = new DeviceConnector();

	TecsDevice(TecsHostCommands host) {
		this.host = host;
	}

	/**
	 * Answers a message sent to the device: the reply to the request it holds, or the message
	 * itself when it holds none that can be decoded.
	 */
	DeviceMessage answer(DeviceMessage request) {
		byte[] data = request.getData();
		byte[] reply = data;
		if (data != null && data.length >= 4) {
			ByteBuffer buffer = ByteBuffer.wrap(data);
			short command = buffer.getShort();
			short type = buffer.getShort();
			byte[] body = new byte[buffer.remaining()];
			buffer.get(body);
			try {
				if (type == CONTROL_TYPE) {
					reply = message(command, type, new XdrAble[] { run(command, body) });
				}
			} catch (OncRpcException e) {
				log.debug("Not a TECS request, sent back: command " + command);
			} catch (IOException e) {
				log.debug("Not a TECS request, sent back: command " + command);
			} catch (IllegalArgumentException e) {
				log.debug("Not a TECS request, sent back: command " + command);
			}
		}
		DeviceMessage out = new DeviceMessage();
		out.setService(request.getService());
		out.setData(reply);
		return out;
	}

	/**
	 * Decodes the request body of the command, runs it on the host and gives the result to send
	 * back. Every request body starts with the length of a string or an array, which cannot be
	 * more than the body holds; a body that fails this, or has bytes left after the request, is
	 * not a request.
	 */
	private XdrAble run(short command, byte[] body) throws OncRpcException, IOException {
		XdrBufferDecodingStream in = new XdrBufferDecodingStream(body);
		in.beginDecoding();
		int first = body.length >= 4 ? ByteBuffer.wrap(body).getInt() : 0;
		if (first < 0 || first > body.length) {
			throw new OncRpcException(OncRpcException.RPC_BUFFERUNDERFLOW);
		}
		Id[] ids = new Id[0];
		try {
			switch (command) {
			case 1:
				ids = ids(in, body);
				return converter.convert(host.getInfo(ids));
			case 2:
				ids = ids(in, body);
				return converter.convert(host.getValues(ids));
			case 3: {
				IdValue[] values = idValues(in, body);
				ids = IdValue.getIds(values);
				return converter.convert(host.setValues(values));
			}
			case 4: {
				IdValue[] values = idValues(in, body);
				ids = IdValue.getIds(values);
				return converter.convert(host.addValues(values));
			}
			case 5:
				ids = ids(in, body);
				return converter.convert(host.deleteParameters(ids));
			case 6:
				end(in, body);
				return converter.convert(host.getRunCommands());
			case 7: {
				String name = new TECS_String(in).value;
				Value[] arguments = converter.convert(new TECS_ValueArray(in));
				end(in, body);
				TECS_RunCommandReturnValue result = new TECS_RunCommandReturnValue();
				try {
					result.values = converter.convert(host.runCommand(name, arguments));
				} catch (IllegalArgumentException e) {
					return failure(command, ids, TECS_StatusCode.TECS_ERR_ILLEGAL_ARGUMENTS);
				}
				return result;
			}
			case 8: {
				String client = new TECS_String(in).value;
				ids = ids(in, body);
				return converter.convert(host.register("", client, ids));
			}
			case 9: {
				TECS_String client = new TECS_String(in);
				if (length(client) == body.length) {
					host.unregister(client.value);
				} else {
					host.unregister(client.value, ids(in, body));
				}
				return new XdrInt(TECS_StatusCode.TECS_OK);
			}
			case 10:
			case 11: {
				String client = new TECS_String(in).value;
				Duration asked = DurationFactory.create(new UnsignedInt32(in.xdrDecodeInt()).longValue(), TimeUnit.SECOND);
				end(in, body);
				TECS_LeaseCommandReturnValue result = new TECS_LeaseCommandReturnValue();
				Duration given = command == 10 ? host.renewLease(client, asked) : host.getNewLease(connector, client, asked);
				result.leaseDuration = (int) given.getSize(TimeUnit.SECOND);
				return result;
			}
			case 12: {
				new TECS_String(in);
				String client = new TECS_String(in).value;
				end(in, body);
				host.close(client);
				return XdrVoid.XDR_VOID;
			}
			case 13: {
				String hostId = new TECS_String(in).value;
				String client = new TECS_String(in).value;
				ids = ids(in, body);
				return converter.convert(host.registerAndGet(hostId, client, ids));
			}
			default:
				throw new OncRpcException(OncRpcException.RPC_PROCUNAVAIL);
			}
		} catch (TecsException e) {
			log.debug("TECS request " + command + " failed: " + e);
			return failure(command, ids, status(e));
		}
	}

	/**
	 * The reply to a request that the host refused as a whole: the status for each of its ids, or
	 * in the status field of a run command or lease reply.
	 */
	private XdrAble failure(short command, Id[] ids, int status) {
		IdStatus[] statuses = new IdStatus[ids.length];
		for (int i = 0; i < ids.length; i++) {
			statuses[i] = new IdStatus(ids[i], StatusCodeSet.EMPTY.get(status));
		}
		switch (command) {
		case 1: {
			IdInfoStatus[] result = new IdInfoStatus[ids.length];
			for (int i = 0; i < ids.length; i++) {
				result[i] = new IdInfoStatus(statuses[i], NullInfo.getInstance());
			}
			return converter.convert(result);
		}
		case 2: {
			IdValueStatus[] result = new IdValueStatus[ids.length];
			for (int i = 0; i < ids.length; i++) {
				result[i] = new IdValueStatus(statuses[i], NullValue.getInstance());
			}
			return converter.convert(result);
		}
		case 4:
		case 13: {
			IdInfoValueStatus[] result = new IdInfoValueStatus[ids.length];
			for (int i = 0; i < ids.length; i++) {
				result[i] = new IdInfoValueStatus(statuses[i], InfoValue.NULL);
			}
			return converter.convert(result);
		}
		case 6:
			return converter.convert(new String[0]);
		case 7: {
			TECS_RunCommandReturnValue result = new TECS_RunCommandReturnValue();
			result.statusCode = status;
			result.values = converter.convert(new Value[0]);
			return result;
		}
		case 9:
			return new XdrInt(status);
		case 10:
		case 11: {
			TECS_LeaseCommandReturnValue result = new TECS_LeaseCommandReturnValue();
			result.statusCode = status;
			return result;
		}
		default:
			return converter.convert(statuses);
		}
	}

	/**
	 * The TECS status number that tells the client of this exception; the connection limit is 17,
	 * as the ONC/RPC host answers it.
	 */
	private static int status(TecsException e) {
		if (e instanceof ApplicationErrorException) {
			return ((ApplicationErrorException) e).getStatusCode().getIntegerId();
		} else if (e instanceof UnreachableClientException) {
			return TECS_StatusCode.TECS_ERR_UNREACHABLE_CLIENT;
		} else if (e instanceof LeaseNotFoundException) {
			return TECS_StatusCode.TECS_ERR_LEASE_NOT_FOUND;
		} else if (e instanceof RunCommandNotFoundException) {
			return TECS_StatusCode.TECS_ERR_RUN_COMMAND_NOT_FOUND;
		} else if (e instanceof ErrorRetryException) {
			return TECS_StatusCode.TECS_ERR_ERROR_RETRY;
		} else if (e instanceof ErrorNoRetryException || e instanceof MaximumNumConnectionsReachedException) {
			return TECS_StatusCode.TECS_ERR_ERROR_NO_RETRY;
		}
		return TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
	}

	/**
	 * Reads the ids that end a request.
	 */
	private Id[] ids(XdrDecodingStream in, byte[] body) throws OncRpcException, IOException {
		Id[] ids = Id.toIds(converter.convert(new TECS_StringArray(in)));
		end(in, body);
		return ids;
	}

	/**
	 * Reads the id/value pairs that make a request.
	 */
	private IdValue[] idValues(XdrDecodingStream in, byte[] body) throws OncRpcException, IOException {
		IdValue[] values = converter.convert(new TECS_IdValuePairArray(in));
		end(in, body);
		return values;
	}

	/**
	 * Fails when bytes are left after the request.
	 */
	private static void end(XdrDecodingStream in, byte[] body) throws OncRpcException, IOException {
		if (body.length > 0) {
			try {
				in.xdrDecodeInt();
			} catch (OncRpcException e) {
				return;
			}
			throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
		}
	}

	/**
	 * The number of bytes that this string takes in XDR.
	 */
	private static int length(TECS_String string) throws OncRpcException, IOException {
		XdrBufferEncodingStream out = new XdrBufferEncodingStream(MAX_MESSAGE_LEN);
		string.xdrEncode(out);
		return out.getXdrLength();
	}

	/**
	 * A TECS message: command, type, then the XDR of the contents in turn.
	 */
	private static byte[] message(short command, short type, XdrAble[] contents) throws OncRpcException, IOException {
		XdrBufferEncodingStream out = new XdrBufferEncodingStream(MAX_MESSAGE_LEN);
		for (int i = 0; i < contents.length; i++) {
			contents[i].xdrEncode(out);
		}
		ByteBuffer buffer = ByteBuffer.allocate(4 + out.getXdrLength());
		buffer.putShort(command);
		buffer.putShort(type);
		buffer.put(out.getXdrData(), 0, out.getXdrLength());
		return buffer.array();
	}

	/**
	 * The connector that the host gets leases with: it gives status senders over the USB link,
	 * which has one client, so the client address needs no bundle.
	 */
	private class DeviceConnector implements Connector {

		public ResourceBundle getResourceBundle(String hostAddress) {
			return null;
		}

		public StatusSender getStatusSender(ResourceBundle hostAddress, String hostId, Duration hostTimeout,
			int numMessagesAllowed) {
			return new DeviceStatusSender(hostId);
		}

		public String getAddressString(ResourceBundle address) {
			throw new UnsupportedOperationException("not used by the device");
		}

		public ControlSender getControlSender(ResourceBundle hostAddress, String hostId, StatusCodeSet statusCodeSet,
			Duration socketTimeout) {
			throw new UnsupportedOperationException("not used by the device");
		}

		public ControlReceiver getControlReceiver(ResourceBundle address, TecsHostCommands hostCommands) {
			throw new UnsupportedOperationException("not used by the device");
		}

		public StatusReceiver getStatusReceiver(ResourceBundle hostAddress, String hostId, TecsClientCommands clientCommands) {
			throw new UnsupportedOperationException("not used by the device");
		}
	}

	/**
	 * Sends the changes of the ids that its client registered as messages 101 to 104, from its own
	 * thread in the order they came. Once one could not be sent, the host may not renew the lease.
	 */
	private class DeviceStatusSender implements StatusSender {

		private final String hostId;

		private final ObjectQueue updates = new ObjectQueue();

		private boolean alive = true;

		private boolean failed = false;

		private Thread thread = null;

		private DeviceStatusSender(String hostId) {
			this.hostId = hostId;
		}

		/**
		 * Queues the update that a change event of the host's parameter set tells of.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			String name = evt.getPropertyName();
			try {
				if (ParameterPropertyNames.isValueProperty(name)) {
					updateValues(hostId, new IdValue[] { new IdValue(new Id(name).getParentId(), (Value) evt.getNewValue()) });
				} else if (ParameterPropertyNames.isInfoProperty(name)) {
					updateInfo(hostId, new IdInfo[] { new IdInfo(new Id(name).getParentId(), (Info) evt.getNewValue()) });
				} else if (ParameterGroupPropertyNames.isAddedProperty(name)) {
					elementsAdded(hostId, (IdInfoValue[]) evt.getNewValue());
				} else if (ParameterGroupPropertyNames.isDeletedProperty(name)) {
					elementsDeleted(hostId, (Id[]) evt.getNewValue());
				}
			} catch (InternalConnectorException e) {
				log.error("Update not sent: " + name, e);
			}
		}

		public void updateValues(String id, IdValue[] newValues) throws InternalConnectorException {
			queue((short) 101, id, converter.convert(newValues));
		}

		public void updateInfo(String id, IdInfo[] idInfo) throws InternalConnectorException {
			queue((short) 102, id, converter.convert(idInfo));
		}

		public void elementsAdded(String id, IdInfoValue[] infoValues) throws InternalConnectorException {
			queue((short) 103, id, converter.convert(infoValues));
		}

		public void elementsDeleted(String id, Id[] ids) throws InternalConnectorException {
			queue((short) 104, id, converter.convert(ids));
		}

		private void queue(short command, String id, XdrAble array) throws InternalConnectorException {
			DeviceMessage update = new DeviceMessage();
			update.setService("TECS");
			try {
				update.setData(message(command, CONTROL_TYPE, new XdrAble[] { new TECS_String(id), array }));
			} catch (OncRpcException e) {
				throw new InternalConnectorException(e);
			} catch (IOException e) {
				throw new InternalConnectorException(e);
			}
			updates.write(update);
		}

		/**
		 * Sends the queued updates until shutdown.
		 */
		public void run() {
			synchronized (this) {
				thread = Thread.currentThread();
			}
			while (isAlive()) {
				try {
					DeviceMessage update = (DeviceMessage) updates.read(0);
					if (!WindowsUsbDevice.getInstance().post(update)) {
						log.debug("Update not sent: the USB device is not open");
						setFailed();
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		public synchronized boolean stopRenewing() {
			return failed;
		}

		private synchronized void setFailed() {
			failed = true;
		}

		private synchronized boolean isAlive() {
			return alive;
		}

		public synchronized void shutdown() {
			alive = false;
			if (thread != null) {
				thread.interrupt();
			}
		}
	}
}
