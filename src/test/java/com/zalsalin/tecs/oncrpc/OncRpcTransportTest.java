/*
 * Runs TecsHost, TecsClient and the ONC/RPC connector over loopback, each test on its own range of
 * fixed ports. host() and client() record every host and client they make in lists, and the
 * teardown closes all clients and then shuts all hosts. Tests that close or lose their clients
 * themselves clear the client list so the teardown skips them. Between them the tests cover port
 * binding, lease renewal, limits and expiry, and per-id statuses. They also cover run-command
 * errors, change events through registration, and the conversion of values to and from the wire.
 */
package com.zalsalin.tecs.oncrpc;

import static com.zalsalin.tecs.TestSets.ids;
import static com.zalsalin.tecs.TestSets.recorder;
import static com.zalsalin.tecs.TestSets.values;
import static com.zalsalin.tecs.TestSets.volume;
import static com.zalsalin.tecs.TestSets.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalsalin.parameter.CachingMode;
import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.NumberRangeChecker;
import com.zalsalin.parameter.NumberValue;
import com.zalsalin.parameter.ParameterGroupPropertyNames;
import com.zalsalin.parameter.ParameterInfo;
import com.zalsalin.parameter.ParameterPropertyNames;
import com.zalsalin.parameter.ParameterSet;
import com.zalsalin.parameter.StatusCode;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.StringRangeChecker;
import com.zalsalin.parameter.Value;
import com.zalsalin.parameter.ValueFactory;
import com.zalsalin.parameter.ValueType;
import com.zalsalin.parameter.exception.IdStatusException;
import com.zalsalin.tecs.ControlReceiver;
import com.zalsalin.tecs.HostDownListener;
import com.zalsalin.tecs.InetResources;
import com.zalsalin.tecs.StatusReceiver;
import com.zalsalin.tecs.TecsClient;
import com.zalsalin.tecs.TecsHost;
import com.zalsalin.tecs.TecsHostCommands;
import com.zalsalin.tecs.TestSets;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ErrorNoRetryException;
import com.zalsalin.tecs.exception.ErrorRetryException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.exception.MaximumNumConnectionsReachedException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;
import com.zalsalin.tecs.offline.OfflineTecsClient;
import com.zalsalin.util.Duration;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.TimeUnit;
import com.zalsalin.util.UnsignedInt32;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The ONC/RPC transport over loopback: TecsHost, OncRpcEthernetConnector and TecsClient as the library joins
 * them.
 */
public class OncRpcTransportTest {

	/**
	 * The lease every client() asks for, and the duration the tests expect back from getNewLease
	 * and renewLease.
	 */
	private static final Duration LEASE = DurationFactory.create(5, TimeUnit.SECOND);

	private final List hosts = new ArrayList();

	private final List clients = new ArrayList();

	private ParameterSet hostSet;

	/**
	 * Clients are closed before hosts, so each close can still reach its host.
	 */
	@After
	public void stop() {
		for (int i = 0; i < clients.size(); i++) {
			((TecsClient) clients.get(i)).close();
		}
		for (int i = 0; i < hosts.size(); i++) {
			((TecsHost) hosts.get(i)).shutdown();
		}
	}

	/**
	 * The host is recorded before start, so the teardown shuts it even when start throws.
	 */
	private TecsHost host(TecsHost host, String address) throws Exception {
		hosts.add(host);
		host.start(InetResources.getInetResources(address), OncRpcEthernetConnector.getInstance());
		return host;
	}

	/**
	 * Also replaces hostSet, so tests that change hostSet reach the set of the most recent host
	 * made this way.
	 */
	private TecsHost host(int port) throws Exception {
		hostSet = TestSets.create();
		TecsHost host = new TecsHost(hostSet);
		TestSets.addCommands(host);
		return host(host, "127.0.0.1:" + port);
	}

	/**
	 * Builds a client at clientPort for the host at hostPort; the tests expect construction to
	 * fail with HostNotRespondingException when no host answers there.
	 */
	private TecsClient client(int clientPort, int hostPort) throws Exception {
		TecsClient client = new TecsClient(InetResources.getInetResources("127.0.0.1:" + clientPort),
			InetResources.getInetResources("127.0.0.1:" + hostPort), OncRpcEthernetConnector.getInstance(), LEASE,
			CachingMode.CACHE_NOTHING, StatusCodeSet.EMPTY);
		clients.add(client);
		return client;
	}

