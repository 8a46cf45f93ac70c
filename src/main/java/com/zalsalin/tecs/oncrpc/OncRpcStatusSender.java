/*
 * Forwards parameter changes to a remote status receiver over ONC RPC on TCP, with a queue and a
 * sending thread between the caller and the network. propertyChange turns each matching event into
 * an update message and writes it to objQueue. run, on its own thread, reads the messages in
 * order, and each one calls elementsAdded, elementsDeleted, updateInfo or updateValues on
 * statusClient. numberOfMessages counts the backlog; once it passes numMessagesAllowed, or a send
 * fails, the sender marks itself dead and sets stopRenewing, which the owner reads through
 * stopRenewing(). shutdown clears alive, interrupts the sending thread, closes the client and
 * joins the thread.
 */
package com.zalsalin.tecs.oncrpc;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.Info;
import com.zalsalin.parameter.ParameterGroupPropertyNames;
import com.zalsalin.parameter.ParameterPropertyNames;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.StatusSender;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.MaximumNumMessagesReachedException;
import com.zalsalin.tecs.exception.SendUpdateFailedException;
import com.zalsalin.util.Duration;
import com.zalsalin.util.ObjectQueue;
import com.zalsalin.util.TimeUnit;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.OncRpcProtocols;
import org.apache.commons.logging.LogFactory;

class OncRpcStatusSender  implements StatusSender
{
	/**
	 * Used for connecting and for log messages only.
	 */
	private InetSocketAddress address; // the destination for the status updates to go to
	private ObjectQueue objQueue = new ObjectQueue();
	private String hostId;
	/**
	 * Created in the constructor; all four send methods call it, and shutdown closes it.
	 */
	private TECS_statusClient statusClient = null;
	/**
	 * Set by run on its own thread; it stays null if shutdown comes before run starts, in which
	 * case shutdown neither interrupts nor joins.
	 */
	private Thread sendingThread; 
	/**
	 * Cleared by shutdown or by a failed send; run stops at its next loop test, and propertyChange
	 * queues nothing while it is false.
	 */
	private boolean alive = true;
	/**
	 * Set true only when a send fails or the backlog limit is passed; a normal shutdown leaves it
	 * false.
	 */
	private SynchronizedBoolean stopRenewing = new SynchronizedBoolean(false);
	private final int numMessagesAllowed;
	/**
	 * Counts messages written by propertyChange and not yet taken by run.
	 */
	private final SynchronizedInt numberOfMessages = new SynchronizedInt(0);
	
	/**
	 * A queued update that makes its own remote call when run takes it. Connector errors become
	 * SendUpdateFailedException, so run handles every failure the same way.
	 */
	private abstract class UpdateMessage
	{
		public abstract void sendUpdate() throws SendUpdateFailedException;
	}

	private class UpdateAddedMessage extends UpdateMessage
	{
		private final IdInfoValue[] idInfoValues;
		
		public UpdateAddedMessage(IdInfoValue[] values)
		{
			idInfoValues = values;
		}
		public void sendUpdate() throws SendUpdateFailedException
		{
			try
			{
				// Sends with the outer hostId field; the message itself carries no host.
				OncRpcStatusSender.this.elementsAdded(hostId, idInfoValues);
			} catch (InternalConnectorException e)
			{
				throw new SendUpdateFailedException(e);
			}
		}
	}
	
	private class UpdateDeletedMessage extends UpdateMessage
	{
		private final Id[] ids;
		
		public UpdateDeletedMessage(Id[] ids)
		{
			this.ids = ids;
		}
		public void sendUpdate() throws SendUpdateFailedException
		{
			try
			{
				OncRpcStatusSender.this.elementsDeleted(hostId, ids);
			} catch (InternalConnectorException e)
			{
				throw new SendUpdateFailedException(e);
			}
		}
	}

	private class UpdateInfoMessage extends UpdateMessage
	{
		private final IdInfo[] idInfos;
		
		public UpdateInfoMessage(IdInfo[] infos)
		{
			idInfos = infos;
		}
		public void sendUpdate() throws SendUpdateFailedException
		{
			try
			{
				updateInfo(hostId,idInfos);
			} catch (InternalConnectorException e)
			{
				throw new SendUpdateFailedException(e);
			}
		}
	}
	private class UpdateValuesMessage extends UpdateMessage
	{
		private final IdValue[] idValues;
		
		public UpdateValuesMessage(IdValue[] vals)
		{
			idValues = vals;
		}
		public void sendUpdate() throws SendUpdateFailedException
		{
			try
			{
				updateValues(hostId, idValues);
			} catch (InternalConnectorException e)
			{
				throw new SendUpdateFailedException(e);
			}
		}
	}

