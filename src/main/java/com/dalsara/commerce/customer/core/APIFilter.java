package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.administrator.core.AdministratorRequestWrapper;
import com.dalsara.commerce.businessobjects.core.Settings;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.navigator.menu.RolesPermissionsAdapter;

import org.apache.commons.lang.WordUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Routes servlet paths under /api/ to action paths by server-side forward. Any request that is not
 * translated continues down the filter chain unchanged.
 */
public final class APIFilter extends BaseFilter implements Filter {

	// static variables
	static Log log = LogFactory.getLog(APIFilter.class);

	// private variables
	private FilterConfig filterConfig = null;

	/* Methods required by base interface.  ------------------------------------------------------------------------- */
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

	public void destroy() {}
	
	/** Translates /api/ requests into the matching action paths and forwards them; everything else passes through. */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// Assumes an HTTP request. Any other ServletRequest fails this cast.
		HttpServletRequest req = (HttpServletRequest) request;

		// pass .do, jsp, html and static requests through
    	if (req.getServletPath().endsWith(".do") || req.getServletPath().endsWith(".jsp") || req.getServletPath().endsWith(".html")
    			|| isStaticRequest(req)) {
    		// Paths ending in .do are passed on first. So if a translated action path comes
    		// through this filter again, it goes straight to the chain and is never translated
    		// twice.
    		chain.doFilter(request, response);
    		return;
    	}

		// translate API request urls
		if (req.getServletPath().startsWith("/api/")) {

			// check for appSettings initialization first
			Settings settings = (Settings) filterConfig.getServletContext().getAttribute("settings");
			// Without the context "settings" attribute the call ends here with a bare 503. The
			// chain is not called and nothing is forwarded.
			if (settings == null) {
				log.info("Can't perform API path translation for " + req.getServletPath() + req.getQueryString()
						+ " because the application's settings have not been initialized. Returning a 503 response.");
				((HttpServletResponse) response).setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
				return;
			}
				
			// ensure api requests are ok
			if (settings.getValue("enableAPIRequests") == null || settings.getValue("enableAPIRequests").equals("0")) {
				// Reached only when the setting is absent or exactly "0". Any other value, even an
				// empty one, allows API requests.
				log.info("Global setting for API requests is off. " + req.getServletPath() + req.getQueryString() + ". Returning a 403 response.");
				((HttpServletResponse)response).setStatus(HttpServletResponse.SC_FORBIDDEN);
				return;
			} else {
				// set a request attribute if this is an api request
				request.setAttribute("isApiRequest", Boolean.TRUE);
			}

			// translate the url
			String forwardPath = translateAPIURL(req);

			// wrap the request for API calls
			req = new APIRequestWrapper(req);

			// forward if we have a forwardPath
			if (forwardPath != null) {

				// append any query strings to the forwarding
				if (req.getQueryString() != null) {
					// The query is joined with "&" when the translated path already carries one.
					// Example: "/Category.do" with query "a=1" becomes "/Category.do?a=1".
					if (forwardPath.indexOf("?") != -1) {
						forwardPath = forwardPath + "&" + req.getQueryString();
					} else {
						forwardPath = forwardPath + "?" + req.getQueryString();						
					}
					
				}

				// keep the Referer header available as a request attribute after the forward
				if (req.getHeader("Referer") != null) {
					// The forwarded request reports the target path, so the original Referer is
					// also kept as an attribute.
					req.setAttribute("Referer", req.getHeader("Referer"));
				}
				log.info(req.getServletPath() + " translated to: " + forwardPath);

				// for administrator related actions
				if (forwardPath.startsWith("/administrator")) {
					// Only targets under /administrator get the administrator wrapper, and it
					// wraps the API wrapper. Public targets are forwarded with the API wrapper
					// alone.
					req = new AdministratorRequestWrapper(req);
					// The roles adapter is built from the outermost wrapper.
					req.setAttribute("administratorRolesAdapter",new RolesPermissionsAdapter(req));
				}

	    		// A forward replaces the chain, so nothing later in the chain sees the /api/ path.
	    		// When no target was found, control falls through to the chain with the unwrapped
	    		// request, but isApiRequest is already set.
	    		RequestDispatcher rd = req.getRequestDispatcher(forwardPath);
	    		rd.forward(req, response);
	    		return;
			}
		}
	
