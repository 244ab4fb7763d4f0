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
import java.util.Collections;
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
 * Shared helper for the administrator order-management actions: loads the order or customer, runs
 * the action, reprices shipping, tax and discounts, and reports what changed against a copy taken
 * before the action ran.
 */
public class OrderManagementUtilsImpl implements OrderManagementUtils {
	
	static Log log = LogFactory.getLog(OrderManagementUtilsImpl.class);
	
	/**
	 * Finds the previous shipping option from the current enumeration of valid shipping
	 * options. This is determined by matching up the shipping method and/or delivery 
	 * status details stored on the order as compared with the enumeration of valid 
	 * shipping options. An appropriate warning or error message is added when no
	 * previous shipping option is found. A warning occurs when the current shipping
	 * option is no longer valid. An error occurs when no valid shipping options are
	 * available. When the order has neither a shipping method nor delivery status
	 * details but valid options exist, there is neither a warning nor an error and
	 * null is returned.
	 * 
	 * @param validShippingOptions
	 * @param order
	 * @param baseForm
	 */
	public Map findPreviousShippingOption(Collection validShippingOptions, Order order, BaseForm baseForm) {
		Map previousShippingOption = null;
		
		String shippingMethod = order.getShippingMethod();
		// An order with no delivery has no status details here; findOrderChanges guards it likewise.
		String deliveryStatusDetails = order.firstDelivery() != null ? order.firstDelivery().getStatusDetails() : null;
		// An order counts as having a current option when either the method or the delivery status
		// details is non-empty; this flag decides which of the three messages below is shown.
		boolean currentOptionSpecified = (shippingMethod != null && shippingMethod.length() > 0) || 
		                                 (deliveryStatusDetails != null && deliveryStatusDetails.length() > 0);
		
		if(validShippingOptions != null && currentOptionSpecified) {
			// Try to match by shipping method name, if configured that way on orders
			String orderStoreShippingNames = baseForm.getSettings().getValue("storeShippingMethodNameWithOrder");
			// Name matching runs only when the setting is exactly "1"; otherwise matching is by
			// code alone.
			if(orderStoreShippingNames != null && orderStoreShippingNames.equals("1")) {
				Iterator iter = validShippingOptions.iterator();
				while(iter.hasNext()) {
					Map shippingOption = (Map)iter.next();
					String shippingOptionName = (String)shippingOption.get("name");
					if(shippingMethod != null && shippingMethod.equals(shippingOptionName)) {
						previousShippingOption = shippingOption;
						break;
					}
				}
			}
			
			// If no previous shipping option was found from name matching
			if(previousShippingOption == null) {
				// Check current shipping options against the order shipping method and 
				// the delivery status details. The delivery status details are only
				// used when the order has no shipping method.
				Iterator iter = validShippingOptions.iterator();
				while(iter.hasNext()) {
					Map shippingOption = (Map)iter.next();
					String shippingOptionCode = (String)shippingOption.get("code");
					// Matching prefers the shipping method; status details are compared only when
					// the method is null or empty, so a stale method never falls back to the
					// status details.
					if((shippingMethod != null && shippingMethod.equals(shippingOptionCode)) || 
					   (shippingMethod == null || shippingMethod.length() == 0) && (deliveryStatusDetails != null && deliveryStatusDetails.equals(shippingOptionCode))) {
						previousShippingOption = shippingOption;
						break;
					}
				}
			}
		}
		
		// Valid options exist but none matched the order's current option, so this is a warning
		// and the administrator may keep the order as it is.
		if(previousShippingOption == null && validShippingOptions != null && !validShippingOptions.isEmpty() && currentOptionSpecified) {
			// Couldn't find previous shipping option but valid options are available
			String message = "The shipping method '" + order.getShippingMethod() + "' is no longer valid for the order. Please update the shipping method if appropriate.";
			// The message is added to the form's shared message collection and then re-saved to
			// the request, so earlier messages stay in place.
			baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.detail", message));
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
		} else if(previousShippingOption == null && (validShippingOptions == null || validShippingOptions.isEmpty()) && currentOptionSpecified) {
			// Couldn't find previous shipping option and valid options are NOT available
			String message = "There are now no valid shipping methods available for this order. Please adjust the shipping and order totals manually if appropriate.";
			baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", message));
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
		} else if(previousShippingOption == null && (validShippingOptions == null || validShippingOptions.isEmpty()) && !currentOptionSpecified) {
			// No current option on the order and valid options are NOT available
			String message = "There are no valid shipping methods available for this order. (Is the delivery address entered and complete?)";
			baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", message));
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
		}
		
		return previousShippingOption;
	}
	
