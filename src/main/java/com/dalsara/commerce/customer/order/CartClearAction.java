/*
 * Empties the current user's cart and resets the state tied to it. Under the session lock, when an
 * order exists, it drops the order, marks shipping and taxes as not processed and clears a stored
 * paypalPayerID and the entered coupon codes. It also expires the "sscsctoken" cookie, sets
 * skipLoadSavedCart on the request and saves a cartCleared message. It forwards to "success"
 * whether or not a cart existed.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.ArrayList;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CartClearAction extends BaseAction {

	static Log log = LogFactory.getLog(CartClearAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if (log.isInfoEnabled()) {
          log.info("Starting action.");
		}

		// A fresh BaseForm is built here instead of using the passed form. Its servlet must be set
		// before initializeProperties so that its user, request and messages become available.
		BaseForm baseForm = new BaseForm();
        baseForm.setServlet(this.getServlet());
        baseForm.initializeProperties(mapping, request);

		if (log.isDebugEnabled()) {
          log.debug("Clearing the cart.");
		}
		
		// Locks on the session object so that concurrent requests in the same session cannot
		// change the order while it is being cleared.
		synchronized (request.getSession()) {
			if (baseForm.getUser().getOrder() != null) {
				baseForm.getUser().setOrder(null);
				baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed","false");
				if (baseForm.getUser().getCustomMap()!=null &&
					baseForm.getUser().getCustomMap().get("paypalPayerID")!=null) {
					baseForm.getUser().getCustomMap().put("paypalPayerID", null);
				}
				//expire the saved cart cookie
				Cookie[] cookies = request.getCookies();
				if (cookies != null) {
					for (int i=0; i < cookies.length; i++) {
						if (cookies[i] == null) {
							continue;
						}
						if (cookies[i].getName() == null) {
							continue;
						}
						// The cookie is expired by sending the same cookie back with a max age of
						// 0, which tells the browser to delete it.
						if (cookies[i].getName().equals("sscsctoken")) {
							Cookie savedCartCookie = cookies[i];
							savedCartCookie.setMaxAge(0);
							response.addCookie(savedCartCookie);
						}
					}
				}
				//clear entered coupon codes
				baseForm.getUser().setEnteredCouponCodes(new ArrayList());
				// This is a request attribute, so the flag lasts only for the current request.
				request.setAttribute("skipLoadSavedCart", "true");
				baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("messages.cartCleared"));
				saveMessages(baseForm.getRequest(), baseForm.getMessages());
			}
			return mapping.findForward("success");
		}
	}
}
