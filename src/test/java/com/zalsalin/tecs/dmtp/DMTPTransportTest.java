/*
 * Runs a TecsClient through the DMTP connector against a TecsHost that each test installs on the
 * WindowsUsbDevice singleton. Each test first builds a fresh host set with TestSets and its run
 * commands. It then makes one client through client(), which also records every host-down address
 * in the shared down list. The tests check values, per-id statuses, run-command errors, leases and
 * change events in both directions. The teardown closes the client only while no host-down was
 * heard, and always shuts the host.
 */
package com.zalsalin.tecs.dmtp;

import static com.zalsalin.tecs.TestSets.ids;
import static com.zalsalin.tecs.TestSets.recorder;
import static com.zalsalin.tecs.TestSets.values;
import static com.zalsalin.tecs.TestSets.volume;
import static com.zalsalin.tecs.TestSets.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalsalin.dmtp.WindowsUsbDevice;
import com.zalsalin.parameter.CachingMode;
import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.NumberValue;
import com.zalsalin.parameter.ParameterGroupPropertyNames;
import com.zalsalin.parameter.ParameterPropertyNames;
import com.zalsalin.parameter.ParameterSet;
import com.zalsalin.parameter.StatusCode;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.parameter.ValueFactory;
import com.zalsalin.parameter.exception.IdStatusException;
import com.zalsalin.tecs.HostDownListener;
import com.zalsalin.tecs.TecsClient;
import com.zalsalin.tecs.TecsHost;
import com.zalsalin.tecs.TestSets;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;
import com.zalsalin.util.Duration;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.TimeUnit;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A TecsClient over DMTPConnector, as the library joins them, against the stand-in USB
 * device whose TecsHost serves TestSets with the run commands "double" and "fail".
 */
public class DMTPTransportTest {

	/**
	 * The lease most tests ask for; the renewal test passes its own shorter one instead.
	 */
	private static final Duration LEASE = DurationFactory.create(60, TimeUnit.SECOND);

	/**
	 * The host's own set, which tests change directly to make the host send events, and read back
	 * to check writes made by the client.
	 */
	private ParameterSet hostSet;

	private TecsHost host;

	private TecsClient client;

	/** The addresses that the client's HostDownListener heard. */
	private final List down = new ArrayList();

	/**
	 * A new set and host for every test keep one test's writes out of the next; the host is handed
	 * to the device singleton last, once its commands are in place.
	 */
	@Before
	public void device() throws Exception {
		hostSet = TestSets.create();
		host = new TecsHost(hostSet);
		TestSets.addCommands(host);
		WindowsUsbDevice.getInstance().setHost(host);
	}

	@After
	public void stop() {
		// Closing is skipped once a host-down was heard, which in these tests only follows the
		// device being disconnected.
		if (client != null && down.isEmpty()) {
			client.close();
		}
		// The host is shut in every case, even when a test made no client.
		host.shutdown();
	}

	/**
	 * The client is kept in the field so stop() can close it; CACHE_NOTHING keeps reads from being
	 * served from a client-side cache, so each read checks the host.
	 */
	private TecsClient client(Duration lease) throws Exception {
		client = new TecsClient(new DMTPResourceBundle(), new DMTPResourceBundle(), new DMTPConnector(), lease,
			CachingMode.CACHE_NOTHING, StatusCodeSet.EMPTY);
		// The listener is attached after construction, so only host-downs after the client exists
		// are recorded.
		client.addHostDownListener(new HostDownListener() {
			public void hostDown(String hostAddress) {
				down.add(hostAddress);
			}
		});
		return client;
	}

	@Test(timeout = 20000)
	public void usbClientLeasesSetsAddsRunsHearsAndExitsWhenTheDeviceGoes() throws Exception {
		client(LEASE);
		// A 2 s request comes back as 5 s, so the test expects the granted length to be set by the
		// host rather than copied from the request.
		assertEquals(DurationFactory.create(5, TimeUnit.SECOND), client.renewLease(DurationFactory.create(2, TimeUnit.SECOND)));
		// An empty status array means every id was accepted.
		assertEquals(0, client.setValues(values("volume", ValueFactory.getValue(8))).length);
		assertEquals(8, volume(client));
		IdInfoValueStatus[] added = client.addValues(values("list.b", ValueFactory.getValue(7)));
		assertEquals(StatusCode.OK, added[0].idStatus.statusCode);
		// Checked on the host set itself, so the add must have crossed to the host rather than
		// stayed in the client.
		assertEquals(ValueFactory.getValue(7), hostSet.getValues(ids("list.b"))[0].getValue());
		Value[] doubled = client.runCommand("double", new Value[] { ValueFactory.getValue(21) });
		assertEquals(42, ((NumberValue) doubled[0]).intValue());

		List heard = new ArrayList();
		// Registers the recorder and returns the current value in one call; the 8 written above
		// shows that the read went to the host.
		IdInfoValue[] got = client.getParameterSet().addListenerAndGet(ids("volume"), recorder(heard));
		assertEquals(ValueFactory.getValue(8), got[0].getInfoValue().getValue());
		hostSet.setValues(values("volume", ValueFactory.getValue(3)));
		// The host's change reaches the recorder on another thread, hence the wait for the first
		// event before reading it.
		waitFor(heard, 1);
		PropertyChangeEvent change = (PropertyChangeEvent) heard.get(0);
		assertEquals(ParameterPropertyNames.getValuePropertyName(new Id("volume")), change.getPropertyName());
		assertEquals(ValueFactory.getValue(3), change.getNewValue());

		// Disconnecting the device is what makes the client report its host down; the reported
		// address is the connector's fixed ADDRESS_STRING.
		WindowsUsbDevice.getInstance().disconnect();
		waitFor(down, 1);
		assertEquals(DMTPConnector.ADDRESS_STRING, down.get(0));
	}

