/*
 * Runs TecsTLSClient against a TecsHost reached through a TLS front started with
 * stubs/tls-host.sh. Class setup builds the host with an "echo" and a "fail" command and a
 * renewLease override that counts down the renewals latch. It then starts the host, the TLS front
 * and a status receiver at CLIENT_ADDRESS, and points the JVM trust store at truststore.jks in the
 * front's work directory. One test covers run, renewal, close, and host-down through a second
 * front that it stops. The other checks that an application error arrives with its code, and the
 * teardown stops every process and deletes both work directories.
 */
package com.zalsalin.tecs.tls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.ParameterSet;
import com.zalsalin.parameter.StatusCode;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.parameter.ValueFactory;
import com.zalsalin.tecs.HostDownListener;
import com.zalsalin.tecs.InetResources;
import com.zalsalin.tecs.RunCommand;
import com.zalsalin.tecs.StatusReceiver;
import com.zalsalin.tecs.TecsHost;
import com.zalsalin.tecs.TecsTLSClient;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.oncrpc.OncRpcEthernetConnector;
import com.zalsalin.util.Duration;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.TimeUnit;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A TecsTLSClient against the TLS host stand-in (stubs/tls-host.sh, stunnel4 in front of a
 * TecsHost), trusting the stand-in's certificate through javax.net.ssl.trustStore.
 */
public class TecsTLSClientTest {

	/**
	 * The host's plain ONC/RPC port; each TLS front forwards to it.
	 */
	private static final int HOST_PORT = 47310;

	/**
	 * The port of the TLS front that clients connect to.
	 */
	private static final int TLS_PORT = 47311;

	/** A second stunnel in front of the same host, stopped to make the host go away. */
	private static final int DOOMED_TLS_PORT = 47312;

	/**
	 * Every client made here uses this address, and the direct lease checks look the lease up
	 * under it.
	 */
	private static final String CLIENT_ADDRESS = "127.0.0.1:47313";

	/** A renewal comes a quarter of the client's 30 s lease after the lease, 7.5 s. */
	private static final long RENEWAL_WAIT_SECONDS = 15;

	private static final Duration LEASE = DurationFactory.create(30, TimeUnit.SECOND);

	/**
	 * The code that "fail" throws, checked again on the client side.
	 */
	private static final int APPLICATION_CODE = 1001;

	/** Counted down by each renewal for CLIENT_ADDRESS that the host grants. */
	private static final CountDownLatch renewals = new CountDownLatch(1);

	private static TecsHost host;

	private static StatusReceiver statusReceiver;

	private static File workDir;

	private static File doomedWorkDir;

	private static Process stunnel;

	private static Process doomedStunnel;

