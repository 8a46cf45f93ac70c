package com.zalsalin.parameter;

/**
 * The property names of the change events of a group. Each is a child id of the group's id; a
 * group's info events are named as a parameter's.
 */
public final class ParameterGroupPropertyNames {

	static final String ADDED = "#added";

	static final String DELETED = "#deleted";

	private ParameterGroupPropertyNames() {
	}

	/**
	 * Returns the name of the events that carry the group's new Info.
	 */
	public static String getInfoPropertyName(Id id) {
		return ParameterPropertyNames.getInfoPropertyName(id);
	}

	/**
	 * Returns the name of the events that carry the IdInfoValue[] of elements added to the group.
	 */
	public static String getAddedPropertyName(Id id) {
		return id + "." + ADDED;
	}

	/**
	 * Returns the name of the events that carry the Id[] of elements deleted from the group.
	 */
	public static String getDeletedPropertyName(Id id) {
		return id + "." + DELETED;
	}

	public static boolean isAddedProperty(String propertyName) {
		return propertyName.endsWith("." + ADDED);
	}

	public static boolean isDeletedProperty(String propertyName) {
		return propertyName.endsWith("." + DELETED);
	}
}
