/*
 * Tests OfflineTecsClient, which serves a local ParameterSet built by TestSets without any host or
 * transport. Listeners on that set get value, added and deleted events in the order of the calls,
 * already delivered when each call returns. A bad value comes back as a status from the client but
 * as an IdStatusException from the set. Lease and run-command calls throw NotImplementedException.
 */
package com.zalsalin.tecs.offline;

import static com.zalsalin.tecs.TestSets.ids;
import static com.zalsalin.tecs.TestSets.values;
import static com.zalsalin.tecs.TestSets.volume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalsalin.parameter.CachingMode;
import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.NumberValue;
import com.zalsalin.parameter.ParameterGroupInfo;
import com.zalsalin.parameter.ParameterGroupPropertyNames;
import com.zalsalin.parameter.ParameterPropertyNames;
import com.zalsalin.parameter.ParameterSet;
import com.zalsalin.parameter.StatusCode;
import com.zalsalin.parameter.ValueFactory;
import com.zalsalin.parameter.exception.IdStatusException;
import com.zalsalin.tecs.TestSets;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.util.DurationFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OfflineTecsClientTest {

	@Test
	public void offersALocalSetWithChangeEvents() throws Exception {
		OfflineTecsClient client = new OfflineTecsClient(TestSets.create(), CachingMode.CACHE_NOTHING);
		ParameterSet set = client.getParameterSet();
		final List events = new ArrayList();
		// One listener covers a parameter and a group, so it gets the volume value change as well
		// as the added and deleted events of list.
		set.addListener(ids("volume,list"), new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				events.add(evt);
			}
		});

		IdInfo[] infos = set.getInfo(ids("volume,list"));
		// Index 1 is "list", so the info array follows the order of the requested ids.
		assertTrue(infos[1].info instanceof ParameterGroupInfo);
		// 5 is the volume value the set starts with.
		assertEquals(5, ((NumberValue) set.getValues(ids("volume"))[0].getValue()).intValue());

		set.setValues(values("volume", ValueFactory.getValue(7)));
		IdInfoValue[] added = set.addValues(values("list.b", ValueFactory.getValue(3)));
		assertEquals(new Id("list.b"), added[0].getId());
		set.deleteParameters(ids("list.a"));

		// The three calls made three events, counted right after the calls with no waiting, so the
		// offline set delivers them before each call returns.
		assertEquals(3, events.size());
		PropertyChangeEvent value = (PropertyChangeEvent) events.get(0);
		assertEquals(ParameterPropertyNames.getValuePropertyName(new Id("volume")), value.getPropertyName());
		assertEquals(7, ((NumberValue) value.getNewValue()).intValue());
		PropertyChangeEvent add = (PropertyChangeEvent) events.get(1);
		assertEquals(ParameterGroupPropertyNames.getAddedPropertyName(new Id("list")), add.getPropertyName());
		// An added event's new value is the array of IdInfoValue added to the group.
		assertEquals(new Id("list.b"), ((IdInfoValue[]) add.getNewValue())[0].getId());
		PropertyChangeEvent delete = (PropertyChangeEvent) events.get(2);
		assertEquals(new Id("list.a"), ((Id[]) delete.getNewValue())[0]);
		// The client's own reads go to the same set that was changed through getParameterSet().
		assertEquals(7, volume(client));
	}

	@Test
	public void aBadValueComesBackAsItsIdsStatus() throws Exception {
		OfflineTecsClient client = new OfflineTecsClient(TestSets.create(), CachingMode.CACHE_NOTHING);
		// 11 is out of volume's range; the client returns that as a status in an array, while the
		// set below throws the same status as IdStatusException.
		assertEquals(StatusCode.VALUE_OUT_OF_RANGE, client.setValues(values("volume", ValueFactory.getValue(11)))[0].statusCode);
		try {
			client.getParameterSet().setValues(values("volume", ValueFactory.getValue(11)));
			fail();
		} catch (IdStatusException e) {
			assertEquals(StatusCode.VALUE_OUT_OF_RANGE, e.getStatusArray()[0].statusCode);
		}
	}

	@Test
	public void leasesAndRunCommandsAreNotImplemented() throws Exception {
		OfflineTecsClient client = new OfflineTecsClient(TestSets.create(), CachingMode.CACHE_NOTHING);
		try {
			client.getNewLease(DurationFactory.ONE_SECOND);
			fail();
		} catch (NotImplementedException e) {
			// The exception carries PROTOCOL_FUNCTION_NOT_IMPLEMENTED as its status code.
			assertEquals(StatusCode.PROTOCOL_FUNCTION_NOT_IMPLEMENTED, e.getStatusCode());
		}
		try {
			client.renewLease(DurationFactory.ONE_SECOND);
			fail();
		} catch (NotImplementedException e) {
			// expected
		}
		try {
			client.runCommand("any", new com.zalsalin.parameter.Value[0]);
			fail();
		} catch (NotImplementedException e) {
			// expected
		}
	}
}
