package com.dalsara.commerce.customer.core;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Filter performing all-encompassing session locks for requests applicable to our
 * use case.
 */
public class SessionLockFilter implements Filter 
{
	private static Log log = LogFactory.getLog(SessionLockFilter.class);

	/**
	 * @param filterConfig
	 * @throws ServletException
	 */
	public void init (FilterConfig filterConfig) throws ServletException
	{
	}

	/**
	 * Performs an all-encompassing session lock if necessary, else just continues up the chain.
	 * 
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter (ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
	{
	    HttpServletRequest req = null;
	    try {
	        // If the cast fails req stays null and the path check below throws a
	        // NullPointerException.
	        req = (HttpServletRequest)request;
	    } catch (ClassCastException cce) {
	        if (log.isInfoEnabled())
	            log.info("Incoming request not of type HttpServletRequest?: " + cce);
	    }
	    
	    // We'll capture these specific servlet paths with a lock since they involve
	    // some level of modification to the sale objects (Order, Addresses, etc) 
	    // represented and stored in the user object in the logged-in user's session
	    // (i.e., the sale objects).
	    if (req.getServletPath().equals("/CartItemEdit.do")
	        || req.getServletPath().equals("/CartAdd.do")
	        || req.getServletPath().equals("/CartClear.do")
	        || req.getServletPath().equals("/CartCoupon.do")
	        || req.getServletPath().equals("/CartAddMultiple.do")
	        || req.getServletPath().equals("/OrderFormCoupon.do")
	        || req.getServletPath().equals("/OrderProcess.do")
	        || req.getServletPath().equals("/Register.do")
	        || req.getServletPath().equals("/SaveCart.do")
	        || req.getServletPath().startsWith("/Update")
	        || req.getServletPath().endsWith("Pickup.do")
	        || req.getServletPath().startsWith("/Checkout"))
	    {
	        log.info("Applying all-encompassing session lock for request: " + req.getServletPath());

	        // Locking on the session object relies on the container returning the same instance
	        // for each request in one session; getSession creates one if absent.
	        synchronized (req.getSession()) {
				chain.doFilter (request, response);
			}
	        
	    } else {
	        chain.doFilter (request, response);
	    }
	}

	/**
	 * Nothing to do here.
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy()
	{
	}
}
