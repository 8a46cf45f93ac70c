/*
 * Calls the host's parameter and run commands directly. These methods return status arrays instead
 * of throwing, and the test checks which slots those arrays fill.
 */
package com.zalsalin.tecs;

import static com.zalsalin.tecs.TestSets.ids;
import static com.zalsalin.tecs.TestSets.values;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.NumberValue;
import com.zalsalin.parameter.StatusCode;
import com.zalsalin.parameter.Value;
import com.zalsalin.parameter.ValueFactory;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;

import org.junit.After;
import org.junit.Test;

/**
 * The host side of the parameter and run commands, called on TecsHost directly.
 */
public class TecsHostTest {

	/**
	 * A new host is built from a fresh fixture for each test and shut down after it in shutdown.
	 */
	private final TecsHost host = new TecsHost(TestSets.create());

	@After
	public void shutdown() {
		host.shutdown();
	}

	@Test
	public void parameterCommandsReturnPerIdStatuses() {
		IdValueStatus[] read = host.getValues(ids("volume,serial"));
		// Slot 1 belongs to serial, the second id requested, which holds 1234.
		assertEquals(StatusCode.OK, read[1].idStatus.statusCode);
		assertEquals(1234L, ((NumberValue) read[1].value).longValue());
		assertEquals(StatusCode.PARAMETER_NOT_FOUND, host.getInfo(ids("volume,missing"))[1].idStatus.statusCode);

		// A successful setValues returns an empty array, because only failed ids get statuses.
		assertEquals(0, host.setValues(values("volume", ValueFactory.getValue(9))).length);
		IdStatus[] failed = host.setValues(values("serial", ValueFactory.getValue(1L)));
		assertEquals(StatusCode.NOT_WRITEABLE, failed[0].statusCode);

		IdInfoValueStatus[] added = host.addValues(values("list.b", ValueFactory.getValue(4)));
		// addValues, unlike setValues, reports an OK status for an id that succeeded.
		assertEquals(StatusCode.OK, added[0].idStatus.statusCode);
		assertEquals(StatusCode.GROUP_SIZE_CONSTRAINT, host.addValues(values("list.c", ValueFactory.getValue(4)))[0].idStatus.statusCode);

		assertEquals(0, host.deleteParameters(ids("list.b")).length);
		// Deleting list.b a second time, or reading it, finds nothing, which shows the first
		// delete removed it.
		assertEquals(StatusCode.PARAMETER_NOT_FOUND, host.deleteParameters(ids("list.b"))[0].statusCode);
		assertEquals(StatusCode.PARAMETER_NOT_FOUND, host.getValues(ids("list.b"))[0].idStatus.statusCode);
	}

	@Test
	public void runCommandsRunByName() throws Exception {
		TestSets.addCommands(host);
		// getRunCommands guarantees no order, so the names are sorted before they are compared.
		assertArrayEquals(new String[] { "double", "fail" }, sorted(host.getRunCommands()));
		// "double" gets 21 and returns 42 as the first of its results.
		assertEquals(42, ((NumberValue) host.runCommand("double", new Value[] { ValueFactory.getValue(21) })[0]).intValue());
		try {
			host.runCommand("missing", new Value[0]);
			fail();
		} catch (RunCommandNotFoundException e) {
			assertEquals("Run command not found: missing", e.getMessage());
		}
		try {
			host.runCommand("fail", new Value[0]);
			fail();
		} catch (ApplicationErrorException e) {
			// The ApplicationErrorException thrown inside "fail" reaches the caller with its
			// status code of 1001.
			assertEquals(1001, e.getStatusCode().getIntegerId());
		}
	}

	/**
	 * Sorts the given array in place and returns that same array.
	 */
	private static String[] sorted(String[] names) {
		java.util.Arrays.sort(names);
		return names;
	}
}
