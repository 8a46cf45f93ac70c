package com.zalsalin.parameter;

/**
 * The name of a parameter or group: a dotted path such as "group.element". The id "*" stands for
 * every id.
 */
public final class Id {

	/**
	 * The id that stands for every id.
	 */
	static final String ALL = "*";

	private final String path;

	public Id(String path) {
		this.path = path;
	}

	/**
	 * Returns the id of the group that holds this one: the path before its last dot, or the empty
	 * id for a top-level id.
	 */
	public Id getParentId() {
		int dot = path.lastIndexOf('.');
		return new Id(dot < 0 ? "" : path.substring(0, dot));
	}

	/**
	 * Tells whether this is the id "*", which stands for every id.
	 */
	boolean isAll() {
		return ALL.equals(path);
	}

	/**
	 * Makes one id of each path, in order.
	 */
	public static Id[] toIds(String[] paths) {
		Id[] ids = new Id[paths.length];
		for (int i = 0; i < paths.length; i++) {
			ids[i] = new Id(paths[i]);
		}
		return ids;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public boolean equals(Object other) {
		return other instanceof Id && ((Id) other).path.equals(path);
	}

	public int hashCode() {
		return path.hashCode();
	}

	public String toString() {
		return path;
	}
}
