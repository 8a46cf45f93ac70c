package com.zalsalin.parameter;

/**
 * What an ExternalParameterSet keeps of what its view returned.
 */
public final class CachingMode {

	/**
	 * Nothing is kept: every call goes to the view.
	 */
	public static final CachingMode CACHE_NOTHING = new CachingMode("CACHE_NOTHING");

	private final String name;

	private CachingMode(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