	@Test(timeout = 20000)
	public void refusedIdsComeBackWithTheirOwnStatus() throws Exception {
		client(LEASE);
		// One refused id of each kind; statuses come back in request order, one per refused id, so
		// index 0 is volume with 99 out of range and index 1 is the unknown id.
		IdStatus[] failed = client.setValues(new IdValue[] {
			values("volume", ValueFactory.getValue(99))[0], values("nope", ValueFactory.getValue(1))[0] });
		assertEquals(2, failed.length);
		assertEquals(StatusCode.VALUE_OUT_OF_RANGE, failed[0].statusCode);
		assertEquals(new Id("nope"), failed[1].getId());
		assertEquals(StatusCode.PARAMETER_NOT_FOUND, failed[1].statusCode);
	}

	@Test(timeout = 20000)
	public void anUnknownRunCommandIsNotFound() throws Exception {
		client(LEASE);
		try {
			client.runCommand("missing", new Value[0]);
			fail("an unknown run command ran");
		} catch (RunCommandNotFoundException expected) {
		}
	}

	@Test(timeout = 20000)
	public void anApplicationErrorReachesTheClientWithItsCode() throws Exception {
		client(LEASE);
		try {
			client.runCommand("fail", new Value[0]);
			fail("the failing run command returned");
		} catch (ApplicationErrorException e) {
			assertEquals(1001, e.getStatusCode().getIntegerId());
		}
	}

	@Test(timeout = 20000)
	public void renewingALeaseTheDeviceDroppedIsLeaseNotFound() throws Exception {
		client(LEASE);
		// Dropping the lease on the host under the connector's address makes the client's next
		// renewal fail there.
		host.close(DMTPConnector.ADDRESS_STRING);
		try {
			client.renewLease(LEASE);
			fail("a dropped lease was renewed");
		} catch (LeaseNotFoundException expected) {
		}
	}

	@Test(timeout = 20000)
	public void registeringSendsTheIdsAndTellsOfTheRefusedOnes() throws Exception {
		client(LEASE);
		List heard = new ArrayList();
		try {
			// One good and one unknown id: the exception lists only the refused one, and the host
			// change below shows that "volume" was still registered.
			client.getParameterSet().addListener(ids("volume,nope"), recorder(heard));
			fail("an unknown id was registered");
		} catch (IdStatusException e) {
			assertEquals(new Id("nope"), e.getStatusArray()[0].getId());
			assertEquals(StatusCode.PARAMETER_NOT_FOUND, e.getStatusArray()[0].statusCode);
		}
		hostSet.setValues(values("volume", ValueFactory.getValue(2)));
		waitFor(heard, 1);
		assertEquals(ValueFactory.getValue(2), ((PropertyChangeEvent) heard.get(0)).getNewValue());

		// A 60000-character id makes a request too long for the device; the client must report it
		// as InternalConnectorException instead of a successful registration.
		char[] path = new char[60000];
		Arrays.fill(path, 'a');
		try {
			client.register(new Id[] { new Id(new String(path)) });
			fail("a request too long for the device was taken as registered");
		} catch (InternalConnectorException expected) {
		}
	}

	@Test(timeout = 20000)
	public void elementsDeletedOnTheDeviceReachTheClient() throws Exception {
		client(LEASE);
		List heard = new ArrayList();
		client.getParameterSet().addListenerAndGet(ids("list"), recorder(heard));
		// Deleting an element fires a deleted event on the group "list", whose new value is the
		// array of deleted ids.
		hostSet.deleteParameters(ids("list.a"));
		waitFor(heard, 1);
		PropertyChangeEvent deleted = (PropertyChangeEvent) heard.get(0);
		assertEquals(ParameterGroupPropertyNames.getDeletedPropertyName(new Id("list")), deleted.getPropertyName());
		assertEquals(new Id("list.a"), ((Id[]) deleted.getNewValue())[0]);
	}

	@Test(timeout = 20000)
	public void callsBetweenLeaseRenewalsGetTheirOwnReplies() throws Exception {
		// Reads in a tight loop for 3 s under a 5 s lease; each read must return the fresh set's 5
		// and no host-down may be heard, so a lease renewal in that window must not take a read's
		// reply.
		client(DurationFactory.create(5, TimeUnit.SECOND));
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			assertEquals(5, volume(client));
		}
		assertTrue(down.isEmpty());
	}
}