	@BeforeClass
	public static void startTlsHost() throws Exception {
		host = new TecsHost(new ParameterSet(new IdInfoValue[0])) {
			// Only granted renewals count: super.renewLease throws LeaseNotFoundException before
			// countDown for an unknown lease.
			public Duration renewLease(String clientAddress, Duration duration) throws LeaseNotFoundException {
				Duration granted = super.renewLease(clientAddress, duration);
				if (CLIENT_ADDRESS.equals(clientAddress)) {
					renewals.countDown();
				}
				return granted;
			}
		};
		host.addRunCommand("echo", new RunCommand() {
			public Value[] run(Value[] parameters) {
				return parameters;
			}
		});
		host.addRunCommand("fail", new RunCommand() {
			public Value[] run(Value[] parameters) throws ApplicationErrorException {
				throw new ApplicationErrorException(new StatusCode(APPLICATION_CODE, "DEVICE_BUSY"));
			}
		});
		// The host starts before the TLS front, so the front's forward port is already taken when
		// the front is checked for connections.
		host.start(InetResources.getInetResources("127.0.0.1:" + HOST_PORT), OncRpcEthernetConnector.getInstance());

		workDir = Files.createTempDirectory("tls-host").toFile();
		stunnel = startStunnel(TLS_PORT, workDir);
		// Set after the script has run because the trust store sits in its work directory, and
		// before any client, since TLS connections pick these properties up from the JVM's system
		// properties.
		System.setProperty("javax.net.ssl.trustStore", new File(workDir, "truststore.jks").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

		// Takes status traffic for CLIENT_ADDRESS for the whole class; waitTilAlive keeps tests
		// from starting before it takes calls.
		statusReceiver = OncRpcEthernetConnector.getInstance().getStatusReceiver(
			InetResources.getInetResources(CLIENT_ADDRESS), "", null);
		new Thread(statusReceiver, "Status receiver at " + CLIENT_ADDRESS).start();
		statusReceiver.waitTilAlive();
	}

	@AfterClass
	public static void stopTlsHost() throws Exception {
		// Both stop and delete accept null, so teardown still works when the test never reached
		// the second front.
		stopStunnel(doomedStunnel);
		stopStunnel(stunnel);
		if (statusReceiver != null) {
			statusReceiver.shutdown();
		}
		if (host != null) {
			host.shutdown();
		}
		deleteDirectory(doomedWorkDir);
		deleteDirectory(workDir);
	}

	@Test
	public void leaseRunRenewCloseAndHostDown() throws Exception {
		TecsTLSClient client = newClient(TLS_PORT);
		Value[] arguments = new Value[] { ValueFactory.getValue(7), ValueFactory.getValue("box") };
		assertArrayEquals(arguments, client.runCommand("echo", arguments));
		// The 15 s wait exceeds the 7.5 s renewal time and succeeds as soon as the host grants any
		// renewal for CLIENT_ADDRESS.
		assertTrue("no renewal reached the host", renewals.await(RENEWAL_WAIT_SECONDS, java.util.concurrent.TimeUnit.SECONDS));
		// Closing gives the lease back, so a direct renewal on the host must then fail.
		client.close();
		try {
			host.renewLease(CLIENT_ADDRESS, LEASE);
			fail("the host kept the lease of a closed client");
		}
		catch (LeaseNotFoundException expected) {
		}

		// The second front gets its own work directory with copies of the first one's key,
		// certificate and trust store, so the client trusts it as well.
		doomedWorkDir = Files.createTempDirectory("tls-host").toFile();
		copy("tls-host.key", workDir, doomedWorkDir);
		copy("tls-host.crt", workDir, doomedWorkDir);
		copy("truststore.jks", workDir, doomedWorkDir);
		doomedStunnel = startStunnel(DOOMED_TLS_PORT, doomedWorkDir);
		TecsTLSClient doomedClient = newClient(DOOMED_TLS_PORT);
		final CountDownLatch down = new CountDownLatch(1);
		final String[] downAddress = new String[1];
		doomedClient.addHostDownListener(new HostDownListener() {
			public void hostDown(String hostAddress) {
				downAddress[0] = hostAddress;
				down.countDown();
			}
		});
		// Stopping this front is what this client sees as its host going down; the reported
		// address is the front's, not the host port.
		stopStunnel(doomedStunnel);
		assertTrue("no hostDown after the host went away", down.await(RENEWAL_WAIT_SECONDS, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals("127.0.0.1:" + DOOMED_TLS_PORT, downAddress[0]);
		assertFalse(doomedClient.isConnected());
	}

	@Test
	public void applicationErrorReachesClientWithItsCode() throws Exception {
		TecsTLSClient client = newClient(TLS_PORT);
		try {
			client.runCommand("fail", new Value[0]);
			fail("the command's error did not reach the client");
		}
		catch (ApplicationErrorException e) {
			assertEquals(APPLICATION_CODE, e.getStatusCode().getIntegerId());
		}
		finally {
			client.close();
		}
	}

	private static TecsTLSClient newClient(int tlsPort) throws Exception {
		return new TecsTLSClient(InetResources.getInetResources(CLIENT_ADDRESS), InetResources.getInetResources("127.0.0.1:" + tlsPort),
			OncRpcEthernetConnector.getInstance(), StatusCodeSet.EMPTY);
	}

	/**
	 * Starts stubs/tls-host.sh and waits up to 20 s until its port takes connections.
	 */
	private static Process startStunnel(int tlsPort, File dir) throws Exception {
		// The script gets the TLS port, the host port and the work directory; its output and
		// errors go into stunnel.log there, which the failure message names.
		ProcessBuilder builder = new ProcessBuilder(new String[] { "bash", new File("stubs", "tls-host.sh").getPath(),
			Integer.toString(tlsPort), Integer.toString(HOST_PORT), dir.getPath() });
		builder.redirectErrorStream(true);
		builder.redirectOutput(new File(dir, "stunnel.log"));
		Process process = builder.start();
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			try {
				// A connection that opens means the port is ready; it is closed at once.
				new Socket("127.0.0.1", tlsPort).close();
				return process;
			}
			catch (IOException e) {
				// Gives up when the script has exited or 20 s have passed, destroying the process
				// before throwing.
				if (!process.isAlive() || System.currentTimeMillis() > deadline) {
					process.destroy();
					throw new IllegalStateException("the TLS host did not start on port " + tlsPort + ", see "
						+ new File(dir, "stunnel.log"), e);
				}
				Thread.sleep(100);
			}
		}
	}

	/**
	 * A null process is skipped; otherwise it is destroyed and given up to 5 s to exit.
	 */
	private static void stopStunnel(Process process) throws InterruptedException {
		if (process != null) {
			process.destroy();
			process.waitFor(5, java.util.concurrent.TimeUnit.SECONDS);
		}
	}

	private static void copy(String name, File from, File to) throws IOException {
		// An existing file of the same name in the target directory is replaced.
		Files.copy(new File(from, name).toPath(), new File(to, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Removes the files directly inside dir, then dir itself; a null dir does nothing.
	 */
	private static void deleteDirectory(File dir) {
		if (dir != null) {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
			dir.delete();
		}
	}
}
