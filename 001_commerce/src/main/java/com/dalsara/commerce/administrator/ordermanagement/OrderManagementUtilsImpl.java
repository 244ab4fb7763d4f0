package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDiscount;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.customer.order.CheckoutUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * OrderManagementUtilsImpl provides helper methods 
 * used by the order management actions.
 * 
 */
public class OrderManagementUtilsImpl implements OrderManagementUtils {

	static Log log = LogFactory.getLog(OrderManagementUtilsImpl.class);

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.ordermanagement.OrderManagementUtils#findPreviousShippingOption(java.util.Collection, com.dalsara.commerce.businessobjects.order.Order, com.dalsara.commerce.customer.core.BaseForm)
	 */
	public Map findPreviousShippingOption(Collection shippingOptions, Order order, BaseForm baseForm) {
		// Obtain the order shipping method and delivery status details
		String orderShippingMethod = order.getShippingMethod();
		// An order with no delivery has no status details here; findOrderChanges guards it likewise.
		String deliveryStatusDetails = order.firstDelivery() != null ? order.firstDelivery().getStatusDetails() : null;
		// Find out whether either the shipping method or delivery state details are set (or both)
		boolean methodIsDesignated = ((orderShippingMethod != null && orderShippingMethod.length() > 0) || (deliveryStatusDetails != null && deliveryStatusDetails.length() > 0));
		// Attempt to find the shipping method in the valid shipping options
		Map previousOption = null;
		// First check the valid options against the names
		if (shippingOptions != null && methodIsDesignated) {
			// Matching by name is only attempted when the setting is exactly "1"; any other value,
			// or no value, goes straight to matching by code.
			String storeShippingMethodNameWithOrder = baseForm.getSettings().getValue("storeShippingMethodNameWithOrder");
			if (storeShippingMethodNameWithOrder != null && storeShippingMethodNameWithOrder.equals("1")) {
				Iterator i = shippingOptions.iterator();
				while (i.hasNext()) {		
					Map option = (Map) i.next();
					String optionName = (String) option.get("name");
					if (orderShippingMethod != null && orderShippingMethod.equals(optionName)) {
						previousOption = option;
						break;
					}				
				}
			}
			// If not found by name, check the valid options against the codes
			if (previousOption == null) {
				// The code pass also runs after the name pass found nothing, so an order that
				// stored a name can still match an option whose code equals that name.
				Iterator i = shippingOptions.iterator();
				while (i.hasNext()) {		
					Map option = (Map) i.next();
					String optionCode = (String) option.get("code");
					// If the designated shipping method is the option code
					// OR if the shipping method is not set and the delivery status details match the option code
					if (
						(orderShippingMethod != null && orderShippingMethod.equals(optionCode))
						||
						((orderShippingMethod == null || orderShippingMethod.length() == 0) && deliveryStatusDetails != null && deliveryStatusDetails.equals(optionCode))
					) {
						// Delivery status details are used only when the order's shipping method
						// is null or empty; a non-empty method that matches no code never falls
						// back to the status details.
						previousOption = option;
						break;
					}
				}
			}
		}
		// Add a message if the previously applied option could not be found
		if (previousOption == null && shippingOptions != null && ! shippingOptions.isEmpty() && methodIsDesignated) {
			// Show message saying the shipping method is no longer valid
			String message = "The shipping method '" 
					+ order.getShippingMethod()
					+ "' is no longer valid for the order. Please update "
					+ "the shipping method if appropriate.";
			// Only reached when options exist but none matched a designated method, so this is a
			// notice ("messages.detail") rather than an error.
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.detail", message));
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
		}
		// If a shipping method was set but there are now no valid options, add a message saying this.
		else if (previousOption == null && (shippingOptions == null || shippingOptions.isEmpty()) && methodIsDesignated) {
			// No valid shipping options for this order
			String message = "There are now no valid shipping methods available for this order. Please adjust the shipping and order totals manually if appropriate.";
			// A method was designated but no options exist at all, which is reported as an error
			// ("errors.detail").
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", message));
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
		}
		else if (previousOption == null && (shippingOptions == null || shippingOptions.isEmpty()) && ! methodIsDesignated) {
			// No method designated and no options: the likely cause is an incomplete delivery
			// address. When options exist but no method was designated, no message is added and
			// null is returned.
			String message = "There are no valid shipping methods available for this order. (Is the delivery address entered and complete?)";
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", message));
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
		}
		// Null means either nothing was designated or no option matched; callers tell these apart
		// only through the messages saved on the request.
		return previousOption;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.ordermanagement.OrderManagementUtils#findCouponCodes(com.dalsara.commerce.businessobjects.order.Order)
	 */
	public Collection findCouponCodes(Order order) {
		// Always returns a non-null collection, empty when the order has no discounts or none
		// carries a non-empty coupon code. Duplicate codes are kept as they appear.
		Collection couponCodes = new ArrayList();
		Collection orderDiscounts = order.getOrderDiscounts();
		if (orderDiscounts != null && ! orderDiscounts.isEmpty()) {
			Iterator i = orderDiscounts.iterator();
			while (i.hasNext()) {
				OrderDiscount od = (OrderDiscount) i.next();
				if (od.getCouponCode() != null && od.getCouponCode().length() > 0) {
					if (log.isDebugEnabled()) { log.debug("Adding existing coupon code from order: " + od.getCouponCode()); }
					couponCodes.add(od.getCouponCode());
				}
			}
		}
		return couponCodes;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.ordermanagement.OrderManagementUtils#findOrderChanges(com.dalsara.commerce.businessobjects.order.Order, com.dalsara.commerce.businessobjects.order.Order, java.util.Collection)
	 */
	public Map findOrderChanges(Order order, Order originalOrder, Collection newOrderItems) {
		// Will contain the order object names and original value if changed
		// or "New" if on a new order objects
		Map changes = new HashMap();
		// Order shipping method
		if (order.getShippingMethod() != null && ! order.getShippingMethod().equals(originalOrder.getShippingMethod())) {
			// "New" marks a value that was null or empty on the original order; otherwise the old
			// value is recorded so the change can be shown against it.
			String oldShippingMethod = "New";
			if (originalOrder.getShippingMethod() != null && originalOrder.getShippingMethod().length() > 0)
				oldShippingMethod = originalOrder.getShippingMethod(); 
			// Changes are detected only when the current value is non-null; a value cleared to
			// null is never reported.
			changes.put("Order.shippingMethod", oldShippingMethod);
		}
		// First delivery status details
		if (order.firstDelivery() != null && originalOrder.firstDelivery() != null 
				&& order.firstDelivery().getStatusDetails() != null && ! order.firstDelivery().getStatusDetails().equals(originalOrder.firstDelivery().getStatusDetails())) {
			String oldStatusDetails = "New";
			if (originalOrder.firstDelivery().getStatusDetails() != null && originalOrder.firstDelivery().getStatusDetails().length() > 0)
				oldStatusDetails = originalOrder.firstDelivery().getStatusDetails(); 
			// Skipped entirely when either order has no first delivery.
			changes.put("Order.firstDelivery.statusDetails", oldStatusDetails);
		}
		// Order subtotal
		if (order.getSubtotal() != null && ! order.getSubtotal().equals(originalOrder.getSubtotal())) {
			// The map holds the original value, not the new one, keyed by a dotted property path.
			changes.put("Order.subtotal", originalOrder.getSubtotal());
		}
		// Order shipping
		if (order.getShipping() != null && ! order.getShipping().equals(originalOrder.getShipping())) {
			changes.put("Order.shipping", originalOrder.getShipping());
		}
		// Order tax
		if (order.getTax() != null && ! order.getTax().equals(originalOrder.getTax())) {
			changes.put("Order.tax", originalOrder.getTax());
		}
		// Order total
		if (order.getTotal() != null && ! order.getTotal().equals(originalOrder.getTotal())) {
			changes.put("Order.total", originalOrder.getTotal());
		}
		// Order discounts (if any changed or added, just mark the discountID)
		if (order.getOrderDiscounts() != null) {
			// Matched originals are collected but never read afterwards, so one original discount
			// can match several current discounts with the same code and total.
			Collection origDiscountsMatchedUp = new ArrayList();
			Iterator i = order.getOrderDiscounts().iterator();
			while (i.hasNext()) {
				OrderDiscount od = (OrderDiscount) i.next();
				boolean thisDisountChanged = true;
				if (originalOrder.getOrderDiscounts() != null) {
					Iterator j = originalOrder.getOrderDiscounts().iterator();
					while (j.hasNext()) {
						OrderDiscount origOD = (OrderDiscount) j.next();
						// A discount is unchanged if both its code and total match an original discount
						if ((od.getCode() != null && (od.getCode().equals(origOD.getCode())))
								&& (od.getTotal() != null && (od.getTotal().equals(origOD.getTotal()))) ) {
							// A discount counts as unchanged only when both its code and its total
							// equal those of some original discount; a null code or total on the
							// current discount always counts as changed. Discounts that were
							// removed are not reported.
							thisDisountChanged = false;
							origDiscountsMatchedUp.add(origOD);
							break;
						}
					}
				}
				if (thisDisountChanged) {
					// Mark the discountID 
					changes.put("Order.orderDiscounts." + od.getDiscountID(), "Changed");
				}
			}
		}
		// New order items (just mark the orderItemID)
		if (newOrderItems != null) {
			Iterator i = newOrderItems.iterator();
			while (i.hasNext()) {
				OrderItem oi = (OrderItem) i.next();
				// Every item returned by the wrapped action is marked "New", keyed by its
				// orderItemID.
				changes.put("Order.orderItems." + oi.getOrderItemID(), "New");
			}
		}
		if (log.isDebugEnabled()) { log.debug("orderChanges: " + changes); }
		return changes;
	}

	/**
	 * Save struts errors method
	 * @param request
	 * @param errors
	 */
	protected void saveErrors(HttpServletRequest request, ActionMessages errors) {
		if ((errors == null) || errors.isEmpty()) {
			// An empty or null collection removes the attribute, so stale errors from earlier in
			// the request are not rendered.
			request.removeAttribute(Globals.ERROR_KEY);
			return;
		}
		request.setAttribute(Globals.ERROR_KEY, errors);
	}

	/**
	 * Save struts messages method
	 * @param request
	 * @param messages
	 */
	protected void saveMessages(HttpServletRequest request, ActionMessages messages) {
		if ((messages == null) || messages.isEmpty()) {
			// Same rule as saveErrors, applied to the Struts message key.
			request.removeAttribute(Globals.MESSAGE_KEY);
			return;
		}
		request.setAttribute(Globals.MESSAGE_KEY, messages);
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.ordermanagement.OrderManagementUtils#wrapAction(com.dalsara.commerce.administrator.ordermanagement.BaseOrderManagementAction, com.dalsara.commerce.customer.core.BaseForm)
	 */
	public String wrapAction(BaseOrderManagementAction action, BaseForm baseForm) throws Exception {
		// Helpers are created through the form's factory, so the configured implementers decide
		// the concrete classes.
		ActionUtils actionUtils = (ActionUtils) ((ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer"));
		CheckoutUtils checkoutUtils = (CheckoutUtils) ((CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer"));
		OrderProcessor orderProcessor = (OrderProcessor) baseForm.getBusinessObjectFactory().createObject("orderProcessorImplementer");
		CustomerProcessor customerProcessor = (CustomerProcessor) baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");
		try {
			// Will contain any order items added by the action
			Collection newOrderItems = null;
			
			// Load the order
			Order order = null;
			if (log.isInfoEnabled()) { log.info("Loading the order"); }
			// The order ID is taken from the form's bean properties, so every form routed through
			// here must expose orderID.
			order = (Order) orderProcessor.loadOrderFromID(PropertyUtils.describe(baseForm));
			baseForm.getRequest().setAttribute("order", order);
			// If no order
			if (order == null) {
				if (log.isInfoEnabled()) { log.info("Exiting because order not found: " + PropertyUtils.getProperty(baseForm, "orderID")); }
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "This order no longer exists. Order ID: " + PropertyUtils.getProperty(baseForm, "orderID")));
				saveErrors(baseForm.getRequest(), baseForm.getErrors()); 
				return "failure";
			}
			
			// The session user is pointed at this order so the checkout utilities below price this
			// order rather than a cart.
			baseForm.getUser().setOrder(order);
			// Reset coupon codes previously entered
			baseForm.getUser().setEnteredCouponCodes(findCouponCodes(order));
			// If there is a customer, put that on the user
			if (order.getCustomerID() != null && order.getCustomerID() != 0) {
				Map properties = new HashMap();
				properties.put("customerID", order.getCustomerID());
				// Customer ID 0 is treated the same as no customer; otherwise the user's customer
				// is reset, so a previous order's customer does not carry over.
				Customer customer = (Customer) customerProcessor.loadCustomerFromID(properties);
				baseForm.getUser().setCustomer(customer);
			}
			else {
				baseForm.getUser().setCustomer(null);
			}
			// Obtain a copy of the order so we can compare changes later
			Order dupeOrder = (Order) orderProcessor.duplicateOrder(order);
			baseForm.getRequest().setAttribute("dupeOrder", dupeOrder);
			// Put a separate user on the request
			User user = baseForm.getBusinessObjectFactory().createObject(User.class);
			// Set the user locale to the one on the main user
			user.setLocale(baseForm.getUser().getLocale());
			// Set the order's customer on the user
			user.setCustomer(baseForm.getUser().getCustomer());
			// Set the order on the user
			user.setOrder(order);
			// A separate user is placed on the request so views see this order's locale and
			// customer, alongside the session user.
			baseForm.getRequest().setAttribute("user", user);
			baseForm.getRequest().setAttribute("baseForm", baseForm);
			// Now perform the subclass-specific action processing (e.g. remove item)
			Map results = performWrappedAction(action, baseForm);
			// Check the results from the subclass-specific action processing
			if (results != null) {
				// Forward immediately if returnForward specified
				if (results.get("returnForward") != null) {
					// A returnForward from the action skips shipping, tax and the reload entirely.
					return (String) results.get("returnForward");
				}
				// Save the new order items from the results
				newOrderItems = ((Collection) results.get("newOrderItems"));
				// Process the add to cart results
				if (log.isInfoEnabled()) { log.info("Processing inventory results"); }
				String forward = actionUtils.processCartAddResults(results, baseForm);
				// Any forward from processing the add-to-cart results that does not start with
				// "success" ends processing before shipping or tax is recalculated.
				if (! forward.startsWith("success")) {
					if (log.isInfoEnabled()) { log.info("Exiting because of inventory result: " + forward); }
					return forward;
				}
			}
			
			boolean processShipping = false;
			// Only if shipping is even being used
			String shippingRequired = (String) baseForm.getSettings().getValue("shippingRequired");
			if (shippingRequired != null && shippingRequired.equals("1")) {
				// Re-process the shipping
				if (log.isInfoEnabled()) { log.info("Loading valid shipping options"); }
				Collection shippingOptions = checkoutUtils.loadShippingOptions(baseForm);
				// An option submitted on the form takes priority; the previous method is
				// re-applied only when none was submitted.
				String shippingOption = (String) PropertyUtils.getProperty(baseForm, "shippingOption");
				// If there is no shipping option set
				if (shippingOption == null || shippingOption.length() ==0) {
					// Attempt to find the shipping method in the valid shipping options
					// and set the shipping option accordingly
					Map previousOption = findPreviousShippingOption(shippingOptions, order, baseForm);
					// If the previously applied option has been found
					if (previousOption != null) {
						// Set the previous option on the form to re-apply it
						shippingOption = previousOption.get("processorClass") + "|" + previousOption.get("code");
						PropertyUtils.setProperty(baseForm, "shippingOption", shippingOption);
					}
				}
				// Run shipping as long as there is a target shipping option
				if (shippingOption != null && shippingOption.length() > 0) {
					processShipping = true;
				}
			}
			if (processShipping) {
				if (log.isInfoEnabled()) { log.info("Processing shipping and taxes"); }
				// A shipping failure is only logged; processing continues and the order is still
				// reloaded and returns "success".
				ActionForward af = checkoutUtils.processCheckoutShipping(baseForm);
				if (! af.getName().startsWith("success")) {
					if (log.isInfoEnabled()) { log.info("Shipping processing error: " + af.getName()); }			
				}
			}
			else {
				// If shipping is not being run, re-process just the tax
				if (log.isInfoEnabled()) { log.info("Just processing tax."); }
				Map taxResults = checkoutUtils.processTax(baseForm);
				// Assumes resultCode is present and numeric; a missing or non-numeric value throws
				// and ends in "exception". A non-zero code adds an error but still continues.
				if (Integer.parseInt((String)taxResults.get("resultCode")) != 0) {
					if (log.isInfoEnabled()) { log.info("Failed to process tax: " + taxResults); }
					baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "Failed to process tax. " + taxResults.get("resultsMessage")));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());										
				}
				// Re-apply cart discounts that run after taxes
				CartDiscountProcessor dp = (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
				// After-tax discounts are re-applied here only on the tax-only path.
				Map discountResults = dp.processAfterTaxes(PropertyUtils.describe(baseForm));
				if (log.isDebugEnabled() && discountResults != null) {
					log.debug("Discount results: " + discountResults);
				}
			}
			
			// Re-load the order
			order = (Order) orderProcessor.loadOrderFromID(PropertyUtils.describe(baseForm));
			baseForm.getRequest().setAttribute("order", order);
			
			Map orderChanges = findOrderChanges(order, dupeOrder, newOrderItems);
			baseForm.getRequest().setAttribute("orderChanges", orderChanges);
			
			if (log.isInfoEnabled()) { log.info("Returning success."); }
			return "success";

		}
		catch (Exception e) {
			// Any failure, including one from the wrapped action, is turned into a form error and
			// the "exception" forward rather than propagated.
			if (log.isErrorEnabled()) { log.error("Exception follows: ", e); }
    		baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.toString()));
			saveErrors(baseForm.getRequest(), baseForm.getErrors()); 
			return "exception";
		}
	}

	/**
	 * This method simply executes the subclass action's processOrderManagementAction(bf) method.
	 * 
	 * @param action The subclass to run
	 * @param baseForm The normalized BaseForm 
	 * @return The call to processOrderManagementAction(bf)
	 * @throws Exception
	 */
	public Map performWrappedAction(BaseOrderManagementAction action, BaseForm baseForm) throws Exception {
		// Now perform the subclass-specific action processing (e.g. remove item)
		if (log.isInfoEnabled()) { log.info("Processing subclass processing."); }
		// Kept as a separate public method so the wrapped call can be changed without altering
		// wrapAction's steps.
		return action.processOrderManagementAction(baseForm);
	}

}