	/**
	 * Opens the TCP client and sets its call timeout. At connect time, I/O errors become
	 * HostNotRespondingException and ONC RPC errors become InternalConnectorException.
	 */
	public OncRpcStatusSender(InetSocketAddress address, String hostId, Duration timeoutDuration, int numMessagesAllowed) throws HostNotRespondingException, InternalConnectorException
	{
		super();
		this.hostId = hostId;
		this.address = address;
		this.alive = true;
		this.numMessagesAllowed = numMessagesAllowed;

		try
		{
			
			LogFactory.getLog(getClass()).debug("Creating status sender to " + address.getAddress());
			LogFactory.getLog(getClass()).debug("with port " + address.getPort());
			
			// A port of 0 selects the client constructor without a port argument; any other port
			// is passed on.
			statusClient = address.getPort()==0 
				? new TECS_statusClient(address.getAddress(), OncRpcProtocols.ONCRPC_TCP) 
				: new TECS_statusClient(address.getAddress(), address.getPort(), OncRpcProtocols.ONCRPC_TCP);

			// The timeout is sent as int milliseconds, e.g. 5 seconds becomes 5000.
			statusClient.getClient().setTimeout((int)timeoutDuration.getSize(TimeUnit.MILLISECOND));
		}
		catch (OncRpcException e)
		{
			throw new InternalConnectorException(e);
		}
		catch (IOException e)
		{
			throw new HostNotRespondingException(e);
		}
	}

	/**
	 * Converts the added elements and sends them in one call. The hostid argument is not used; the
	 * hostId field is sent instead. ONC RPC and I/O errors are both logged and rethrown as
	 * InternalConnectorException, which the message turns into a send failure.
	 */
	public void elementsAdded(String hostid, IdInfoValue[] idInfoValues) throws InternalConnectorException
	{
	  // sends the update to the remote host
		TECS_IdInfoValueArray pStatusArray = new TECS_IdInfoValueArray();
		
		for (int i=0; i < idInfoValues.length; i++)
		{
			LogFactory.getLog(getClass()).debug("sending update added " + idInfoValues[i]);	
		}
		
		pStatusArray =OncRpcParamConverter.getInstance().convert(idInfoValues);
				
		try
		{
			statusClient.TECS_ELEMENTS_ADDED_1(hostId, pStatusArray);
		}
		catch (OncRpcException e)
		{
			LogFactory.getLog(getClass()).warn(e);
			
			throw new InternalConnectorException(e);
		}
		catch (IOException e)
		{
			LogFactory.getLog(getClass()).warn(e);

			throw new InternalConnectorException(e);
		}
	}

	/**
	 * Same pattern as elementsAdded, for deleted ids converted to a string array.
	 */
	public void elementsDeleted(String hostid, Id[] ids) throws InternalConnectorException
	{
		// sends the update to the remote host

		TECS_StringArray pStatusArray = new TECS_StringArray();
		
		for (int i=0; i < ids.length; i++)
		{
			LogFactory.getLog(getClass()).debug("sending update deleted " + ids[i]);
		}
		pStatusArray =OncRpcParamConverter.getInstance().convert(ids);
				
		
		try
		{
			statusClient.TECS_ELEMENTS_DELETED_1(hostId, pStatusArray);
		}
		catch (OncRpcException e)
		{
			LogFactory.getLog(getClass()).warn(e);

			throw new InternalConnectorException(e);
		}
		catch (IOException e)
		{
			LogFactory.getLog(getClass()).warn(e);

			throw new InternalConnectorException(e);
		}
	}
	
	/**
	 * Synchronized with shutdown, so nothing is queued once alive is cleared there. Each queued
	 * update increments numberOfMessages, as run decrements it for each one it takes. Events
	 * matching none of the four kinds are dropped.
	 */
	public synchronized void propertyChange(PropertyChangeEvent evt)
	{
		// queues the change for the sending thread
		if (alive)
		{
			// Value and info events name a property of a parameter, so the update is keyed by the
			// parent of the Id built from the property name and carries the single new value.
			if (ParameterPropertyNames.isValueProperty(evt.getPropertyName()))
			{
				objQueue.write(new UpdateValuesMessage(new IdValue[] { new IdValue(new Id(evt.getPropertyName()).getParentId(), (Value)evt.getNewValue())}));
				numberOfMessages.increment();
			}
			else if (ParameterGroupPropertyNames.isDeletedProperty(evt.getPropertyName()))
			{
				// For group deletions and additions, the event's new value is already the array to
				// send and is cast directly.
				objQueue.write(new UpdateDeletedMessage((Id[]) evt.getNewValue()));
				numberOfMessages.increment();
			}
			else if (ParameterPropertyNames.isInfoProperty(evt.getPropertyName()))
			{
				objQueue.write(new UpdateInfoMessage(new IdInfo[] { new IdInfo(new Id(evt.getPropertyName()).getParentId(), (Info)evt.getNewValue()) }));
				numberOfMessages.increment();
			}
			else if (ParameterGroupPropertyNames.isAddedProperty(evt.getPropertyName()))
			{
				objQueue.write(new UpdateAddedMessage((IdInfoValue[]) evt.getNewValue()));
				numberOfMessages.increment();
			}		
		}
	}

