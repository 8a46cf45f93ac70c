package com.zalsalin.parameter;

/**
 * An id with the status code of a request for it.
 */
public class IdStatus {

	private final Id id;

	public final StatusCode statusCode;

	public IdStatus(Id id, StatusCode statusCode) {
		this.id = id;
		this.statusCode = statusCode;
	}

	public Id getId() {
		return id;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return id + ":" + statusCode;
	}
}
