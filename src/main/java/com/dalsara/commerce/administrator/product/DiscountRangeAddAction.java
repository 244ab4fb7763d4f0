package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.product.DiscountRange;
import com.dalsara.commerce.businessobjects.product.DiscountRangeProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.product.ProductInitializer;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Controller class. Used to extract Business Object using the Business Object
 * Factory. Used to process flow of the page and redirect to the next page
 * appropriately.
 * 
 */
public class DiscountRangeAddAction extends BaseAction {

	/**
	 * Reference to commons-logging.
	 */
	static Log log = LogFactory.getLog(DiscountRangeAddAction.class);

	/**
	 * This is the main method of the action. It processes the action and
	 * returns an ActionForward that points to the page that is to be viewed by
	 * the user.
	 * 
	 * @param mapping -
	 *            The Struts mapping object for this object.
	 * @param form -
	 *            The Struts form object for this object.
	 * @param request -
	 *            The current page request.
	 * @param response -
	 *            The Response object for the current page request.
	 * @return ActionForward - The ActionForward to point to the next page.
	 * @throws Exception -
	 *             Any exceptions that occur during the execution of this method.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		// Make sure the form is the right type.
		BaseAdministratorForm baseForm = (BaseAdministratorForm) form;

		// Create a reference to the DiscountRangeProcessor.
		DiscountRangeProcessor processor = (DiscountRangeProcessor) baseForm
				.getBusinessObjectFactory().createObject(
						"discountRangeProcessorImplementer");

		// Map to hold the result of the add method.
		Map results = processor.addDiscountRange(PropertyUtils
				.describe(form));

		// A null result, a missing resultCode or "0" all count as success. Any other code skips
		// the reload, the message and the reset, says the code's error and forwards to success.
		if (results == null
				|| results.get("resultCode") == null
				|| results.get("resultCode").equals("0")) {
			
			// Reinitialize the store's discounts.
			ProductInitializer pi = new ProductInitializer();
			pi.setServlet(servlet);
			// The reload runs after the add, so it sees the new range.
			pi.initializeStoreDiscounts(baseForm.getBusinessObjectFactory());

			// Tell user the record was added.
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("messages.recordAdded"));
			// Save the messages, so they are available on the redirect.
			this.saveMessages(baseForm.getRequest(), baseForm.getMessages());

			if (results != null && results.get("newRecord") != null) {
				DiscountRange newRecord = (DiscountRange) results
						.get("newRecord");
				// The added record is exposed under the discountRange attribute only when the
				// processor returned it.
				request.setAttribute("discountRange", newRecord);
			}
			// DiscountRangeAction reads this attribute and builds a fresh add form instead of
			// reusing the one on the request.
			request.setAttribute("reset", "true");
		} else {
			baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("errors.resultCode" + results.get("resultCode")));
			this.saveErrors(baseForm.getRequest(), baseForm.getErrors());
		}

		return mapping.findForward("success");
	}

}
