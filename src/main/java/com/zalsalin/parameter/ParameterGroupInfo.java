package com.zalsalin.parameter;

/**
 * The info of a group: how many elements it may hold and the info every element gets.
 */
public class ParameterGroupInfo extends Info {

	private final int maxSize;

	private final ParameterInfo elementTemplateInfo;

	public ParameterGroupInfo(long maxSize, boolean readable, boolean writeable, boolean enabled, ParameterInfo elementTemplateInfo) {
		super(readable, writeable, enabled);
		this.maxSize = (int) maxSize;
		this.elementTemplateInfo = elementTemplateInfo;
	}

	/**
	 * Returns the largest number of elements the group may hold.
	 */
	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * Returns the info that each element added to the group gets.
	 */
	public ParameterInfo getElementTemplateInfo() {
		return elementTemplateInfo;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return "ParameterGroupInfo[max " + maxSize + ", " + elementTemplateInfo + "]";
	}
}
