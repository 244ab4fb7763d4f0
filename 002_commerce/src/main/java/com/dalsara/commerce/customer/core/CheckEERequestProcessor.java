package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.administrator.core.AdministratorRequestWrapper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request processor that the storefront and administrator processors build on; administrator
 * requests are wrapped so that isUserInRole answers from the administrator's role codes.
 */
public class CheckEERequestProcessor extends BaseRequestProcessor {

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.process("/administrator".equals(moduleConfig.getPrefix()) ? new AdministratorRequestWrapper(request) : request, response);
	}
}
