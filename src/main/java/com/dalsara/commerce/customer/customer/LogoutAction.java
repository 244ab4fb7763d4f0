package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * 
 *
 * <pre>
 * <p><b>Struts Action Class:</b> <code>LogoutAction</code></p>
 * <p>This Action class processes the customer logout request.</p>
 * </pre>
 */
public class LogoutAction extends BaseAction {

	/**
	 * The static Log instance for this class.
	 */
	static Log log = LogFactory.getLog(LogoutAction.class);

	/**
	 * Processes the requests from the client which logs out the customer.
	 * <ul><li>Instantiates the BaseForm which simply holds the
	 * initializeProperties method needed to refresh the User object associated
	 * with the session of the request.</li> <li>Sets the servlet in the
	 * BaseForm</li> <li>Initializes the private properties of the
	 * BaseForm</li> <li>If a customer is logged in, removes the customer from
	 * the <code>user</code> object and the logged in status.</li>
	 * <li>Create the <code>cartDiscountProcessorImplementer</code> bean</li>
	 * <li>Process cart discounts for the logout</li> <li>Clears the cart if
	 * <code>clearCartOnLogout</code> is set and deletes the auto login and
	 * saved cart cookies.</li> <li>Forward the customer to the next page
	 * after logging out.</li> </ul>
	 * 
	 * @param mapping
	 *            - The ActionMapping used to select this instance.
	 * @param form
	 *            - The optional ActionForm bean for this request.
	 * @param request
	 *            - The HTTP request we are processing.
	 * @param response
	 *            - The HTTP response we are creating.
	 * @return ActionForward forwards to the next page.
	 * @throws Exception
	 *             if an error occurs.
	 */

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception
	{
		if (log.isInfoEnabled())
		{
			log.info("Starting action.");
		}
		BaseForm baseForm = new BaseForm();
		baseForm.setServlet(this.getServlet());
		baseForm.initializeProperties(mapping, request);

		if (log.isDebugEnabled())
		{
			log.debug("Logging out the customer");
		}

		// The lock is held on the session while the customer, order and session attributes change,
		// so other code that locks the same session does not interleave with the logout.
		synchronized (request.getSession())
		{
			// When no customer is logged in, nothing is cleared, no cookies are changed and no
			// message is added. Only the success forward is returned.
			if (baseForm.getUser().getCustomer() != null)
			{
				// Remove the customer from the user
				baseForm.getUser().setCustomer(null);

				// Delete loggedIn from request because we just logged out.
				request.setAttribute("loggedIn", null);

				// Reset shippingAndTaxesProcessed session variable so we know we need to reprocess them for this user
				baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");

				// Process cart discounts
				CartDiscountProcessor dp = (CartDiscountProcessor) 
						baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
				// This runs after the customer has been removed from the user, and it is passed
				// null.
				dp.processCustomerLogout(null);
				
				// Only the exact value "1" clears the cart. A null or any other value keeps the
				// order on the user.
				String clearCart = baseForm.getSettings().getValue("clearCartOnLogout");
				if(null!=baseForm.getUser()
						&& null!=baseForm.getUser().getOrder() && ( null != clearCart && clearCart.equals("1"))) {
					baseForm.getUser().setOrder(null);
				}
				
				// Delete autoLoginToken so user does not get automatically logged in again
				Cookie[] cookies = request.getCookies();
				if (cookies != null)
				{
					// Each matching cookie is sent back with max age 0, which tells the browser to
					// delete it. A cookie read from a request carries no path or domain, so the
					// deletion uses the response defaults.
					for (int i = 0; i < cookies.length; i++)
					{
						if (cookies[i] != null && cookies[i].getName() != null
								&& cookies[i].getName().equals("sscaltoken"))
						{
							Cookie autoLoginCookie = cookies[i];
							autoLoginCookie.setMaxAge(0);
							response.addCookie(autoLoginCookie);
						}
						/*
						 * When the cart is cleared on logout, delete the saved
						 * cart cookie too and skip loading the saved cart.
						 */
						if (null != clearCart&& clearCart.equals("1") && cookies[i] != null
								&& cookies[i].getName() != null
								&& cookies[i].getName().equals("sscsctoken"))
						{
							Cookie savedCartCookie = cookies[i];
							savedCartCookie.setMaxAge(0);
							response.addCookie(savedCartCookie);

							// This tells later processing in this request not to reload the saved
							// cart whose cookie was just deleted.
							request.setAttribute("skipLoadSavedCart", "true");
						}
					}
				}
				// Set skipAutoLogin so the user isn't logged straight back in
				request.setAttribute("skipAutoLogin", "true");

				// The logged-out message is added only when a customer was actually removed.
				baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("messages.loggedOut"));

				saveMessages(baseForm.getRequest(), baseForm.getMessages());
			}

			return mapping.findForward("success");
		}
	}
}
