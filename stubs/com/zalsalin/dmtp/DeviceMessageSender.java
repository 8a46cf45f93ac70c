/*
 * Stand-in for the USB device library and the TECS device behind it, for tests and tries: there is
 * no real device. Only the members that com.zalsalin.tecs.dmtp calls are here.
 */
package com.zalsalin.dmtp;

/**
 * Hears how the sending of its messages to the device went.
 */
public interface DeviceMessageSender {

	/**
	 * The message could not be handed to the device, or its receipt did not come.
	 */
	void sendError(DeviceMessage message);

	/**
	 * The device has taken the whole message and sent its receipt.
	 */
	void sendOk(DeviceMessage message);

	/**
	 * Part iPart of the nParts parts of the message has gone to the device.
	 */
	void sendPartOk(DeviceMessage message, int iPart, int nParts);
}
