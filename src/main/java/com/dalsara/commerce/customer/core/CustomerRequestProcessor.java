package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Contains the preprocess method to handle customer-specific pre-request handling.</p>
 */
public class CustomerRequestProcessor extends CheckEERequestProcessor {
	//Private static fields
	static Log log = LogFactory.getLog(CustomerRequestProcessor.class);


    /**
	 * <p>A method to preprocess a customer-related request.</p>
	 *
	 * @param request The HttpServletRequest.
	 * @param response The HttpServletResponse.
	 *
	 * @return Returns true or false depending on whether processing should continue.
	 */
	@Override
	protected boolean processPreprocess(HttpServletRequest request, HttpServletResponse response) {
		//Preprocessing via the base processor
		boolean proceed = super.processPreprocess(request, response);
		if (proceed == false) {
			return false;
		}

		// Settings come from the servlet context, so they are shared by every request rather than
		// held per user.
		Settings settings = (Settings)servlet.getServletContext().getAttribute("settings");


		// Without settings there is nothing to configure, so the request still goes on and every
		// step below is skipped.
		if (settings == null) {
			return true;
		}


		//Setting the session timeout if defined
		String sessionTimeoutCustomers = settings.getValue("sessionTimeoutCustomers");
		// A value of "0" counts the same as no value, and the container's own session timeout is
		// left as it is.
		if (StringUtils.isNotBlank(sessionTimeoutCustomers) && !sessionTimeoutCustomers.equals("0")) {
			//See if we have to set the session time out now.
			if (!(Boolean)request.getSession().getAttribute("sessionTimeoutDefined")) {
    			// The session is locked so that concurrent requests in one session do not both set
    			// the timeout; the flag set just below makes this happen once per session.
    			synchronized(request.getSession()) {
    				// The setting is read as seconds of inactivity; a value that is not a number
    				// throws NumberFormatException here.
    				request.getSession().setMaxInactiveInterval(Integer.parseInt(sessionTimeoutCustomers));
    				request.getSession().setAttribute("sessionTimeoutDefined", true);
    			}
			}
		}


		//Adding the default HTML HEAD variables if applicable and if not already set elsewhere
		if (request.getAttribute("htmlHeadTitle") == null) {
    		// A failure here is logged and never stops the request; the head attributes set before
    		// it stay in place.
    		try {
    			request.setAttribute("htmlHeadTitle", settings.getValue("storeName"));
    			request.setAttribute("htmlHeadKeywords", settings.getValue("seoDefaultKeywords"));
    			request.setAttribute("htmlHeadDescription", settings.getValue("seoDefaultDescription"));
    		} catch (Exception ex) {
              log.error(ex.toString(), ex);
    		}
		}


		//Loading the saved cart if a saved cart cookie is detected
		User user = (User)request.getSession().getAttribute("user");
		// The factory is read from a request attribute and not from the session, so an earlier
		// step in the same request has to put it there.
		BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
		String automaticallySaveLastCart = settings.getValue("automaticallySaveLastCart");
		String skipLoadSavedCart = (String)request.getAttribute("skipLoadSavedCart");
		// The saved cart is only loaded when the session has a user with no order yet, the feature
		// is turned on with "1" and the request does not ask to skip it; any other value of
		// skipLoadSavedCart, such as "true", skips the load.
		if ((skipLoadSavedCart == null || skipLoadSavedCart.equals("false")) && user != null && user.getOrder() == null && automaticallySaveLastCart != null && automaticallySaveLastCart.equals("1")) {
			//Load the saved cart if a cookie exists to trigger this, along with the auto load setting
        	synchronized(request.getSession()) {
				//See if we have a saved cart cookie
				// Extract cookies from the request
				Cookie savedCartCookie = null;
				// getCookies returns null when the request carries no cookies, which is why that
				// case is checked before the loop.
				Cookie[] cookies = request.getCookies();
				// Look for special cookie
				if (cookies != null) {
					for (int i = 0; i < cookies.length; i++) {
						// Only the first cookie with this name is used.
						if (cookies[i] != null && cookies[i].getName() != null && cookies[i].getName().equals("sscsctoken")) {
							savedCartCookie = cookies[i];
							break;
						}
					}
				}

				// The session is locked again here while the outer lock is held; Java monitors are
				// reentrant, so this does not deadlock.
				if (savedCartCookie != null && savedCartCookie.getValue() != null) {
					//Processing the auto-load
					synchronized(request.getSession()) {
						//Identify the parameters to send to the order processor to load the cart
						Map parameters = new HashMap();
						parameters.put("autoSavedCartToken", savedCartCookie.getValue());

						//Call the order processor to load this cart
						try {
							// If the load fails it is only logged as a warning, and the page is
							// served without a restored cart.
							OrderProcessor orderProcessor = (OrderProcessor)bof.createObject(OrderProcessor.class);


							Map results = orderProcessor.loadSavedCartFromToken(parameters);

							// Any map that is not null counts as a load, and the shipping and tax
							// flag is reset so that they are worked out again for the restored
							// cart.
							if (results != null) {
								//Marking shipping and taxes as not yet processed for the loaded cart
								request.getSession().setAttribute("shippingAndTaxesProcessed", "false");
							}
						} catch (Exception e) {
							log.warn("Error attempting to auto load cart: ", e);
						}

					}
				}
        	}
		}

		//Logging in if auto log in cookie detected
		String allowCustomerAutoLogins = settings.getValue("allowCustomerAutoLogins");
		String skipAutoLogin = (String)request.getAttribute("skipAutoLogin");
		// Auto login runs only when the session has a user with no customer and the setting is
		// "1"; the user reference was read before the cart step and is reused here.
		if ((skipAutoLogin == null || skipAutoLogin.equals("false")) && user != null && user.getCustomer() == null && allowCustomerAutoLogins != null && allowCustomerAutoLogins.equals("1")) {
        	//Customer isn't logged in, no customer defined. Let's see if an auto log in cookie exists
			//See if we have an auto login cookie
			// Extract cookies from the request
			Cookie autoLoginCookie = null;
			// The cookies are read again here because the array from the cart step belongs to that
			// block and is out of scope.
			Cookie[] cookies = request.getCookies();
			// Look for special cookie
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					if (cookies[i] != null && cookies[i].getName() != null && cookies[i].getName().equals("sscaltoken")) {
						autoLoginCookie = cookies[i];
						break;
					}
				}
			}

