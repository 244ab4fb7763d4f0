package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.administrator.core.AdministratorRequestWrapper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request processor that the storefront and administrator processors build on. A new session
 * starts with its timeout not yet set, and administrator requests answer isUserInRole from the
 * logged-in administrator's roles.
 */
public class CheckEERequestProcessor extends BaseRequestProcessor {

	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// Only an absent attribute is set to FALSE. A value already stored, TRUE included, is left
		// alone, so this runs once per session.
		if (request.getSession().getAttribute("sessionTimeoutDefined") == null) {
			request.getSession().setAttribute("sessionTimeoutDefined", Boolean.FALSE);
		}
		// The instanceof test keeps a request that is already wrapped from being wrapped a second
		// time.
		if ("/administrator".equals(moduleConfig.getPrefix()) && !(request instanceof AdministratorRequestWrapper)) {
			request = new AdministratorRequestWrapper(request);
		}
		super.process(request, response);
	}
}
