/*
 * Checks that InetResources.getInetResources parses "host:port" strings. A host that resolves is
 * shown as its address, an omitted port becomes 0, and equal addresses compare equal whatever host
 * text was given.
 */
package com.zalsalin.tecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class InetResourcesTest {

	@Test
	public void normalisesAnAddressString() throws Exception {
		assertEquals("127.0.0.1:4000", InetResources.getInetResources("localhost:4000").toString());
		// With no port in the string, the port reads as 0.
		assertEquals("127.0.0.1:0", InetResources.getInetResources("127.0.0.1").toString());
		assertEquals(InetResources.getInetResources("127.0.0.1:4000"), InetResources.getInetResources("localhost:4000"));
		// a port alone is on the local host; a host that does not resolve keeps its name
		assertEquals(new InetResources(4000).toString(), InetResources.getInetResources(":4000").toString());
		assertEquals("no.such.host.invalid:4000", InetResources.getInetResources("no.such.host.invalid:4000").toString());
	}

	@Test
	public void refusesBadAddressStrings() {
		// The three strings have a port that is not a number, two colons, and a port above 65535;
		// each must be refused with IllegalArgumentException.
		String[] bad = { "127.0.0.1:port", "a:1:2", "127.0.0.1:70000" };
		for (int i = 0; i < bad.length; i++) {
			try {
				InetResources.getInetResources(bad[i]);
				fail(bad[i]);
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}
}
