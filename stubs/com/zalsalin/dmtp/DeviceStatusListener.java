/*
 * Stand-in for the USB device library and the TECS device behind it, for tests and tries: there is
 * no real device. Only the members that com.zalsalin.tecs.dmtp calls are here.
 */
package com.zalsalin.dmtp;

/**
 * Hears the USB device being connected and disconnected.
 */
public interface DeviceStatusListener {

	/**
	 * Called when the device with this id has gone away.
	 */
	void deviceDisconnected(short deviceID);

	/**
	 * Called when the device with this id has been opened.
	 */
	void deviceConnected(short deviceID);
}
