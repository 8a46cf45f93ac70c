/*
 * Stand-in for the USB device library and the TECS device behind it, for tests and tries: there is
 * no real device. Only the members that com.zalsalin.tecs.dmtp calls are here.
 */
package com.zalsalin.dmtp;

import java.io.IOException;

/**
 * A message that can send itself to the device.
 */
public interface Sendable {

	/**
	 * Sends this message to the device, with no sender to tell and no receipt asked for.
	 */
	void send() throws IOException;
}
