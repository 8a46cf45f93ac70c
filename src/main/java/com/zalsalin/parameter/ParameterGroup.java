package com.zalsalin.parameter;

/**
 * A group of a ParameterSet: its info is a ParameterGroupInfo, its value NullValue, and its
 * elements are the parameters whose parent id is its id.
 */
public class ParameterGroup extends Parameter {

	public ParameterGroup(Id id, ParameterGroupInfo info) {
		super(id, info, NullValue.getInstance());
	}
}