	/**
	 * Finds the existing coupon codes on the order
	 * @param order
	 */
	public Collection findCouponCodes(Order order) {
		Collection couponCodes = new ArrayList();
		
		Collection orderDiscounts = order.getOrderDiscounts();
		if(orderDiscounts != null && !orderDiscounts.isEmpty()) {
			Iterator iter = orderDiscounts.iterator();
			while(iter.hasNext()) {
				OrderDiscount od = (OrderDiscount)iter.next();
				if(od.getCouponCode() != null && od.getCouponCode().length() > 0) {
					if(log.isDebugEnabled())
						log.debug("Adding existing coupon code from order: " + od.getCouponCode());
					couponCodes.add(od.getCouponCode());
				}
			}
		}
		
		return couponCodes;
	}
	
	/**
	 * Builds a map of changed fields keyed like "Order.subtotal"; each value is the original
	 * value, or "New" or "Changed". With no original order, only discounts and new items can
	 * appear.
	 */
	public Map findOrderChanges(Order order, Order originalOrder, Collection newOrderItems) {
		Map changes = new HashMap();
		
		// Detect changes to shipping method
		if(order.getShippingMethod() != null && originalOrder != null&& !order.getShippingMethod().equals(originalOrder.getShippingMethod())) {
			String changeValue = "New"; // No previous shipping method
			if(originalOrder != null && originalOrder.getShippingMethod() != null && originalOrder.getShippingMethod().length() > 0) {
				changeValue = originalOrder.getShippingMethod();
			}
			changes.put("Order.shippingMethod", changeValue);
		}
		
		// Detect changes to the first delivery status details
		if(order.firstDelivery() != null && originalOrder != null && originalOrder.firstDelivery() != null && 
		   order.firstDelivery().getStatusDetails() != null && !order.firstDelivery().getStatusDetails().equals(originalOrder.firstDelivery().getStatusDetails())) {
			// When the original status details are non-empty, the original shipping method is
			// recorded here, not the original status details.
			String changeValue = "New"; // No previous delivery status details
			if(originalOrder.firstDelivery().getStatusDetails() != null && originalOrder.firstDelivery().getStatusDetails().length() > 0) {
				changeValue = originalOrder.getShippingMethod();
			}
			changes.put("Order.firstDelivery.statusDetails", changeValue);
		}
		
		// Detect changes to subtotals
		if(order.getSubtotal() != null && originalOrder != null && !order.getSubtotal().equals(originalOrder.getSubtotal())) {
			changes.put("Order.subtotal", originalOrder.getSubtotal());
		}
		if(order.getShipping() != null && originalOrder != null && !order.getShipping().equals(originalOrder.getShipping())) {
			changes.put("Order.shipping", originalOrder.getShipping());
		}
		if(order.getTax() != null && originalOrder != null && !order.getTax().equals(originalOrder.getTax())) {
			changes.put("Order.tax", originalOrder.getTax());
		}
		if(order.getTotal() != null && originalOrder != null && !order.getTotal().equals(originalOrder.getTotal())) {
			changes.put("Order.total", originalOrder.getTotal());
		}
		
		// Detect changes to the order discounts
		if(order.getOrderDiscounts() != null) {
			Collection origDiscountsMatchedUp = new ArrayList();
			Iterator iter = order.getOrderDiscounts().iterator();
			while(iter.hasNext()) {
				OrderDiscount od = (OrderDiscount)iter.next();
				// A discount counts as unchanged only when an original discount has the same code
				// and the same total; a discount that was removed leaves no entry at all.
				boolean thisDisountChanged = true;
				if(originalOrder != null && originalOrder.getOrderDiscounts() != null) {
					Iterator iter2 = originalOrder.getOrderDiscounts().iterator();
					while(iter2.hasNext()) {
						OrderDiscount origOD = (OrderDiscount)iter2.next();
						if(od.getCode() != null && od.getCode().equals(origOD.getCode()) &&
						   od.getTotal() != null && od.getTotal().equals(origOD.getTotal())) {
							thisDisountChanged = false;
							// Original discounts that match are collected here but never read
							// afterwards.
							origDiscountsMatchedUp.add(origOD);
							break;
						}
					}
				}
				if(thisDisountChanged) {
					changes.put("Order.orderDiscounts." + od.getDiscountID(), "Changed");
				}
			}
		}
		
		// Detect new order items
		if(newOrderItems != null) {
			Iterator iter = newOrderItems.iterator();
			while(iter.hasNext()) {
				OrderItem oi = (OrderItem)iter.next();
				changes.put("Order.orderItems." + oi.getOrderItemID(), "New");
			}
		}
		
		if(log.isDebugEnabled())
			log.debug("orderChanges: " + changes);

		return changes;
	}
	
