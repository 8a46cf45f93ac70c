package com.zalsalin.parameter;

/**
 * The property names of the change events of a parameter. Each is a child id of the parameter's
 * id, so new Id(name).getParentId() gives the parameter back.
 */
public final class ParameterPropertyNames {

	static final String VALUE = "#value";

	static final String INFO = "#info";

	private ParameterPropertyNames() {
	}

	/**
	 * Returns the name of the events that carry a new Value of the id.
	 */
	public static String getValuePropertyName(Id id) {
		return id + "." + VALUE;
	}

	/**
	 * Returns the name of the events that carry a new Info of the id.
	 */
	public static String getInfoPropertyName(Id id) {
		return id + "." + INFO;
	}

	public static boolean isValueProperty(String propertyName) {
		return propertyName.endsWith("." + VALUE);
	}

	public static boolean isInfoProperty(String propertyName) {
		return propertyName.endsWith("." + INFO);
	}
}
