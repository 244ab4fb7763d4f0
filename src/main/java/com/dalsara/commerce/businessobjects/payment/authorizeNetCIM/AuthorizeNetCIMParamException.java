/*
 * Checked exception carrying an optional message; since it extends Exception, each method that
 * throws it must declare it.
 */
package com.dalsara.commerce.businessobjects.payment.authorizeNetCIM;

public class AuthorizeNetCIMParamException extends Exception {

	private static final long serialVersionUID = 558226751693228971L;
	
	public AuthorizeNetCIMParamException( ) {
	    super();
	}

	public AuthorizeNetCIMParamException( String msg ) {
		
	    super(msg);
	}
}
