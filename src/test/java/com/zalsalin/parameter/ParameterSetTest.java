/*
 * Checks how ParameterSet answers reads, writes, group adds, deletes and listener registration
 * against the shared TestSets fixture. Failures arrive as exceptions that carry status arrays, and
 * two helpers reduce a one-id request to the single status code it produced. Later assertions read
 * values back to show which writes took effect.
 */
package com.zalsalin.parameter;

import static com.zalsalin.tecs.TestSets.ids;
import static com.zalsalin.tecs.TestSets.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.zalsalin.parameter.exception.IdInfoStatusException;
import com.zalsalin.parameter.exception.IdInfoValueStatusException;
import com.zalsalin.parameter.exception.IdStatusException;
import com.zalsalin.parameter.exception.IdValueStatusException;
import com.zalsalin.tecs.TestSets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ParameterSetTest {

	/**
	 * JUnit makes a new instance for each test method, so every test starts from the fixture:
	 * volume 5, and list holding only list.a.
	 */
	private final ParameterSet set = TestSets.create();

	/**
	 * Returns OK when setValues returns normally, or otherwise the only status in the exception;
	 * the length check shows a one-id request yields exactly one status.
	 */
	private StatusCode setStatus(String path, Value value) {
		try {
			set.setValues(values(path, value));
			return StatusCode.OK;
		} catch (IdStatusException e) {
			assertEquals(1, e.getStatusArray().length);
			return e.getStatusArray()[0].statusCode;
		}
	}

	private StatusCode addStatus(String path, Value value) {
		try {
			set.addValues(values(path, value));
			return StatusCode.OK;
		} catch (IdInfoValueStatusException e) {
			// A failed add must report InfoValue.NULL alongside its status, so the caller gets no
			// info or value back for that id.
			assertSame(InfoValue.NULL, e.getStatusArray()[0].infoValue);
			return e.getStatusArray()[0].idStatus.statusCode;
		}
	}

	@Test
	public void setValuesChecksEachId() throws Exception {
		assertEquals(StatusCode.OK, setStatus("volume", ValueFactory.getValue(10)));
		// volume has the range 0..10: 10 is at the bound and passes, 11 is outside it, and a
		// string gives INCORRECT_TYPE.
		assertEquals(StatusCode.VALUE_OUT_OF_RANGE, setStatus("volume", ValueFactory.getValue(11)));
		assertEquals(StatusCode.INCORRECT_TYPE, setStatus("volume", ValueFactory.getValue("ten")));
		// name allows at most 8 characters, and this text has 15.
		assertEquals(StatusCode.VALUE_OUT_OF_RANGE, setStatus("name", ValueFactory.getValue("too long a name")));
		assertEquals(StatusCode.NOT_WRITEABLE, setStatus("serial", ValueFactory.getValue(1L)));
		// serial is read only, and list is a group rather than a parameter, so neither can be
		// written.
		assertEquals(StatusCode.NOT_A_PARAM, setStatus("list", ValueFactory.getValue(1)));
		assertEquals(StatusCode.PARAMETER_NOT_FOUND, setStatus("missing", ValueFactory.getValue(1)));
		// secret is write only, so the write succeeds even though a read of it would fail.
		assertEquals(StatusCode.OK, setStatus("secret", ValueFactory.getValue(3)));
		// Only the first write of 10 took effect; every rejected write after it left volume
		// unchanged.
		assertEquals(10, ((NumberValue) set.getValues(ids("volume"))[0].getValue()).intValue());
	}

	@Test
	public void setValuesAppliesTheGoodIdsAndThrowsOnlyTheBadOnes() throws Exception {
		try {
			// One bad id and one good id are sent together. The exception lists only serial, and
			// volume still takes 2, so a failed id does not stop the rest.
			set.setValues(new IdValue[] { new IdValue(new Id("serial"), ValueFactory.getValue(1L)),
				new IdValue(new Id("volume"), ValueFactory.getValue(2)) });
			fail();
		} catch (IdStatusException e) {
			assertEquals(1, e.getStatusArray().length);
			assertEquals(new Id("serial"), e.getStatusArray()[0].getId());
		}
		assertEquals(2, ((NumberValue) set.getValues(ids("volume"))[0].getValue()).intValue());
	}

	@Test
	public void readsGiveOneStatusPerIdInRequestOrder() throws Exception {
		try {
			// A read with any bad id throws, but the exception holds one status per requested id,
			// OK ones included, in request order.
			set.getValues(ids("volume,secret,list,missing"));
			fail();
		} catch (IdValueStatusException e) {
			IdValueStatus[] statuses = e.getStatusArray();
			assertEquals(StatusCode.OK, statuses[0].idStatus.statusCode);
			assertEquals(StatusCode.NOT_READABLE, statuses[1].idStatus.statusCode);
			assertEquals(StatusCode.NOT_A_PARAM, statuses[2].idStatus.statusCode);
			assertEquals(StatusCode.PARAMETER_NOT_FOUND, statuses[3].idStatus.statusCode);
			// An unknown id still gets a slot, with NullValue in place of a value.
			assertSame(NullValue.getInstance(), statuses[3].value);
		}
		try {
			// getInfo follows the same rule: the missing id first gets NullInfo, and volume after
			// it still gets OK.
			set.getInfo(ids("missing,volume"));
			fail();
		} catch (IdInfoStatusException e) {
			assertEquals(StatusCode.PARAMETER_NOT_FOUND, e.getStatusArray()[0].idStatus.statusCode);
			assertSame(NullInfo.getInstance(), e.getStatusArray()[0].info);
			assertEquals(StatusCode.OK, e.getStatusArray()[1].idStatus.statusCode);
		}
	}

	@Test
	public void addValuesFollowsTheGroupAndItsTemplate() throws Exception {
		// Elements of list are checked against its template, INTEGER 0..100, so a string and 101
		// fail with the TEMPLATE_ codes.
		assertEquals(StatusCode.TEMPLATE_INVALID_VALUETYPE, addStatus("list.b", ValueFactory.getValue("x")));
		assertEquals(StatusCode.TEMPLATE_VALUE_OUT_OF_RANGE, addStatus("list.b", ValueFactory.getValue(101)));
		// Adds need a writeable group that exists: volume is not a group, missing does not exist,
		// and fixed is not writeable.
		assertEquals(StatusCode.NOT_A_GROUP, addStatus("volume.b", ValueFactory.getValue(1)));
		assertEquals(StatusCode.PARAMETER_NOT_FOUND, addStatus("missing.b", ValueFactory.getValue(1)));
		assertEquals(StatusCode.NOT_WRITEABLE, addStatus("fixed.b", ValueFactory.getValue(1)));
		// list holds at most 2 elements and already holds list.a, so list.b fills it and list.c is
		// refused.
		assertEquals(StatusCode.OK, addStatus("list.b", ValueFactory.getValue(100)));
		assertEquals(StatusCode.GROUP_SIZE_CONSTRAINT, addStatus("list.c", ValueFactory.getValue(1)));
		assertEquals(100, ((NumberValue) set.getValues(ids("list.b"))[0].getValue()).intValue());
	}

	@Test
	public void deleteParametersRemovesGroupElementsOnly() throws Exception {
		try {
			// list.a is deleted while volume and missing fail, so only their two statuses are
			// reported, in request order. Re-adding list.a afterwards succeeds, because the group
			// has room again.
			set.deleteParameters(ids("list.a,volume,missing"));
			fail();
		} catch (IdStatusException e) {
			assertEquals(2, e.getStatusArray().length);
			assertEquals(StatusCode.NOT_A_GROUP, e.getStatusArray()[0].statusCode);
			assertEquals(StatusCode.PARAMETER_NOT_FOUND, e.getStatusArray()[1].statusCode);
		}
		assertEquals(StatusCode.OK, addStatus("list.a", ValueFactory.getValue(1)));
	}

	@Test
	public void listenersHearTheirIdsAndStarHearsAllOnce() throws Exception {
		final List heard = new ArrayList();
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				heard.add(evt.getPropertyName());
			}
		};
		// Only volume is watched at this point, so the write to name is not heard.
		set.addListener(ids("volume"), listener);
		set.setValues(values("name", ValueFactory.getValue("a")));
		set.setValues(values("volume", ValueFactory.getValue(1)));
		assertEquals(1, heard.size());
		// The event's property name is an id one level below volume, not volume itself.
		assertEquals(new Id("volume"), new Id((String) heard.get(0)).getParentId());
		set.addListener(ids("*"), listener);
		set.setValues(values("volume", ValueFactory.getValue(2)));
		set.addValues(values("list.b", ValueFactory.getValue(2)));
		// With "*" added, the volume write is still heard once (2 in total), and the add to list
		// is heard as list's added property (3).
		assertEquals(3, heard.size());
		assertEquals(ParameterGroupPropertyNames.getAddedPropertyName(new Id("list")), heard.get(2));
		set.removeListener(ids("*"), listener);
		// After "*" is removed, the test expects this listener to hear nothing more, even from
		// volume.
		set.setValues(values("volume", ValueFactory.getValue(3)));
		assertEquals(3, heard.size());
		try {
			// Registering a listener on an unknown id fails with the same per-id status as the
			// other commands.
			set.addListener(ids("missing"), listener);
			fail();
		} catch (IdStatusException e) {
			assertEquals(StatusCode.PARAMETER_NOT_FOUND, e.getStatusArray()[0].statusCode);
		}
	}
}
