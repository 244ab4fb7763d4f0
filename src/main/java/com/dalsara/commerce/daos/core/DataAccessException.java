package com.dalsara.commerce.daos.core;

/**
 * Wraps an error of the persistence layer so that callers need not know the persistence library.
 */
public class DataAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message becomes the cause's toString, and the cause keeps its stack trace.
	 */
	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