			// The login runs under the session lock so that two parallel requests cannot both
			// change the session's customer at once.
			if (autoLoginCookie != null && autoLoginCookie.getValue() != null) {
				//Processing the auto-login
				Map result = null;
				// Synchronizing on the session to make sure that the session is only
				// updated here when this thread gets access.
				synchronized(request.getSession()) {
					//Identify the parameters to send to the customer processor to get the log in done
					Map parameters = new HashMap();
					parameters.put("autoLoginToken", autoLoginCookie.getValue());

					//Call the customer processor to log in
					try {
    					CustomerProcessor customerProcessor = (CustomerProcessor)bof.createObject(CustomerProcessor.class);


    					// If this call throws, result stays null, so the flag reset below is
    					// skipped as well.
    					result = customerProcessor.processAutoLogin(parameters);
					} catch (Exception e) {
						log.error("Error attempting auto login: ", e);
					}

					// The resultCode "0" is the only value treated as a successful login.
					if (result != null && result.get("resultCode") != null && result.get("resultCode").equals("0")) {
						//Marking shipping and taxes as not yet processed after the auto-login
						request.getSession().setAttribute("shippingAndTaxesProcessed", "false");
					}

        	}
        	}
		}



		// This check runs after the auto login step, so a login made above shows up as logged in
		// on this same request.
		if (user != null && user.getCustomer() != null) {
			request.setAttribute("loggedIn", "true");
		}


        //Adding the active payment form templates to the request as attributes
        Properties appComponents = (Properties)servlet.getServletContext().getAttribute("appComponents");
        // appComponents is read with no null check, so the context attribute has to exist before
        // any customer request is handled.
        String activePaymentFormTemplates = appComponents.getProperty("activePaymentFormTemplates");
        request.setAttribute("activePaymentFormTemplates", activePaymentFormTemplates);

        //Adding the active payment processors to the request as attributes
        String activePaymentProcessors = appComponents.getProperty("activePaymentProcessors");
        // The customer profile flag below is true only when the setting is "1" and one of the two
        // processor names appears as a substring of the active processors list; a missing list
        // throws a NullPointerException.
        String authorizeNetEnableCustomerProfiles = settings.getValue("authorizeNetEnableCustomerProfiles");
        request.setAttribute("activePaymentProcessors", activePaymentProcessors);

        //To indicate whether auth.net profiles are good to go
        request.setAttribute("authorizeNetProfilesOnAndEnabled", authorizeNetEnableCustomerProfiles != null && authorizeNetEnableCustomerProfiles.equals("1") && (activePaymentProcessors.contains("AuthorizeNetCIMProcessor") || activePaymentProcessors.contains("AuthorizeNetAPIProcessor")));


		//Calling the customer pre-request end method
    	boolean success = sscOnCustomerPreRequestEnd(request, response);


		//Returning the success status
		return success;
	}

	/**
	 * <p>A method to fire the onCustomerPreRequestEnd method of the action utils.</p>
	 *
	 * @param request The HttpServletRequest.
	 * @param response The HttpServletResponse.
	 *
	 * @return Returns true or false depending on whether processing should continue.
	 */
	public boolean sscOnCustomerPreRequestEnd(HttpServletRequest request, HttpServletResponse response) {
		//Getting the businessObjectFactory from request attribute
		BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
		// With no factory there are no action utils to call, so processing goes on.
		if (bof != null) {
			//Creating the action utils object
			ActionUtils actionUtils = (ActionUtils)bof.createUtilsObject("actionUtilsImplementer");
			// Whatever the hook returns becomes the result of the whole preprocess, so returning
			// false stops the request.
			return actionUtils.onCustomerPreRequestEnd(request, response);
		} else {
			return true;
		}
	}


}