    	// Pass request through if not an api request.
    	chain.doFilter(request, response);
	}
	

	/**
	 * Given an URI as: 	/api/public/Category
	 * Return string as:	/Category.do
	 * Given an URI as:    /api/sku/list
	 * Return string as:	/administrator/SKU.do
	 * @param req
	 * @return Translated url string or null.
	 */
	private String translateAPIURL(HttpServletRequest req) {
		// Translation depends on the servlet path only. The query string is appended later by
		// doFilter.
		String servletPath = req.getServletPath();		// e.g. /api/sku/list
		String forwardPath = null;
		String secondElementInPath = null;				// e.g. sku
		String capitalizedEntity = null;				// e.g. SKU
		String thirdElementInPath = null;				// e.g. list

		// split the path apart into its significant parts
		String[] pathElements = servletPath.split("/");
        // "/api/sku/list" splits to ["", "api", "sku", "list"], so index 2 is the entity and index
        // 3 the action. "/api/" splits to ["", "api"], leaves both null and ends in the warning
        // below.
        if (pathElements.length > 2) {
        	secondElementInPath = pathElements[2];
        	// Only the first letter is raised, so "orderItem" becomes "OrderItem" and "sku" would
        	// be "Sku".
        	capitalizedEntity = WordUtils.capitalize(secondElementInPath);	// sku is the exception to the capitalize rule
        	if (capitalizedEntity.equals("Sku")) {
        		capitalizedEntity = "SKU";
        	}
        }
        if (pathElements.length > 3) {
        	thirdElementInPath = pathElements[3];
        }
        
        // process path translation here
        if (secondElementInPath != null && secondElementInPath.equals("public") && thirdElementInPath != null) {

        	/* Public calls map straight onto the action of the same name,
			   e.g. /api/public/Category is forwarded to /Category.do. */
        	forwardPath = "/" + thirdElementInPath + ".do";
        	// Public forwards get apiAction but not apiAdministratorAction.
        	req.setAttribute("apiAction", thirdElementInPath);

        } else if (secondElementInPath != null && secondElementInPath.equals("addItem")) {

        	/* These paths cannot be generated from the entity and action name. */

        	forwardPath = "/administrator/AddItemProcess.do";
        	// The fixed names are tested before the list, assign and method branches. Example:
        	// "/api/addCoupon/list" still forwards to AddCouponProcess.
        	req.setAttribute("apiAdministratorAction", "addItem");

        } else if (secondElementInPath != null && secondElementInPath.equals("addCoupon")) {

        	forwardPath = "/administrator/AddCouponProcess.do";
        	req.setAttribute("apiAdministratorAction", "addCoupon");

        } else if (secondElementInPath != null && secondElementInPath.equals("editOrderAddresses")) {

        	forwardPath = "/administrator/EditOrderAddresses.do";
        	req.setAttribute("apiAdministratorAction", "editOrderAddresses");

        } else if (secondElementInPath != null && secondElementInPath.equals("processPayment")) {

        	forwardPath = "/administrator/ProcessPayment.do";
        	req.setAttribute("apiAdministratorAction", "processPayment");

        } else if (secondElementInPath != null && secondElementInPath.equals("orderOverview")) {

        	forwardPath = "/administrator/OrderEditForm.do";
        	req.setAttribute("apiAdministratorAction", "orderOverview");

        } else if (secondElementInPath != null && thirdElementInPath != null && thirdElementInPath.equals("list")) {
        	
        	/* Entity lists are served by the entity's own listing action, e.g. /administrator/SKU.do */

    		forwardPath = "/administrator/" + capitalizedEntity + ".do";
    		// List forwards set no apiAction or entity, unlike assign and the method branch.
    		req.setAttribute("apiAdministratorAction", "list");

        } else if (secondElementInPath != null && thirdElementInPath != null && thirdElementInPath.equals("assign")) {

        	/* Assignments go to the entity's Assign action. */

        	forwardPath = "/administrator/" + capitalizedEntity + "Assign.do";
        	req.setAttribute("apiAdministratorAction", "assign");
            req.setAttribute("apiAction", secondElementInPath);
            req.setAttribute("entity", secondElementInPath);

        } else if (secondElementInPath != null) {

        	// the HTTP method selects the add, view, edit or delete action
        	if (req.getMethod().equals("POST")) {
            	forwardPath = "/administrator/" + capitalizedEntity + "Add.do";
            	// Only POST marks the request with addSubmit.
            	req.setAttribute("addSubmit", Boolean.TRUE);
        	} else if (req.getMethod().equals("GET")) {
        		forwardPath = "/administrator/" + capitalizedEntity + "EditForm.do";
            } else if (req.getMethod().equals("PUT") || req.getMethod().equals("PATCH")) {
    			forwardPath = "/administrator/" + capitalizedEntity + "Edit.do";
        	} else if (req.getMethod().equals("DELETE")) {
        		// Any other method, such as HEAD or OPTIONS, leaves forwardPath null and the
        		// request passes through. The attributes below are still set.
        		forwardPath = "/administrator/" + capitalizedEntity + "Delete.do";
        	}
        	req.setAttribute("apiAction", secondElementInPath);
            req.setAttribute("entity", secondElementInPath);

        } else {

            log.warn("Could not translate API path: " + servletPath);

        }

		// A null result means doFilter passes the request on instead of forwarding.
		return forwardPath;
	}
}
