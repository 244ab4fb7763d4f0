/*
 * Applies an edit to a single cart item. Under the session lock it reads orderItemID from the form
 * by property name and looks it up in the first delivery of the user's order. A match is stored as
 * the form's orderItem; no match fails with orderItemNotFound, and a missing user or order fails
 * with sessionExpired. It then marks shipping and taxes as unprocessed and sends the described
 * form to the cart processor's processEditItem. Finally it turns the results into a forward
 * through ActionUtils and loads estimated shipping options.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.order.CartProcessor;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseForm;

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

public class CartItemEditAction extends CartAddAction {

	static Log log = LogFactory.getLog(CartAddAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if (log.isInfoEnabled()) {
          log.info("Starting action.");
		}

		// The form is cast only to BaseForm, and orderItemID and orderItem are reached by name
		// through PropertyUtils. The form's class must therefore expose those properties, as
		// CartItemEditForm does.
		BaseForm baseForm = (BaseForm)form;
		//lock the session
		synchronized(request.getSession()) {

			//find the order item to edit in the user's own cart
			if (baseForm.getUser()!=null && baseForm.getUser().getOrder()!=null) {
				// The ID is parsed only after isInteger accepts it.
				if (baseForm.formUtils().isInteger((String)PropertyUtils.getProperty(baseForm,"orderItemID"))) {
					int orderItemID = Integer.parseInt((String)PropertyUtils.getProperty(baseForm,"orderItemID"));
					if (baseForm.getUser().getOrder().firstDelivery()!=null &&
						baseForm.getUser().getOrder().firstDelivery().getOrderItemCollection()!=null) {
						Collection ois = baseForm.getUser().getOrder().firstDelivery().getOrderItemCollection();
						Iterator i = ois.iterator();
						while (i.hasNext()) {
							OrderItem oi = (OrderItem)i.next();
							if (oi.getOrderItemID() == orderItemID) {
								PropertyUtils.setProperty(baseForm, "orderItem", oi);
								// The search stops at the first item with this ID.
								break;
							}
						}
					}
					//only allow edit if orderitem is found
					if (PropertyUtils.getProperty(baseForm,"orderItem")==null) {
						baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage("errors.orderItemNotFound"));
						saveErrors(baseForm.getRequest(), baseForm.getErrors());
						return baseForm.getMapping().findForward("failure");
					}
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
			// All readable form properties, including the orderItem found above, are passed as a
			// map.
			Map results = cartProcessor.processEditItem(
				PropertyUtils.describe(baseForm));

			//process results and forward
			ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().
				createUtilsObject("actionUtilsImplementer");
			// The forward name comes from the add-to-cart result handling and is returned after
			// shipping options are loaded.
			String forward = actionUtils.processCartAddResults(results, baseForm);

			//load estimated shipping options
			actionUtils.loadEstimatedShippingOptions(baseForm);
			
			return mapping.findForward(forward);
		}
	}
}
