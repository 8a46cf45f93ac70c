package com.zalsalin.tecs.oncrpc;

import com.zalsalin.parameter.Id;
import com.zalsalin.tecs.InetResources;
import com.zalsalin.tecs.StatusReceiver;
import com.zalsalin.tecs.TecsStatusCmds;
import com.zalsalin.tecs.exception.InternalConnectorException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import org.acplt.oncrpc.OncRpcException;
import org.apache.commons.logging.LogFactory;

/**
 * RPC server for status callbacks. Each callback converts its parameters and hands them to the
 * client. run() serves on the calling thread until shutdown() signals it.
 */
class OncRpcStatusReceiver extends TECS_statusServerStub implements StatusReceiver
{
	private final TecsStatusCmds client; // the client
	private boolean closed = false; //indicates that we are shutting down
	private boolean alive; // used for tracking when the statusreceiver has actually got itself running
	private Thread receivingThread;
	private final int mPort;// port to open on
	
	/**
	 * Constructor 
	 * @param port - The port for this status listener to listen on
	 * @param hostId - the host id
	 * @param client - the client to send all status events to
	 * @throws IOException
	 * @throws OncRpcException
	 */
	public OncRpcStatusReceiver(int port, String hostId, TecsStatusCmds client) throws IOException, OncRpcException
	{
		super(port);
		
		mPort = port;
		
		this.client = client;
	}

	/**
	 * callback from the client lib
	 * passes the event up to the listener 
	 */
	public void TECS_EXIT_1(String hostId)
	{
		client.exit(hostId);
	}

	/**
	 * callback from the client lib
	 * passes the event up to the lister 
	 */
	public void TECS_UPDATE_INFO_1(String hostId, TECS_IdInfoPairArray infoPairs)
	{
		client.updateInfo(hostId, OncRpcParamConverter.getInstance().convert(infoPairs));
	}

	/**
	 * callback from the client lib
	 * passes the event up to the lister 
	 */
	public void TECS_UPDATE_VALUES_1(String hostId, TECS_IdValuePairArray valuePairs)
	{
		client.updateValues(hostId, OncRpcParamConverter.getInstance().convert(valuePairs));
	}

	/**
	 * Runs the status receiver until it is shut down, then closes all transports
	 */
	public void run()
	{
		// The thread is recorded under the lock so shutdown can join it. If shutdown came first,
		// run returns without serving.
		synchronized (this)
		{
			if (closed)
				return;	
			
			receivingThread = Thread.currentThread();
		}
		
		try // for transports
		{
			synchronized (this) // for unregister
			{
				LogFactory.getLog(getClass()).debug("creating status receiver");
				
				// With port 0 the server registers its transports with the portmapper. Any earlier
				// registration is removed first, and a failure there is ignored.
				if (mPort == 0)
				{
					try // for unregister
					{
						unregister(this.transports);
					} catch (OncRpcException ore)
					{
					}
					this.register(this.transports); 
				}
				
				// alive is set and notifyAll is called under the same lock that waitTilAlive waits
				// on, so the waiting callers, and a shutdown waiting for the start, wake once
				// registration is done.
				alive = true;
				
				notifyAll();
			}
		
			 // Blocks until shutdownSignal is notified.
			 run(this.transports);	 
	
			try // for unregister
			{
				if (mPort == 0)
				{
					this.unregister(this.transports);
				}
			}
			finally
			{
				// The transports are closed even when unregistering throws.
				this.close(this.transports);
				
				LogFactory.getLog(getClass()).debug("closing all transports");
			}
			
		} catch (OncRpcException e)
		{
			// Before alive is set this is a failed start: it is logged, the transports are closed,
			// and the callers of waitTilAlive are woken. Later it comes from unregistering.
			if (!alive)
			{
				LogFactory.getLog(getClass()).error("status receiver failed to start", e);
				this.close(this.transports);
				synchronized (this)
				{
					notifyAll();
				}
			}
		} 
	}

	/**
	 * shuts down the status listener: signals the server loop and waits
	 * until the receiving thread has terminated
	 */
	public synchronized void shutdown()
	{
		closed = true;
		
		// shutdownSignal is notified again on every pass, up to once a second, until the thread
		// ends. This covers a signal sent before the server loop started waiting. Until the
		// receiver is alive, the pass waits on this monitor, which a starting thread still needs.
		while (receivingThread != null && receivingThread.isAlive())
		{
			synchronized (shutdownSignal)
			{
				shutdownSignal.notify();		
			}
			
			try
			{
				if (alive)
				{
					receivingThread.join(1000);
				}
				else
				{
					wait(1000);
				}
			}
			catch (InterruptedException e1)
			{
			}
		}
		LogFactory.getLog(getClass()).debug("Client- OncRpcStatusReceiver shutdown");
		receivingThread = null;
		
	}


	public void TECS_ELEMENTS_ADDED_1(String serverAddr, TECS_IdInfoValueArray infoValues)
	{
		client.elementsAdded(serverAddr, OncRpcParamConverter.getInstance().convert(infoValues));
	}

	public void TECS_ELEMENTS_DELETED_1(String serverAddr, TECS_StringArray ids)
	{
		client.elementsDeleted(serverAddr, Id.toIds(OncRpcParamConverter.getInstance().convert(ids)));
	}

	/**
	 * waits till the receiver is listening
	 *
	 */
	public synchronized void waitTilAlive()
	{
		// Only one wait, and an interrupt or a failed start ends it, so a return does not prove
		// alive is set.
		if (!alive)
		{
			try
			{
				LogFactory.getLog(getClass()).debug("Waiting for statusReceiver to instantiate");
				wait();
				
				// extra delay after the receiver has signalled it is alive
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				
			}
		}
	}

	public ResourceBundle getAddress() throws InternalConnectorException
	{
		try
		{
			return new InetResources(mPort);
			
		}
		catch (UnknownHostException e)
		{
			throw new InternalConnectorException(e);
		}
	}
}
