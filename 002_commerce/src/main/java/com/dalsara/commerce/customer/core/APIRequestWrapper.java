package com.dalsara.commerce.customer.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Wraps a request that came in through an /api/ path before it is forwarded to its action.
 */
public class APIRequestWrapper extends HttpServletRequestWrapper {

	public APIRequestWrapper(HttpServletRequest request) {
		super(request);
	}
}
