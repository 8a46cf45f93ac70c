/*
 * Stand-in for the USB device library and the TECS device behind it, for tests and tries: there is
 * no real device. Only the members that com.zalsalin.tecs.dmtp calls are here.
 */
package com.zalsalin.dmtp;

/**
 * Takes messages that come from the device. The library hands a message to every receiver that
 * accepts its type.
 */
public interface DeviceMessageReceiver {

	/**
	 * Tells whether this receiver wants the message, from its service.
	 */
	boolean acceptsType(DeviceMessage msg);

	/**
	 * Handles an accepted message; false when this receiver did not take it after all.
	 */
	boolean onMessageReceived(DeviceMessage msg);
}
