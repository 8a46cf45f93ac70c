package com.zalsalin.tecs;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.Info;
import com.zalsalin.parameter.InfoValue;
import com.zalsalin.parameter.NullValue;
import com.zalsalin.parameter.NumberValue;
import com.zalsalin.parameter.NumberRangeChecker;
import com.zalsalin.parameter.ParameterGroupInfo;
import com.zalsalin.parameter.ParameterInfo;
import com.zalsalin.parameter.ParameterSet;
import com.zalsalin.parameter.StatusCode;
import com.zalsalin.parameter.StringRangeChecker;
import com.zalsalin.parameter.Value;
import com.zalsalin.parameter.ValueFactory;
import com.zalsalin.parameter.ValueType;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.util.UnsignedInt32;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * The parameter set the tests share: volume (INTEGER 0..10, 5), name (STRING of at most 8, "box"),
 * serial (LONG, read only, 1234), secret (INTEGER, write only), list (a writeable group of at most
 * 2 INTEGER 0..100 elements, holding list.a = 1) and fixed (a group that is not writeable).
 */
public final class TestSets {

	private TestSets() {
	}

	public static ParameterSet create() {
		ParameterInfo element = integerInfo(0, 100, true, true);
		return new ParameterSet(new IdInfoValue[] {
			entry("volume", integerInfo(0, 10, true, true), ValueFactory.getValue(5)),
			entry("name", new ParameterInfo(ValueType.STRING, new StringRangeChecker(new UnsignedInt32(8)), true, true, true),
				ValueFactory.getValue("box")),
			entry("serial", new ParameterInfo(ValueType.LONG, new NumberRangeChecker(ValueFactory.getValue(0L),
				ValueFactory.getValue(Long.MAX_VALUE)), true, false, true), ValueFactory.getValue(1234L)),
			entry("secret", integerInfo(0, 10, false, true), ValueFactory.getValue(1)),
			entry("list", new ParameterGroupInfo(2, true, true, true, element), NullValue.getInstance()),
			entry("list.a", element, ValueFactory.getValue(1)),
			entry("fixed", new ParameterGroupInfo(5, true, false, true, element), NullValue.getInstance()) });
	}

	/**
	 * Adds the run commands the tests share: "double" returns twice its INTEGER argument and "fail"
	 * throws ApplicationErrorException with the code 1001.
	 */
	public static void addCommands(TecsHostCommands host) {
		host.addRunCommand("double", new RunCommand() {
			public Value[] run(Value[] parameters) {
				return new Value[] { ValueFactory.getValue(2 * ((NumberValue) parameters[0]).intValue()) };
			}
		});
		host.addRunCommand("fail", new RunCommand() {
			public Value[] run(Value[] parameters) throws ApplicationErrorException {
				throw new ApplicationErrorException(new StatusCode(1001, "BUSY"));
			}
		});
	}

	/**
	 * Returns a listener that adds each event it hears to the list.
	 */
	public static PropertyChangeListener recorder(final List heard) {
		return new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				heard.add(evt);
			}
		};
	}

	/**
	 * Waits up to 5 s for the list to hold size entries.
	 */
	public static void waitFor(List heard, int size) throws InterruptedException {
		for (int i = 0; i < 100 && heard.size() < size; i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * Returns the client's value of "volume".
	 */
	public static int volume(TecsParamControlCmds client) throws Exception {
		return ((NumberValue) client.getValues(ids("volume"))[0].value).intValue();
	}

	public static Id[] ids(String paths) {
		return Id.toIds(paths.split(","));
	}

	public static IdValue[] values(String path, Value value) {
		return new IdValue[] { new IdValue(new Id(path), value) };
	}

	private static ParameterInfo integerInfo(int min, int max, boolean readable, boolean writeable) {
		return new ParameterInfo(ValueType.INTEGER, new NumberRangeChecker(ValueFactory.getValue(min), ValueFactory.getValue(max)),
			readable, writeable, true);
	}

	private static IdInfoValue entry(String path, Info info, Value value) {
		return new IdInfoValue(new Id(path), new InfoValue(info, value));
	}
}