	/** The address under which the host knows the status receiver of a client at this port. */
	private static String clientAddress(int port) throws Exception {
		// Tests use this form to name a client when calling the host's lease methods directly; it
		// comes from InetResources.toString.
		return new InetResources(port).toString();
	}

	@Test
	public void hostServesOnAFixedPortAndOnPortZeroUntilShutdown() throws Exception {
		TecsHost host = host(47101);
		// A second start of the same host on port 0; the client given host port 0 below still
		// reaches it.
		host.start(InetResources.getInetResources("127.0.0.1:0"), OncRpcEthernetConnector.getInstance());
		TecsClient fixed = client(47102, 47101);
		TecsClient mapped = client(47103, 0);
		fixed.setValues(values("volume", ValueFactory.getValue(8)));
		// Written through one client and read through the other, so both endpoints serve the same
		// host set.
		assertEquals(8, volume(mapped));

		host.shutdown();
		try {
			client(47104, 47101);
			fail();
		} catch (HostNotRespondingException e) {
			// the receiver is gone
		}
		// Cleared so the teardown does not close clients whose host was already shut down.
		clients.clear();
	}

	@Test
	public void clientHoldsARenewedLeaseUntilItClosesAndHearsTheHostGoDown() throws Exception {
		TecsHost host = host(47111);
		TecsClient client = client(47112, 47111);
		// A 2 s request is granted as LEASE; the 7 s sleep outlasts the lease, so the client must
		// have renewed on its own to stay connected.
		assertEquals(LEASE, client.getNewLease(DurationFactory.create(2, TimeUnit.SECOND)));
		Thread.sleep(7000);
		assertTrue(client.isConnected());
		assertEquals(LEASE, host.renewLease(clientAddress(47112), LEASE));
		// Closing the client gives its lease back, so the direct renewal below fails on the host.
		client.close();
		clients.clear();
		try {
			host.renewLease(clientAddress(47112), LEASE);
			fail();
		} catch (LeaseNotFoundException e) {
			// the host dropped the lease
		}

		final List down = new ArrayList();
		TecsClient other = client(47113, 47111);
		other.addHostDownListener(new HostDownListener() {
			public void hostDown(String hostAddress) {
				down.add(hostAddress);
			}
		});
		// Shutting the host makes the remaining client report it down, under the host's address,
		// and mark itself not connected.
		host.shutdown();
		waitFor(down, 1);
		assertEquals("127.0.0.1:47111", down.get(0));
		assertFalse(other.isConnected());
		clients.clear();
	}

	@Test
	public void parameterCommandsGiveEachIdItsStatus() throws Exception {
		host(47121);
		TecsClient client = client(47122, 47121);
		// Statuses line up with the requested ids, so index 1 is the status of "missing".
		assertEquals(StatusCode.PARAMETER_NOT_FOUND, client.getInfo(ids("volume,missing"))[1].idStatus.statusCode);
		assertEquals(0, client.setValues(values("volume", ValueFactory.getValue(3))).length);
		assertEquals(3, volume(client));
		// Out of range, wrong type, a read-only id and an unreadable id below: each refusal comes
		// back as that id's status rather than as an exception.
		assertEquals(StatusCode.VALUE_OUT_OF_RANGE, client.setValues(values("volume", ValueFactory.getValue(11)))[0].statusCode);
		assertEquals(StatusCode.INCORRECT_TYPE, client.setValues(values("volume", ValueFactory.getValue("x")))[0].statusCode);
		assertEquals(StatusCode.NOT_WRITEABLE, client.setValues(values("serial", ValueFactory.getValue(1L)))[0].statusCode);
		assertEquals(StatusCode.NOT_READABLE, client.getValues(ids("secret"))[0].idStatus.statusCode);
		IdInfoValueStatus[] added = client.addValues(values("list.b", ValueFactory.getValue(7)));
		assertEquals(StatusCode.OK, added[0].idStatus.statusCode);
		assertTrue(added[0].infoValue.getInfo() instanceof ParameterInfo);
		// list now holds list.a and list.b, and a further element breaks the group's size
		// constraint.
		assertEquals(StatusCode.GROUP_SIZE_CONSTRAINT, client.addValues(values("list.c", ValueFactory.getValue(7)))[0].idStatus.statusCode);
		assertEquals(0, client.deleteParameters(ids("list.b")).length);
		// Only groups have elements to delete, so deleting a plain parameter gives NOT_A_GROUP.
		assertEquals(StatusCode.NOT_A_GROUP, client.deleteParameters(ids("volume"))[0].statusCode);

		// Through the ParameterSet view the range checker crosses the wire, name's length limit
		// arriving as 8, and a refused value throws IdStatusException instead of returning a
		// status.
		ParameterSet set = client.getParameterSet();
		IdInfo[] infos = set.getInfo(ids("name"));
		assertEquals(8, ((StringRangeChecker) ((ParameterInfo) infos[0].info).getRangeChecker()).getLength().intValue());
		set.setValues(values("name", ValueFactory.getValue("lid")));
		assertEquals("lid", set.getValues(ids("name"))[0].getValue().toString());
		try {
			set.setValues(values("volume", ValueFactory.getValue(-1)));
			fail();
		} catch (IdStatusException e) {
			assertEquals(StatusCode.VALUE_OUT_OF_RANGE, e.getStatusArray()[0].statusCode);
		}
	}

