/*
 * Stand-in for the USB device library and the TECS device behind it, for tests and tries: there is
 * no real device. Only the members that com.zalsalin.tecs.dmtp calls are here, plus setHost and
 * disconnect, which only the stand-in has. The default device has the one run command that the
 * drivers name, reboot_for_upgrade, which it accepts and answers with no values.
 */
package com.zalsalin.dmtp;

import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.ParameterSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.RunCommand;
import com.zalsalin.tecs.TecsHost;
import com.zalsalin.tecs.TecsHostCommands;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The one USB device. Messages sent to it and messages it sends back travel through one bounded
 * queue that the device's own thread works off in order: a message to the device is answered by
 * the TECS device behind it, and every message from the device is handed to each receiver that
 * accepts its type. A sender whose message finds the queue full waits for room, up to 10 s.
 */
public class WindowsUsbDevice {

	private static final Log log = LogFactory.getLog(WindowsUsbDevice.class);

	/** The id under which the listeners hear of the one device. */
	private static final short DEVICE_ID = 1;

	private static final long WRITE_TIMEOUT_MS = 10000;

	private static final WindowsUsbDevice INSTANCE = new WindowsUsbDevice();

	private final List listeners = new ArrayList();

	private final List receivers = new ArrayList();

	/** Holds Transfers; a null message in one stands for the link going down. */
	private final BlockingQueue transfers = new ArrayBlockingQueue(64);

	/**
	 * Made by init, over an empty ParameterSet with the run command reboot_for_upgrade, unless
	 * setHost came first.
	 */
	private TecsDevice device = null;

	private boolean connected = false;

	private Thread deviceThread = null;

	/**
	 * A message on its way over the link, to the device or from it.
	 */
	private static class Transfer {
		private final DeviceMessage message;

		private final boolean toDevice;

		private Transfer(DeviceMessage message, boolean toDevice) {
			this.message = message;
			this.toDevice = toDevice;
		}
	}

	private WindowsUsbDevice() {
	}

	public static WindowsUsbDevice getInstance() {
		return INSTANCE;
	}

	/**
	 * Starts the library's thread, once; later calls do nothing more.
	 * 
	 * @return 0, the library is ready
	 */
	public synchronized int init() {
		if (device == null) {
			TecsHost host = new TecsHost(new ParameterSet(new IdInfoValue[0]));
			host.addRunCommand("reboot_for_upgrade", new RunCommand() {
				public Value[] run(Value[] parameters) {
					return new Value[0];
				}
			});
			device = new TecsDevice(host);
		}
		if (deviceThread == null) {
			deviceThread = new Thread(new Runnable() {
				public void run() {
					work();
				}
			}, "USB device");
			deviceThread.setDaemon(true);
			deviceThread.start();
		}
		return 0;
	}

	/**
	 * Connects to the device and tells every listener that it is connected.
	 * 
	 * @param devicePath
	 *            not used: there is one device
	 */
	public void open(String devicePath) {
		synchronized (this) {
			connected = true;
		}
		log.debug("USB device opened");
		DeviceStatusListener[] all = listeners();
		for (int i = 0; i < all.length; i++) {
			all[i].deviceConnected(DEVICE_ID);
		}
	}

	/**
	 * Stand-in only: the device goes away. The device's thread tells every listener, after the
	 * messages already on the link.
	 */
	public void disconnect() {
		synchronized (this) {
			connected = false;
		}
		log.debug("USB device disconnected");
		enqueue(new Transfer(null, false));
	}

	/**
	 * Stand-in only: the device answers TECS requests by running them on this host from now on.
	 */
	public synchronized void setHost(TecsHostCommands host) {
		device = new TecsDevice(host);
	}

	public synchronized void addListener(DeviceStatusListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(DeviceStatusListener listener) {
		listeners.remove(listener);
	}

	public synchronized void addReceiver(DeviceMessageReceiver receiver) {
		receivers.add(receiver);
	}

	public synchronized void removeReceiver(DeviceMessageReceiver receiver) {
		receivers.remove(receiver);
	}

	/**
	 * Sends a copy of the message to the device.
	 * 
	 * @return false when the device is not open or the link stayed full
	 */
	boolean write(DeviceMessage message) {
		return isConnected() && enqueue(new Transfer(copy(message), true));
	}

	/**
	 * Sends a message from the device to the receivers.
	 * 
	 * @return false when the device is not open or the link stayed full
	 */
	boolean post(DeviceMessage message) {
		return isConnected() && enqueue(new Transfer(message, false));
	}

	private synchronized boolean isConnected() {
		return connected;
	}

	private boolean enqueue(Transfer transfer) {
		try {
			return transfers.offer(transfer, WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return false;
		}
	}

	private synchronized DeviceStatusListener[] listeners() {
		return (DeviceStatusListener[]) listeners.toArray(new DeviceStatusListener[0]);
	}

	private synchronized DeviceMessageReceiver[] receivers() {
		return (DeviceMessageReceiver[]) receivers.toArray(new DeviceMessageReceiver[0]);
	}

	private synchronized TecsDevice device() {
		return device;
	}

	private static DeviceMessage copy(DeviceMessage message) {
		DeviceMessage copy = new DeviceMessage();
		copy.setService(message.getService());
		copy.setData(message.getData() == null ? null : message.getData().clone());
		return copy;
	}

	/**
	 * The device's thread: answers each message sent to the device and hands each message from
	 * it to the receivers, while the device is open.
	 */
	private void work() {
		while (true) {
			Transfer transfer;
			try {
				transfer = (Transfer) transfers.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				if (transfer.message == null) {
					DeviceStatusListener[] all = listeners();
					for (int i = 0; i < all.length; i++) {
						all[i].deviceDisconnected(DEVICE_ID);
					}
				} else if (isConnected()) {
					deliver(transfer.toDevice ? device().answer(transfer.message) : transfer.message);
				}
			} catch (RuntimeException e) {
				log.error("USB device: a listener or receiver failed", e);
			}
		}
	}

	private void deliver(DeviceMessage message) {
		DeviceMessageReceiver[] all = receivers();
		for (int i = 0; i < all.length; i++) {
			if (all[i].acceptsType(message)) {
				all[i].onMessageReceived(message);
			}
		}
	}
}
