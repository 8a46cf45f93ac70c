package com.zalsalin.tecs;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.Info;
import com.zalsalin.parameter.InfoValue;
import com.zalsalin.parameter.NullValue;
import com.zalsalin.parameter.NumberRangeChecker;
import com.zalsalin.parameter.ParameterGroupInfo;
import com.zalsalin.parameter.ParameterInfo;
import com.zalsalin.parameter.ParameterSet;
import com.zalsalin.parameter.StringRangeChecker;
import com.zalsalin.parameter.Value;
import com.zalsalin.parameter.ValueFactory;
import com.zalsalin.parameter.ValueType;
import com.zalsalin.util.UnsignedInt32;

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