	public void run()
	{
		sendingThread = Thread.currentThread();
		
		while (alive)
		{
			try
			{
				// The read can end with InterruptedException; that is how shutdown's interrupt
				// stops a thread waiting here.
				UpdateMessage statusMessage = (UpdateMessage) objQueue.read(0);
					
				numberOfMessages.decrement(); 
				
				// After the decrement, the counter holds the messages still waiting. With
				// numMessagesAllowed 100, 101 waiting messages fail the sender even though this
				// message was already taken.
				if (numberOfMessages.compareTo(numMessagesAllowed) > 0)
				{
					throw new SendUpdateFailedException(new MaximumNumMessagesReachedException());
				}
					
				statusMessage.sendUpdate();
			}
			catch (SendUpdateFailedException e)
			{
				LogFactory.getLog(getClass()).error("Update Failed to send to " + address);
				LogFactory.getLog(getClass()).error("StatusSender " + address + " is now marked dead");
				// A dead sender stops lease renewal, and the loop ends because alive is now false,
				// leaving any queued messages unsent.
				stopRenewing.set(true);
				alive = false;
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the loop without setting stopRenewing.
				alive = false;
			}
		}
		
	}

	/**
	 * alive is cleared under the same lock that propertyChange takes, so no new message is queued
	 * after this point. The interrupt wakes run, the client is closed, and then the join waits for
	 * the sending thread to end.
	 */
	public synchronized void shutdown()
	{
		LogFactory.getLog(getClass()).debug("shutting down the status sender " + address);
		
		alive = false;

		if (sendingThread != null)
			sendingThread.interrupt();
		
		try
		{
			statusClient.close();

			LogFactory.getLog(getClass()).debug("Status Sender " + address + " thread has died");
		}
		catch (OncRpcException e)
		{
			LogFactory.getLog(getClass()).fatal(e);
		}
		if (sendingThread != null)
			try
			{
				// Waits with no time limit; an interrupt during the wait is ignored and shutdown
				// returns.
				sendingThread.join();
			}
			catch (InterruptedException e)
			{
			}
		
	}

	/**
	 * Sends the info changes in one call under the hostId field; errors are logged and rethrown as
	 * InternalConnectorException.
	 */
	public void updateInfo(String hostid, IdInfo[] idInfos) throws InternalConnectorException
	{
		TECS_IdInfoPairArray paramInfoArray = new TECS_IdInfoPairArray();
		
		for (int i=0; i< idInfos.length; i++)
		{
			LogFactory.getLog(getClass()).debug("sending update info " + idInfos[i] );	
		}
		
		paramInfoArray =OncRpcParamConverter.getInstance().convert(idInfos);

			
		
		try
		{
			statusClient.TECS_UPDATE_INFO_1(hostId, paramInfoArray);
		}
		catch (OncRpcException e)
		{
			LogFactory.getLog(getClass()).warn(e);

			throw new InternalConnectorException(e);
		}
		catch (IOException e)
		{
			LogFactory.getLog(getClass()).warn(e);

			throw new InternalConnectorException(e);
		}
	}

	/**
	 * Same as updateInfo, for values. Here the hostId parameter shadows the field and is the one
	 * sent; UpdateValuesMessage passes the field, so the value is the same.
	 */
	public void updateValues(String hostId, IdValue[] idValues) throws InternalConnectorException
	{
		TECS_IdValuePairArray idValuePairArray = new TECS_IdValuePairArray();
		
		for (int i=0; i < idValues.length; i++)
		{
			LogFactory.getLog(getClass()).debug("sending update idvalues " + idValues[i] );
		}
		
		idValuePairArray = OncRpcParamConverter.getInstance().convert(idValues);
			
		try
		{
			statusClient.TECS_UPDATE_VALUES_1(hostId, idValuePairArray);
		}
		catch (OncRpcException e)
		{
			LogFactory.getLog(getClass()).warn(e);
			throw new InternalConnectorException(e);
		}
		catch (IOException e)
		{
			LogFactory.getLog(getClass()).warn(e);
			throw new InternalConnectorException(e);
		}
	}

	/**
	 * Lets the owner see that this sender has failed and that its lease should not be renewed.
	 */
	public boolean stopRenewing()
	{
		return stopRenewing.get();
	}
}
