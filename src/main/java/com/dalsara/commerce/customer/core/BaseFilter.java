/*
 * Gives servlet filters a shared logger and a test for requests of static files, leaving the
 * Filter methods to subclasses.
 */
package com.dalsara.commerce.customer.core;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseFilter implements Filter {

	static Log log = LogFactory.getLog(BaseFilter.class);

	/**
	 * Matches the servlet path's suffix case-sensitively: lower case covers seven image, script
	 * and style extensions, upper case only four image ones, so "/logo.PNG" matches but "/app.JS"
	 * and "/logo.Png" do not.
	 */
	protected boolean isStaticRequest(HttpServletRequest req) {

		return ( req.getServletPath().endsWith(".gif") ||
			req.getServletPath().endsWith(".ico") ||
			req.getServletPath().endsWith(".jpg") ||
			req.getServletPath().endsWith(".png") ||
			req.getServletPath().endsWith(".jpeg") ||
			req.getServletPath().endsWith(".js") ||
			req.getServletPath().endsWith(".css") ) ||
			( req.getServletPath().endsWith(".JPG") ||
			req.getServletPath().endsWith(".GIF") ||
			req.getServletPath().endsWith(".PNG") ||
			req.getServletPath().endsWith(".JPEG") );
	}

}
