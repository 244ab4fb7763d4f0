package com.dalsara.commerce.businessobjects.core;

/**
 * An error in the application's own rules, whose message can be shown to the user.
 */
public class ApplicationException extends Exception {

	/**
	 * Fixed value; changing it breaks deserializing earlier instances.
	 */
	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}
}
