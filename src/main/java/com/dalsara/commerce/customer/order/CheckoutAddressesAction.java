package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class CheckoutAddressesAction extends CheckoutAction {

	static Log log = LogFactory.getLog(CheckoutAddressesAction.class);

  /** Processes the addresses step if it is the current checkout screen,
   * otherwise forwards to the current checkout screen.
   *
   * @param request the HttpServletRequest
   * @return An ActionForward object
   */
	@Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
				HttpServletRequest request, HttpServletResponse response)
				throws Exception {

    if (log.isInfoEnabled()) { log.info("Starting action."); }

    BaseForm baseForm = (BaseForm) form;

    // Synchronize on the session
    HttpSession session = baseForm.getRequest().getSession();
    // Locking on the session makes requests from the same session run this block one at a time.
    // The flag reset and the address processing therefore cannot interleave with another
    // submission.
    synchronized (session) {

	    // Mark shipping and taxes as not yet processed.
	    baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");

	    // Find the checkout screen for this user
	    ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
	    // The flag above is reset before the screen check, so it is cleared even when the request
	    // is only forwarded.
	    String screenName = actionUtils.findCheckoutScreen(baseForm);

	    // Addresses are accepted from any of these four screens, including the later shipping
	    // screen, so a customer can go back and change them. Any other screen is forwarded to
	    // instead.
	    if (screenName.equals("checkoutAddresses") || screenName.equals("checkoutAjaxOnePage") || screenName.equals("checkoutAjaxOnePageShipping") || screenName.equals("checkoutShipping")) {
	      // Handle form submission
	    	ActionForward result = processCheckoutAddresses(baseForm, response);
	      return result;
	    } else {
	    	// API requests get an error for reaching the wrong checkout step
	    	if (request.getAttribute("isApiRequest") != null && (Boolean) request.getAttribute("isApiRequest") == true) {
	        // Only API requests get a wrong-step error. Other requests are forwarded with no
	        // message.
	        baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.checkoutAddressesWrongStep"));
	        saveErrors(baseForm.getRequest(), baseForm.getErrors());
				}
	      	
	      return baseForm.getMapping().findForward(screenName);
	    }
    }
  } // End execute()

} // End CheckoutAddressesAction class