	@Test
	public void runCommandsAndTheirErrorsReachTheClient() throws Exception {
		// Two extra names throw retry and no-retry errors before any lookup; every other name goes
		// to the normal runCommand with the commands from TestSets.
		TecsHost failing = new TecsHost(TestSets.create()) {
			public synchronized Value[] runCommand(String name, Value[] arguments) throws ErrorRetryException, ErrorNoRetryException,
				com.zalsalin.tecs.exception.NotImplementedException, RunCommandNotFoundException, ApplicationErrorException {
				if ("retry".equals(name)) {
					throw new ErrorRetryException();
				} else if ("noretry".equals(name)) {
					throw new ErrorNoRetryException();
				}
				return super.runCommand(name, arguments);
			}
		};
		TestSets.addCommands(failing);
		host(failing, "127.0.0.1:47131");
		TecsClient client = client(47132, 47131);
		// Only the two commands from TestSets are listed; "retry" and "noretry" exist only in the
		// override and are not registered.
		assertEquals(2, client.getRunCommands().length);
		assertEquals(42, ((NumberValue) client.runCommand("double", new Value[] { ValueFactory.getValue(21) })[0]).intValue());
		try {
			client.runCommand("missing", new Value[0]);
			fail();
		} catch (RunCommandNotFoundException e) {
			// expected
		}
		try {
			client.runCommand("fail", new Value[0]);
			fail();
		} catch (ApplicationErrorException e) {
			assertEquals(1001, e.getStatusCode().getIntegerId());
		}
		try {
			client.runCommand("retry", new Value[0]);
			fail();
		} catch (ErrorRetryException e) {
			// expected
		}
		try {
			client.runCommand("noretry", new Value[0]);
			fail();
		} catch (ErrorNoRetryException e) {
			// expected
		}
		Thread.currentThread().interrupt();
		try {
			client.runCommand("double", new Value[] { ValueFactory.getValue(1) });
			fail();
		} catch (InternalConnectorException e) {
			// an interrupted call does not run without the client's lock
		}

		// a host without leases still runs the commands of its clients
		final TecsHost leaseless = new TecsHost(TestSets.create());
		TestSets.addCommands(leaseless);
		// A dynamic proxy forwards every TecsHostCommands call to leaseless except getNewLease,
		// which throws NotImplementedException, so the client has to work with no lease.
		TecsHostCommands commands = (TecsHostCommands) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { TecsHostCommands.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
					if ("getNewLease".equals(method.getName())) {
						throw new NotImplementedException();
					}
					return method.invoke(leaseless, args);
				}
			});
		// This receiver is started by hand, and waitTilAlive holds the test until it takes calls;
		// it is shut in finally because no host list tracks it.
		ControlReceiver receiver = OncRpcEthernetConnector.getInstance().getControlReceiver(
			InetResources.getInetResources("127.0.0.1:47133"), commands);
		new Thread(receiver).start();
		receiver.waitTilAlive();
		try {
			assertEquals(4, ((NumberValue) client(47134, 47133).runCommand("double", new Value[] { ValueFactory.getValue(2) })[0]).intValue());
		} finally {
			receiver.shutdown();
		}
	}

	@Test
	public void registeredChangesOnTheHostReachTheClient() throws Exception {
		host(47141);
		TecsClient client = client(47142, 47141);
		List heard = new ArrayList();
		List all = new ArrayList();
		// Two listeners: heard on volume and list, all on "*", every id.
		client.getParameterSet().addListener(ids("volume,list"), recorder(heard));
		client.getParameterSet().addListener(ids("*"), recorder(all));

		// Four host changes, in order: volume's value, volume's info, an add to list and a delete
		// from list; heard must get them in that order.
		hostSet.setValues(values("volume", ValueFactory.getValue(6)));
		hostSet.setInfo(new IdInfo[] { new IdInfo(new Id("volume"), new ParameterInfo(ValueType.INTEGER,
			new NumberRangeChecker(ValueFactory.getValue(0), ValueFactory.getValue(9)), true, true, true)) });
		hostSet.addValues(values("list.b", ValueFactory.getValue(2)));
		hostSet.deleteParameters(ids("list.a"));
		waitFor(heard, 4);
		assertEquals(4, heard.size());
		PropertyChangeEvent value = (PropertyChangeEvent) heard.get(0);
		assertEquals(ParameterPropertyNames.getValuePropertyName(new Id("volume")), value.getPropertyName());
		assertEquals(6, ((NumberValue) value.getNewValue()).intValue());
		// The info event's new value is the new ParameterInfo, so its range maximum is the 9 set
		// above.
		ParameterInfo info = (ParameterInfo) ((PropertyChangeEvent) heard.get(1)).getNewValue();
		assertEquals(9, ((NumberRangeChecker) info.getRangeChecker()).getMax().intValue());
		assertEquals(new Id("list.b"), ((IdInfoValue[]) ((PropertyChangeEvent) heard.get(2)).getNewValue())[0].getId());
		assertEquals(ParameterGroupPropertyNames.getDeletedPropertyName(new Id("list")), ((PropertyChangeEvent) heard.get(3)).getPropertyName());
		waitFor(all, 4);
		assertEquals(4, all.size());

		client.unregister(ids("volume"));
		hostSet.setValues(values("name", ValueFactory.getValue("n")));
		IdInfoValueStatus[] got = client.registerAndGet(ids("name"));
		assertEquals("n", got[0].infoValue.getValue().toString());
		client.register(ids("name"));
		// Called with no ids, this drops every registration, including "name", which had been
		// registered twice.
		client.unregister();
		// An empty status array means "list" was accepted.
		assertEquals(0, client.register(ids("list")).length);
		hostSet.setValues(values("volume", ValueFactory.getValue(1)));
		hostSet.setValues(values("name", ValueFactory.getValue("m")));
		hostSet.addValues(values("list.c", ValueFactory.getValue(3)));
		waitFor(heard, 5);
		// The extra 300 ms lets any stray event from the unregistered ids arrive, so the exact
		// counts below prove that no such event came.
		Thread.sleep(300);
		assertEquals(5, heard.size());
		// "*" heard "n" too; after unregister() only list.c, though "name" was registered twice
		assertEquals(6, all.size());
		assertEquals(ParameterGroupPropertyNames.getAddedPropertyName(new Id("list")), ((PropertyChangeEvent) heard.get(4)).getPropertyName());
		// An unknown id comes back as PARAMETER_NOT_FOUND in the returned statuses rather than as
		// an exception.
		assertEquals(StatusCode.PARAMETER_NOT_FOUND, client.register(ids("missing"))[0].statusCode);
	}

	@Test
	public void hostLeasesFollowTheLimitAndExpire() throws Exception {
		// Built with 1 and 100; the test expects one client to fit and a second to be refused.
		TecsHost limited = host(new TecsHost(TestSets.create(), 1, 100), "127.0.0.1:47151");
		client(47152, 47151);
		try {
			client(47153, 47151);
			fail();
		} catch (HostNotRespondingException e) {
			// the host refuses a second client, and says why
			Throwable cause = e;
			// The refusal reaches the client wrapped, so the loop walks the cause chain to find
			// MaximumNumConnectionsReachedException.
			while (cause != null && !(cause instanceof MaximumNumConnectionsReachedException)) {
				cause = cause.getCause();
			}
			assertTrue(cause != null);
		}
		try {
			limited.renewLease(clientAddress(47153), LEASE);
			fail();
		} catch (LeaseNotFoundException e) {
			// no lease was given
		}

		hostSet = TestSets.create();
		// This host is never started; the test calls its lease and register methods directly, and
		// updates go to a receiver started by hand that feeds an OfflineTecsClient's set, where
		// the listener records them.
		TecsHost host = new TecsHost(hostSet, 1, 100);
		hosts.add(host);
		OfflineTecsClient listener = new OfflineTecsClient(TestSets.create(), CachingMode.CACHE_NOTHING);
		List heard = new ArrayList();
		listener.getParameterSet().addListener(ids("volume"), recorder(heard));
		// The name "test" matches the one given to host.register and to the status sender below.
		StatusReceiver receiver = OncRpcEthernetConnector.getInstance().getStatusReceiver(
			InetResources.getInetResources("127.0.0.1:47154"), "test", listener);
		new Thread(receiver).start();
		receiver.waitTilAlive();
		try {
			String address = clientAddress(47154);
			host.getNewLease(OncRpcEthernetConnector.getInstance(), address, LEASE);
			// A repeated lease for the same address returns LEASE again instead of being refused.
			assertEquals(LEASE, host.getNewLease(OncRpcEthernetConnector.getInstance(), address, LEASE));
			try {
				host.getNewLease(OncRpcEthernetConnector.getInstance(), "127.0.0.2:47154", LEASE);
				fail();
			} catch (MaximumNumConnectionsReachedException e) {
				// the second lease replaced the first, so this one is over the limit
			}
			// Registers volume for the receiver's name and address, so the next change on hostSet
			// is sent to the listener.
			host.register("test", address, ids("volume"));
			hostSet.setValues(values("volume", ValueFactory.getValue(2)));
			waitFor(heard, 1);
			assertEquals(1, heard.size());

			// 12 s is more than twice the 5 s lease with no renewal, so the lease runs out and the
			// change that follows must not reach the listener.
			Thread.sleep(12000);
			hostSet.setValues(values("volume", ValueFactory.getValue(3)));
			Thread.sleep(300);
			assertEquals(1, heard.size());
			try {
				host.renewLease(address, LEASE);
				fail();
			} catch (LeaseNotFoundException e) {
				// the lease expired
			}

			// every kind of update counts against the backlog that a status sender allows
			OncRpcStatusSender sender = new OncRpcStatusSender(new InetSocketAddress("127.0.0.1", 47154), "test", LEASE, 1);
			// A hand-made info event for volume, whose new value is volume's current info, queued
			// three times before the sender runs.
			PropertyChangeEvent info = new PropertyChangeEvent(hostSet, ParameterPropertyNames.getInfoPropertyName(new Id("volume")),
				null, hostSet.getInfo(ids("volume"))[0].info);
			for (int i = 0; i < 3; i++) {
				sender.propertyChange(info);
			}
			new Thread(sender).start();
			// Polls up to 40 times 50 ms, 2 s in all, for stopRenewing to turn true, and leaves
			// the loop early once it does.
			for (int i = 0; i < 40 && !sender.stopRenewing(); i++) {
				Thread.sleep(50);
			}
			sender.shutdown();
			assertTrue(sender.stopRenewing());
		} finally {
			receiver.shutdown();
		}
	}

	@Test
	public void valuesOfEveryTypeCrossTheWire() {
		OncRpcParamConverter converter = OncRpcParamConverter.getInstance();
		Value[] sent = { ValueFactory.getValue(-3), ValueFactory.getValue(new UnsignedInt32(-1)), ValueFactory.getValue(1L << 40),
			ValueFactory.getValue(new com.zalsalin.util.UnsignedInt64(-1L)), ValueFactory.getValue(1.5f), ValueFactory.getValue(2.5),
			ValueFactory.getValue("-1:4294967295", ValueType.RATIONAL), ValueFactory.getValue("text"),
			com.zalsalin.parameter.NullValue.getInstance() };
		// A round trip to the wire form and back; type and text must match for signed and unsigned
		// 32- and 64-bit numbers, float, double, rational, string and null.
		Value[] received = converter.convert(converter.convert(sent));
		for (int i = 0; i < sent.length; i++) {
			assertEquals(sent[i].getType(), received[i].getType());
			assertEquals(sent[i].toString(), received[i].toString());
		}
		// An UnsignedInt32 made from -1 has all 32 bits set, which reads back as 4294967295.
		assertEquals("4294967295", received[1].toString());
		// Even the EMPTY set maps the wire's not-implemented code to
		// PROTOCOL_FUNCTION_NOT_IMPLEMENTED.
		assertEquals(StatusCode.PROTOCOL_FUNCTION_NOT_IMPLEMENTED, StatusCodeSet.EMPTY.get(TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED));
	}
}
