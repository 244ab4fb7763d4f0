/*
 * Applies edits to several existing cart items at once. Under the session lock it matches each
 * submitted order item ID against the first delivery of the user's order and adds each match to
 * the form's orderItems. It fails with orderItemNotFound when nothing matches, and with
 * sessionExpired when there is no user or order. It then marks shipping and taxes as unprocessed
 * and passes all form properties to the cart processor's processEditItem. Finally it lets
 * ActionUtils turn the results into a forward name and loads estimated shipping options before
 * forwarding.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.order.CartProcessor;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.customer.core.ActionUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CartEditAction extends CartAddAction {

	static Log log = LogFactory.getLog(CartAddAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if (log.isInfoEnabled()) {
          log.info("Starting action.");
		}

		// The form's user, request and errors come from initializeProperties, which
		// CartEditForm.validate calls.
		CartEditForm baseForm = (CartEditForm)form;

		//lock the session
		synchronized(request.getSession()) {

			//collect the order items being edited from the user's cart
			if (baseForm.getUser()!=null && baseForm.getUser().getOrder()!=null) {
				if (baseForm.getOrderItemIDs()!=null &&
					baseForm.getOrderItemIDs().length > 0) {
					for (String itemID : baseForm.getOrderItemIDs()) {
						// Each ID must parse as an integer; a non-numeric ID throws
						// NumberFormatException out of execute.
						int orderItemID = Integer.parseInt(itemID);
						if (baseForm.getUser().getOrder().firstDelivery()!=null &&
							baseForm.getUser().getOrder().firstDelivery().getOrderItemCollection()!=null) {
							Collection ois = baseForm.getUser().getOrder().firstDelivery().getOrderItemCollection();
							Iterator i = ois.iterator();
							while (i.hasNext()) {
								OrderItem oi = (OrderItem)i.next();
								// IDs are matched only against items already in this user's cart.
								// A repeated ID adds the same item more than once.
								if (oi.getOrderItemID() == orderItemID) {
									baseForm.getOrderItems().add(oi);
								}
							}
						}
					}
				}
				//only allow edit if order items are found
				if (baseForm.getOrderItems()==null ||
					baseForm.getOrderItems().size()==0) {
					// This error is reached when none of the submitted IDs matched a cart item,
					// even if some IDs were sent.
					baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage("errors.orderItemNotFound"));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return baseForm.getMapping().findForward("failure");
				}
			}
			else {
				baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("errors.sessionExpired"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return baseForm.getMapping().findForward("failure");
			}

			//indicate shipping and taxes have not been processed for this order
			baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed","false");

			//call cart processor to edit item
			CartProcessor cartProcessor = (CartProcessor)baseForm.getBusinessObjectFactory().
				createObject("cartProcessorImplementer");
			// PropertyUtils.describe turns the form's readable properties into a map, and that map
			// is what the processor receives.
			Map results = cartProcessor.processEditItem(
				PropertyUtils.describe(baseForm));

			//process results and forward
			ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().
				createUtilsObject("actionUtilsImplementer");
			// The add-to-cart result handling is reused, so an edit reports its outcome the same
			// way an add does.
			String forward = actionUtils.processCartAddResults(results, baseForm);

			//load estimated shipping options
			actionUtils.loadEstimatedShippingOptions(baseForm);
			
			return mapping.findForward(forward);
		}
	}
}