    /**
     * An empty or null collection clears the request attribute, so a stale error list from earlier
     * in the request is not shown.
     */
    protected void saveErrors(HttpServletRequest request, ActionMessages errors) {
        if ((errors == null) || errors.isEmpty()) {
            request.removeAttribute(Globals.ERROR_KEY);
            return;
        }
        request.setAttribute(Globals.ERROR_KEY, errors);
    }
	
    protected void saveMessages(HttpServletRequest request, ActionMessages messages) {
        if ((messages == null) || messages.isEmpty()) {
            request.removeAttribute(Globals.MESSAGE_KEY);
            return;
        }
        request.setAttribute(Globals.MESSAGE_KEY, messages);
    }
    
	/**
	 * This method coordinates the processing of an order management
	 * action. It uses the input parameters to do a variety of order/
	 * customer management activities, wrapping the actions of the
	 * derived classes.
	 * 
	 * @param action the action class (subclass) whose processing is wrapped
	 * @param baseForm
	 * @return The forward (success, failure, etc)
	 * @throws Exception
	 */
	public String wrapAction(BaseOrderManagementAction action, BaseForm baseForm) throws Exception {
		ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
		CheckoutUtils checkoutUtils = (CheckoutUtils)baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
		OrderProcessor orderProcessor = (OrderProcessor)baseForm.getBusinessObjectFactory().createObject("orderProcessorImplementer");
		CustomerProcessor customerProcessor = (CustomerProcessor)baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");
		try { 
			Collection newOrderItems = null;
			Order order = null;
			Order dupeOrder = null;
			// With an AddItemForm and no orderID, the customer is looked up instead, and any order
			// held by the user is cleared so the subclass starts a new one.
			if((baseForm instanceof AddItemForm) && PropertyUtils.getProperty(baseForm, "orderID") == null) {
				if((baseForm instanceof AddItemForm) && PropertyUtils.getProperty(baseForm, "customerID") != null) {
					log.info("Loading the customer by customerID,");
					Customer customer = customerProcessor.loadCustomerFromID(PropertyUtils.describe(baseForm));
					baseForm.getRequest().setAttribute("customer", customer);
					baseForm.getUser().setCustomer(customer);
					baseForm.getUser().setOrder(null);
				} else if((baseForm instanceof AddItemForm) && PropertyUtils.getProperty(baseForm, "userName") != null) {
					log.info("Loading the customer by userName.");
					Customer customer = customerProcessor.loadCustomerFromUserName(PropertyUtils.describe(baseForm));
					baseForm.getRequest().setAttribute("customer", customer);
					baseForm.getUser().setCustomer(customer);
					baseForm.getUser().setOrder(null);
				}
			} else {
				// Load the order
				log.info("Loading the order");
				// The lookup falls back from ID to order number using the same form properties.
				order = orderProcessor.loadOrderFromID(PropertyUtils.describe(baseForm));
				if(order == null)
					order = orderProcessor.loadOrderFromNumber(PropertyUtils.describe(baseForm));
				baseForm.getRequest().setAttribute("order", order);
				if(order == null) {
					log.info("Exiting because order not found: " + PropertyUtils.getProperty(baseForm, "orderID"));
					baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", "This order no longer exists. Order ID: " + PropertyUtils.getProperty(baseForm, "orderID")));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return "failure";
				}
				
				// Set the order and the existing entered coupon codes in user
				baseForm.getUser().setOrder(order);
				baseForm.getUser().setEnteredCouponCodes(this.findCouponCodes(order));
				
				// Load the customer by ID if the order specifies one (not guest)
				if(order.getCustomerID() != null && order.getCustomerID().intValue() != 0) {
					Map customerID = new HashMap();
					customerID.put("customerID", order.getCustomerID());
					Customer customer = customerProcessor.loadCustomerFromID(customerID);
					baseForm.getUser().setCustomer(customer);
				} else {
					baseForm.getUser().setCustomer(null);
				}

				// Make a copy of the order prior to processing for diff detection
				dupeOrder = orderProcessor.duplicateOrder(order);
				baseForm.getRequest().setAttribute("dupeOrder", dupeOrder);
			}

			// Set the user object in the request
			User user = baseForm.getBusinessObjectFactory().createObject(User.class);
			user.setLocale(baseForm.getUser().getLocale());
			user.setCustomer(baseForm.getUser().getCustomer());
			user.setOrder(order);
			baseForm.getRequest().setAttribute("user", user);
			baseForm.getRequest().setAttribute("baseForm", baseForm);

			// Perform the wrapped action
			Map results = performWrappedAction(action, baseForm);

			// If no order was loaded yet but subclass loaded it, set it here
			if(order == null && baseForm.getUser().getOrder() != null)
				order = baseForm.getUser().getOrder();
			
			if(results != null) {
				// A subclass can short-circuit all repricing by returning "returnForward".
				if(results.get("returnForward") != null) {
					String returnForward = (String)results.get("returnForward");
					return returnForward;
				}
				
				newOrderItems = (Collection)results.get("newOrderItems");
				
				// Process the cart add results, including inventory
				if(log.isInfoEnabled())
					log.info("Processing inventory results");
				String forward = actionUtils.processCartAddResults(results, baseForm);
				// Anything not starting with "success", for example an inventory shortfall, ends
				// processing before shipping and tax.
				if(!forward.startsWith("success")) {
					if(log.isInfoEnabled())
						log.info("Exiting because of inventory result: " + forward);
					return forward;
				}
			}
			
			// Determine if shipping options must be processed
			boolean processShipping = false;
			String shippingRequired = baseForm.getSettings().getValue("shippingRequired");
			if(shippingRequired != null && shippingRequired.equals("1")) {
				// Load shipping options
				if(log.isInfoEnabled())
					log.info("Loading valid shipping options");
				Collection options = checkoutUtils.loadShippingOptions(baseForm);
				
				// Load shipping method form property and match with found
				// option. Try to find previous shipping option if not set
				String shippingOption = (String)PropertyUtils.getProperty(baseForm, "shippingOption");
				if(shippingOption == null || shippingOption.length() == 0) {
					Map previousOption = this.findPreviousShippingOption(options, order, baseForm);
					if(previousOption != null) {
						// The form expects the value as "processorClass|code", for example
						// "com.x.Flat|ground".
						shippingOption = previousOption.get("processorClass") + "|" + previousOption.get("code");
						PropertyUtils.setProperty(baseForm, "shippingOption", shippingOption);
					}
				}
				
				// Shipping is reprocessed only when an option is known; otherwise only tax and
				// discounts run below.
				if(shippingOption != null && shippingOption.length() > 0)
					processShipping = true;
			}
			
			if(processShipping) {
				// Process the shipping and then the taxes
				if(log.isInfoEnabled())
					log.info("Processing shipping and taxes");
				ActionForward af = checkoutUtils.processCheckoutShipping(baseForm);
				// Shipping failures are only logged and do not stop the reload and diff.
				if(!af.getName().startsWith("success") && log.isInfoEnabled())
					log.info("Shipping processing error: " + af.getName());
			} else {
				// Just process tax and discounts
				if(log.isInfoEnabled())
					log.info("Just processing tax.");
				
				Map taxResults = checkoutUtils.processTax(baseForm);
				// resultCode must be a numeric string; a null or non-numeric value throws and
				// leads to the "exception" forward.
				if(Integer.parseInt((String)taxResults.get("resultCode"))!=0) {
					if(log.isInfoEnabled())
						log.info("Failed to process tax: " + taxResults);
					baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", "Failed to process tax. " + taxResults.get("resultsMessage")));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
				}
				
				// Process discounts
				CartDiscountProcessor dp = (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
				Map discountResults = dp.processAfterTaxes(PropertyUtils.describe(baseForm));
				if(log.isDebugEnabled() && discountResults != null)
					log.debug("Discount results: " + discountResults);
			}
			
			// Reload order in case it changed
			order = orderProcessor.loadOrderFromID(Collections.singletonMap("orderID", order.getOrderID()));
			baseForm.getRequest().setAttribute("order", order);
			baseForm.getRequest().setAttribute("orderID", order.getOrderID());
			
			// Compare order charges variances
			Map orderChanges = this.findOrderChanges(order, dupeOrder, newOrderItems);
			baseForm.getRequest().setAttribute("orderChanges", orderChanges);
			
			if(log.isInfoEnabled())
				log.info("Returning success.");
			return "success";
		} catch (Exception e) {
			if(log.isErrorEnabled())
				log.error("Exception follows: ", e);
			baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", e.toString()));
			saveErrors(baseForm.getRequest(), baseForm.getErrors());
			return "exception";
		}
	}
	
	/**
	 * Performs the wrapped action on the action/subclass.
	 * Returns the results map from the subclass processing.
	 * 
	 * @param action
	 * @param baseForm
	 * @throws Exception
	 */
	public Map performWrappedAction(BaseOrderManagementAction action, BaseForm baseForm) throws Exception {
		if(log.isInfoEnabled())
			log.info("Processing subclass processing.");

		// Perform subclass processing and return results
		return action.processOrderManagementAction(baseForm);
	}
}
