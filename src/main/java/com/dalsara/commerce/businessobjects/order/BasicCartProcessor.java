/*
 * Keeps a shopper's cart on the session user's order. It builds the order and its first delivery,
 * turns submitted product codes, quantities and attribute values into order items, and keeps
 * running subtotal, weight and quantity totals on both the order and that delivery. Each change is
 * saved through the order gateway DAO. Adding goes from processAddItems(Map) through the attribute
 * checks into processAddItems(Collection), which computes quantities, applies inventory, totals,
 * discounts and shipping rules, calls the subclass hooks and then writes. Editing adds the
 * replacement rows first and then removes the old items. The remaining steps copy checkout
 * addresses, create gift certificates on completion, assign an order number, post a new-order
 * event and send emails, and most failure paths set an uncompleted order to Corrupt before
 * rethrowing.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.ApplicationException;
import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;
import com.dalsara.commerce.businessobjects.email.EmailProcessor;
import com.dalsara.commerce.businessobjects.events.NewOrderEvent;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
import com.dalsara.commerce.businessobjects.product.Option;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductAttribute;
import com.dalsara.commerce.businessobjects.shipping.ShippingRuleProcessor;
import com.dalsara.commerce.customer.core.FormUtils;
import com.dalsara.commerce.daos.customer.CustomerGatewayDAO;
import com.dalsara.commerce.daos.order.OrderGatewayDAO;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Default cart processor. getUser(), getSettings(), the DAO and business object factories, utils()
 * and getEventBus() are inherited. The shared state is the user's order and its firstDelivery(),
 * which every method here reads or changes. Subclasses add behaviour by overriding
 * postProcessAddItems and postProcessCartChanged, which return null here.
 */
public class BasicCartProcessor extends BaseBusinessProcessor implements CartProcessor {

	static Log log = LogFactory.getLog(BasicCartProcessor.class);

	/**
	 * Status labels written to the order and its first delivery as the cart moves along. Every
	 * step except completion writes its status only while getCompleted() is null.
	 * markOrderComplete sets receivedStatus, and failures set corruptedStatus.
	 */
	public static String addItemStatus = "Item added";

	public static String initializedStatus = "Initialized";

	public static String addressAddedStatus = "Address added";

	public static String pendingStatus = "Pending";

	public static String receivedStatus = "Received";

	public static String corruptedStatus = "Corrupt";
	
	/**
	 * Per-instance switch read by processAddItems(Collection). processEditItem sets it to true
	 * when the skipDiscountsAndShippingOnItemEdit setting is "1". Nothing in this class sets it
	 * back to false, so later adds through the same instance also skip discounts and shipping
	 * rules.
	 */
	public boolean skipDiscountsAndShipping = false;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#processAddItems(java.util.Map)
	 */
	@Override
	public Map processAddItems(Map parameters) throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Processing adding items to cart.");
		}

		// The result map handed back to the caller. missingAttributes is put into it before any
		// processing, so the caller sees the same list that processItemAttributes fills in for
		// each product whose required attribute was left blank or did not match an option.
		Map results = new HashMap();
		Collection newOrderItems = new ArrayList();
		Collection productsAdded = new ArrayList();
		boolean productAdded = false;

		Collection missingAttributes = new ArrayList();
		results.put("missingAttributes", missingAttributes);

		// An order with ID 0 counts as not yet stored, so a new order and delivery are created and
		// inserted. The request parameters are passed along so that matching fields are copied
		// onto both beans.
		if (getUser().getOrder() == null
				|| getUser().getOrder().getOrderID() == 0) {
			if (log.isInfoEnabled()) {
				log.info("Initializing user's Order.");
			}
			initializeCart(parameters);
		}

		try {

			// The product codes array is read in step with orderProductQuantities and with each
			// orderAttributes value array. Position i in each array describes the same submitted
			// row.
			String[] orderProductCodes = BeanUtils.getArrayProperty(parameters,
					"orderProductCodes");

			if (log.isDebugEnabled()) {
				log.debug("Querying for product info.");
			}

			OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) getDaoFactory()
					.createDAO(OrderGatewayDAO.class);
			// All codes are fetched in one DAO call and then matched in memory below. A code the
			// DAO does not return is skipped without error.
			Collection productInfo = orderGatewayDAO
					.getProductInfoFromCodes(orderProductCodes);

			if (log.isDebugEnabled()) {
				log.debug("Looping through items to add.");
			}

			for (int i = 0; i < orderProductCodes.length; i++) {

				// A zero, negative or unparsable quantity (unparsable reads as 0) drops the row
				// before any product lookup. For example, quantity "0" for code "A" means A is
				// ignored.
				int quantity = getOrderItemQuantity(parameters, i);

				if (quantity > 0) {

					Product product = null;
					// Linear scan that picks the first returned product whose code equals this
					// row's code exactly, so the comparison is case-sensitive.
					Iterator pi = productInfo.iterator();
					while (pi.hasNext()) {
						Product thisProduct = (Product) pi.next();
						if (thisProduct.getCode().equals(orderProductCodes[i])) {
							product = thisProduct;
							break;
						}
					}

					if (product != null) {

						if (log.isDebugEnabled()) {
							log.debug("Creating orderItem for code: "
									+ product.getCode());
						}

						// Create the order item object.
						OrderItem orderItem = (OrderItem) getBusinessObjectFactory()
								.createObject(OrderItem.class);

						// Copy the product info to the order item object.
						BeanUtils.copyProperties(orderItem, product);

						// Link the objects in both directions.
						orderItem.setOrder(getUser().getOrder());
						// Every new item is linked to the order's first delivery. The item is
						// added to that delivery's item collection only later, in
						// processAddItems(Collection).
						orderItem.setOrderDelivery(getUser().getOrder()
								.firstDelivery());
						// The small image and the weight are set on purpose after copyProperties,
						// so they take precedence over any same-named values copied from the
						// product.
						orderItem.setImage(product.getSmallImage());
						orderItem.setProductWeight(product.getWeight());
						orderItem.setQuantity(quantity);

						// Add the order item to the collection of new order
						// items.
						newOrderItems.add(orderItem);
						productsAdded.add(product);
						productAdded = true;

						// Does this product have attributes?
						processItemAttributes(parameters, product,
								missingAttributes, newOrderItems, orderItem, i);
					}
				}
			}

			// Thrown only when no row had both a positive quantity and a matching product. The
			// message always names the first code, whichever rows failed. For example, codes
			// ["A","B"] with quantities ["0","x"] give "Product not found: A".
			if (!productAdded) {
				throw new ApplicationException("Product not found: "
						+ orderProductCodes[0]);
			}

			// Add the items.
			results.putAll(processAddItems(newOrderItems));

			// Return result info.
			results.put("newOrderItems", newOrderItems);
			results.put("productsAdded", productsAdded);

			return results;

		} catch (ApplicationException ae) {
			throw ae;
		} catch (Exception e) {
			if (getUser().getOrder() != null
					&& getUser().getOrder().getCompleted() == null) {
				getUser().getOrder().setStatus(corruptedStatus);
			}
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#processAddItems(java.util.Collection)
	 */
	@Override
	public Map processAddItems(Collection newOrderItems) throws Exception {

		Map results = new HashMap();

		// Quantities run first, so that each item's total, weight and cost already include the
		// quantity and the attribute add-ons before inventory, totals, discounts and shipping look
		// at them.
		processQuantities(newOrderItems);

		// check if inventory tracking is on
		Map newResults = new HashMap();
		// Inventory is checked only when the trackInventory setting is exactly "1". Its result
		// entries are merged into results, which is where processEditItem looks for
		// "rejectedOrderItems".
		String trackInventory = getSettings().getValue("trackInventory");
		if (trackInventory.equals("1")) {
			InventoryProcessor inventoryProcessor = (InventoryProcessor) getBusinessObjectFactory()
					.createObject(InventoryProcessor.class);
			newResults = inventoryProcessor.processAddItems(newOrderItems);
			if (newResults != null) {
				results.putAll(newResults);
			}
		}

		// check if rejected order items
		if (!newOrderItems.isEmpty()) {

			// Totals are added into the order and the first delivery before the items join the
			// delivery's collection. Each item must pass through this exactly once, or its amounts
			// are counted twice.
			processTotalsAndFormatting(newOrderItems);

			// Need this on the front-end for formatting temp tracked
			// subtotals/weights
			getUser().getOrder().firstDelivery().getOrderItemCollection()
					.addAll(newOrderItems);

			if (getUser().getOrder() != null
					&& getUser().getOrder().getCompleted() == null) {
				getUser().getOrder().setStatus(addItemStatus);
				getUser().getOrder().firstDelivery()
						.setStatus(addItemStatus);
			}

			// Ties the logged-in customer and user name to the order. Guest carts keep whatever
			// the order already had.
			if (getUser().getCustomer() != null) {
				getUser().getOrder().setCustomer(getUser().getCustomer());
				getUser().getOrder().setUserName(
						getUser().getCustomer().getUserName());
			}

			// Discounts run before shipping rules, and each one's result map is merged as it
			// returns. processEditItem can switch both off through the field above.
			if (!skipDiscountsAndShipping) {
				// Process discounts.
				CartDiscountProcessor discountProcessor = (CartDiscountProcessor) getBusinessObjectFactory()
						.createObject(CartDiscountProcessor.class);
				newResults = discountProcessor
						.processAddItems(newOrderItems);
				if (newResults != null) {
					results.putAll(newResults);
				}
	
				// Process shipping rules.
				ShippingRuleProcessor shippingRuleProcessor = (ShippingRuleProcessor) getBusinessObjectFactory()
						.createObject(ShippingRuleProcessor.class);
				newResults = shippingRuleProcessor
						.processAddItems(newOrderItems);
				if (newResults != null) {
					results.putAll(newResults);
				}
			}
		}

		// Subclasses can do additional processing.
		newResults = postProcessAddItems(newOrderItems);
		if (newResults != null) {
			results.putAll(newResults);
		}

		// The items are persisted only after every in-memory change, including discounts and
		// shipping rules. The results map is passed in so the DAO can see the entries gathered so
		// far.
		if (!newOrderItems.isEmpty()) {
			OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) getDaoFactory()
					.createDAO(OrderGatewayDAO.class);
			orderGatewayDAO.processOrderItems(getUser(), newOrderItems, results);
		}

		// Subclasses can do additional processing.
		newResults = postProcessCartChanged();
		if (newResults != null) {
			results.putAll(newResults);
		}

		return results;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#initializeCart()
	 */
	@Override
	public void initializeCart() throws Exception {
		// Passing null means no request fields are copied onto the new order or delivery.
		initializeCart(null);
	}

	public void initializeCart(Map parameters) throws Exception {

		// The order is created by the configured name "orderImplementer", so its concrete class
		// comes from configuration. The delivery is created by class.
		Order order = (Order) getBusinessObjectFactory().createObject(
				"orderImplementer");

		OrderDelivery orderDelivery = (OrderDelivery) getBusinessObjectFactory()
				.createObject(OrderDelivery.class);

		// The same parameter map is copied onto both beans, so a key that matches a property on
		// each sets it on both.
		if (parameters != null) {
			// Copy properties.
			BeanUtils.copyProperties(order, parameters);
			BeanUtils.copyProperties(orderDelivery, parameters);
		}

		// An insertion-ordered set holding this single delivery, which other methods reach through
		// firstDelivery().
		order.setOrderDeliveryCollection(new java.util.LinkedHashSet());
		order.getOrderDeliveryCollection().add(orderDelivery);

		// Now set the bi-directional link between Order and OrderDelivery.
		orderDelivery.setOrder(order);
		// Starts empty so that processAddItems(Collection) can addAll into it.
		orderDelivery.setOrderItemCollection(new java.util.LinkedHashSet());

		// This tests the user's previous order, read before it is replaced below. If that order
		// was already completed, the new order and delivery get no Initialized status here.
		if (getUser().getOrder() == null
				|| getUser().getOrder().getCompleted() == null) {
			order.setStatus(initializedStatus);
			orderDelivery.setStatus(initializedStatus);
		}

		// Submit to the data store.
		getUser().setOrder(order);
		try {
			OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) getDaoFactory()
					.createDAO(OrderGatewayDAO.class);
			orderGatewayDAO.insertOrderAndDelivery(order, orderDelivery);
		} catch (Exception e) {
			if (getUser().getOrder() != null
					&& getUser().getOrder().getCompleted() == null) {
				getUser().getOrder().setStatus(corruptedStatus);
			}
			log.error("User's session is corrupted: " + e.toString(), e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#processQuantities(java.util.Collection)
	 */
	@Override
	public void processQuantities(Collection newOrderItems) throws Exception {

		// An empty collection leaves everything unchanged.
		if (newOrderItems.isEmpty()) {
			return;
		}

		Iterator i = newOrderItems.iterator();
		while (i.hasNext()) {

			OrderItem oi = (OrderItem) i.next();

			// A missing unit price counts as 0, so such an item adds only its attribute amounts.
			if (oi.getUnitPrice() == null) {
				oi.setUnitPrice(new Double(0));
			}
			// The total is recomputed from scratch, which replaces any attribute amounts
			// processItemAttribute already added. The loop below adds them back. For example,
			// price 10.00 and quantity 3 gives a base of 30.00.
			oi.setTotal(new Double((oi.getUnitPrice()).doubleValue()
					* oi.getQuantity()));

			if (oi.getProductWeight() == null) {
				oi.setProductWeight(new Double(0));
			}
			// Line weight is the product weight times the quantity. A null product weight is first
			// set to 0.
			oi.setWeight(new Double((oi.getProductWeight()).doubleValue()
					* oi.getQuantity()));

			// Calculate costs and profit.
			if (oi.getCostTotal() == null) {
				oi.setCostTotal(new Double(0));
			}
			// Cost is also rebuilt from scratch as unit cost times quantity, with a null unit cost
			// read as 0. For example, cost 4.00 and quantity 3 gives 12.00.
			oi.setCostTotal(new Double((oi.getUnitCost() == null ? 0
					: oi.getUnitCost().doubleValue())
					* (double) oi.getQuantity()));

			// Loop through order item attributes and adjust price and weight.
			Collection oias = oi.getOrderItemAttributes();
			if (oias != null) {
				Iterator j = oias.iterator();
				while (j.hasNext()) {
					OrderItemAttribute oia = (OrderItemAttribute) j.next();

					// These reads expect non-null total, weight and cost on every attribute, which
					// processItemAttribute always sets.
					double totalDouble = (oia.getTotal()).doubleValue()
							* (double) oi.getQuantity();
					double weightDouble = (oia.getWeight()).doubleValue()
							* (double) oi.getQuantity();

					oi.setTotal(new Double((oi.getTotal()).doubleValue()
							+ totalDouble));
					oi.setWeight(new Double((oi.getWeight()).doubleValue()
							+ weightDouble));

					// Calculate costs, profit.
					double totalCostDouble = (oia.getCostTotal()).doubleValue()
							* (double) oi.getQuantity();
					oi.setCostTotal(new Double((oi.getCostTotal())
							.doubleValue()
							+ totalCostDouble));
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#processTotalsAndFormatting(java.util.Collection)
	 */
	@Override
	public void processTotalsAndFormatting(Collection orderItems)
			throws Exception {

		// An empty collection returns before any formatting, so the order and delivery keep their
		// previous formatted values.
		if (orderItems.isEmpty()) {
			return;
		}

		Iterator i = orderItems.iterator();
		while (i.hasNext()) {

			OrderItem oi = (OrderItem) i.next();

			// Update/maintain in memory order and delivery totals.
			updateOrderAndDeliveryTotals(getUser().getOrder().firstDelivery(),
					oi);

			// Add formatting for presentation.
			oi.addFormatting(getUser().getLocale(), getSettings().getValue(
					"currencyCode"));
		}

		// Add formatting for first delivery and order object.
		getUser().getOrder().firstDelivery().addFormatting(
				getUser().getLocale(), getSettings().getValue("currencyCode"));
		getUser().getOrder().addFormatting(getUser().getLocale(),
				getSettings().getValue("currencyCode"));
	}

	/**
	 * Adds one item's total, weight and quantity into the user's order and into the given
	 * delivery. Both start from 0 when unset. The taxable subtotals are only set to 0 here and are
	 * never increased.
	 */
	public void updateOrderAndDeliveryTotals(OrderDelivery orderDelivery,
			OrderItem orderItem) {

		if (log.isDebugEnabled()) {
			log.debug("Updating order totals in memory.");
		}

		// Update memory track totals.
		if (getUser().getOrder().getSubtotal() == null) {
			getUser().getOrder().setSubtotal(new Double(0));
		}
		if (getUser().getOrder().getWeight() == null) {
			getUser().getOrder().setWeight(new Double(0));
		}
		if (getUser().getOrder().getQuantity() == null) {
			getUser().getOrder().setQuantity(new Integer(0));
		}
		if (getUser().getOrder().getTaxableSubtotal() == null) {
			getUser().getOrder().setTaxableSubtotal(new Double(0));
		}

		// Example: an order subtotal of 20.00 plus an item total of 36.00 becomes 56.00, and an
		// order quantity of 2 plus an item quantity of 3 becomes 5.
		getUser().getOrder().setSubtotal(
				new Double((getUser().getOrder().getSubtotal()).doubleValue()
						+ (orderItem.getTotal()).doubleValue()));

		getUser().getOrder().setWeight(
				new Double((getUser().getOrder().getWeight()).doubleValue()
						+ (orderItem.getWeight()).doubleValue()));

		getUser().getOrder().setQuantity(
				new Integer(getUser().getOrder().getQuantity().intValue()
						+ orderItem.getQuantity()));

		if (orderDelivery.getSubtotal() == null) {
			orderDelivery.setSubtotal(new Double(0));
		}
		if (orderDelivery.getWeight() == null) {
			orderDelivery.setWeight(new Double(0));
		}
		if (orderDelivery.getQuantity() == null) {
			orderDelivery.setQuantity(new Integer(0));
		}
		if (orderDelivery.getTaxableSubtotal() == null) {
			orderDelivery.setTaxableSubtotal(new Double(0));
		}

		orderDelivery.setSubtotal(new Double((orderDelivery.getSubtotal())
				.doubleValue() + (orderItem.getTotal()).doubleValue()));

		orderDelivery.setWeight(new Double((orderDelivery.getWeight())
				.doubleValue() + (orderItem.getWeight()).doubleValue()));

		orderDelivery
				.setQuantity(new Integer(orderDelivery.getQuantity().intValue()
						+ orderItem.getQuantity()));
	}

	/**
	 * Reads the submitted value for one product attribute. Keys have the form
	 * "productCode|attributeCode", and each value is a String array indexed by row. For example,
	 * "SHIRT|SIZE" mapped to ["M","L"] gives "L" at index 1 and falls back to "M" at index 3. A
	 * missing key or a null array gives null.
	 */
	public String getOrderAttribute(Map parameters, String productCode,
			String attributeCode, int index) throws Exception {

		Map orderAttributes = (Map) parameters.get("orderAttributes");
		String key = productCode + "|" + attributeCode;
		String value = null;

		if (orderAttributes != null && orderAttributes.containsKey(key)) {
			String[] values = (String[]) orderAttributes.get(key);
			if (values != null && values.length > index) {
				value = values[index];
			} else if (values != null && values.length > 0) {
				value = values[0];
			}
		}

		return value;
	}

	/**
	 * Checks each active attribute of a product against the submitted values and attaches the
	 * chosen ones to orderItem. A required attribute left blank, or one with no matching active
	 * option, adds a description to missingAttributes and removes the item from newOrderItems. The
	 * loop keeps going after that, so one item can add several entries, and attributes already
	 * attached stay on the removed item.
	 */
	public void processItemAttributes(Map parameters, Product product,
			Collection missingAttributes, Collection newOrderItems,
			OrderItem orderItem, int index) throws Exception {

		if (product.getProductAttributes() != null) {

			// Loop through the product attributes.
			Iterator j = product.getProductAttributes().iterator();
			while (j.hasNext()) {

				ProductAttribute pa = (ProductAttribute) j.next();
				Attribute a = pa.getAttribute();

				// Inactive attributes are neither checked nor priced, even when they are marked
				// required.
				if (a.getAttributeIsActive() == false) {
					continue;
				} else {

					// The user supplied attribute value.
					String attributeValue = getOrderAttribute(parameters,
							product.getCode(), a.getAttributeCode(), index);

					// Make sure that all required attributes are selected.
					if (a.getAttributeIsRequired()
							&& (attributeValue == null || attributeValue.length() == 0)) {

						if (log.isDebugEnabled()) {
							log
									.debug("Required attribute: "
											+ a.getAttributeName()
											+ " Product code: "
											+ product.getCode());
						}

						// Required attribute not provided. Setup to pass back
						// error info and don't process this item.
						Map missing = BeanUtils.describe(product);
						missing.putAll(BeanUtils.describe(a));
						missingAttributes.add(missing);

						newOrderItems.remove(orderItem);

					} else {

						// Add the attribute.
						if (a.getAttributeOptions() == null
								|| a.getAttributeOptions().isEmpty()
								|| a.getAttributeType() != null
								&& (a.getAttributeType().equals("yesNo")
										|| a.getAttributeType().equals(
												"compactInput") || a
										.getAttributeType().equals(
												"expandedInput"))) {

							// An optional free-form attribute left blank adds nothing. A filled
							// one is priced from the attribute alone, because no option is passed.
							if (attributeValue != null
									&& attributeValue.length() > 0) {

								if (log.isDebugEnabled()) {
									log.debug("Adding free form attribute: "
											+ a.getAttributeCode() + "="
											+ attributeValue);
								}

								// A value was entered for an optional item.
								// Process it.

								processItemAttribute(orderItem, a, null,
										attributeValue);
							}
						} else {

							if (a.getAttributeOptions() != null) {

								// List of options to choose one from is
								// available.
								boolean invalidValueSubmitted = true;
								Iterator k = a.getAttributeOptions().iterator();
								while (k.hasNext()) {

									Option o = (Option) k.next();

									if (o.getOptionIsActive() == false) {
										// If not active, don't allow it to be
										// selected.
										continue;
									}

									// A blank value falls back to the active option whose ID
									// equals the attribute's default option ID. attributeValue is
									// then set to that option's code, so the stored value and the
									// log show the code instead of blank.
									if ((attributeValue == null || attributeValue
											.length() == 0)
											&& (a.getDefaultOptionID() != null
													&& a.getDefaultOptionID()
													.intValue() == o
													.getOptionID())) {
										attributeValue = o.getOptionCode();

										if (log.isDebugEnabled()) {
											log.debug("Adding default attribute: "
													+ a.getAttributeCode()
													+ "=" + attributeValue);
										}

										// Process the item with the default
										// attribute.
										processItemAttribute(orderItem, a, o,
												attributeValue);

										// Set flag to indicate valid attribute
										// selected.
										invalidValueSubmitted = false;

									} else if (attributeValue != null
											&& attributeValue.equals(o
													.getOptionCode())) {

										if (log.isDebugEnabled()) {
											log.debug("Adding selected attribute: "
													+ a.getAttributeCode()
													+ "="
													+ attributeValue);
										}

										// Process the selected attribute.
										processItemAttribute(orderItem, a, o,
												attributeValue);

										// Set flag to indicate valid attribute
										// selected.
										invalidValueSubmitted = false;
									}
								}

								// Only required attributes reject an unmatched value. For example,
								// an optional attribute submitted as "XL" with no such option adds
								// nothing and the item stays in the cart.
								if (invalidValueSubmitted
										&& a.getAttributeIsRequired()) {

									if (log.isDebugEnabled()) {
										log
												.debug("Invalid value submitted for attribute: "
														+ a.getAttributeName()
														+ " Value: "
														+ attributeValue);
									}

									// Attribute is required and no valid
									// option was selected. Setup to pass back
									// error info and don't process this item.
									Map missing = BeanUtils.describe(product);
									missing.putAll(BeanUtils.describe(a));
									missingAttributes.add(missing);

									newOrderItems.remove(orderItem);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one order item attribute from the attribute and the optional option, stores its
	 * per-unit price, weight and cost, and adds those amounts times the quantity to the item.
	 * processQuantities later rebuilds the item's totals from these per-unit values.
	 */
	public void processItemAttribute(OrderItem orderItem, Attribute attribute,
			Option option, String attributeValue) throws Exception {

		// Create the item attribute object.
		OrderItemAttribute oia = (OrderItemAttribute) getBusinessObjectFactory()
				.createObject(OrderItemAttribute.class);

		// Copy the attribute info to the item attribute object.
		BeanUtils.copyProperties(oia, attribute);

		oia.setAttributeImage(attribute.getAttributeSmallImage());

		if (option != null) {

			// Copy the option info to the item attribute object.
			BeanUtils.copyProperties(oia, option);

			oia.setOptionImage(option.getOptionSmallImage());

		}

		// Set the value passed in by the user.
		oia.setAttributeValue(attributeValue);

		// Calculate attribute prices.
		double oiaTotal = 0;

		if (attribute != null && attribute.getAttributeUnitPrice() != null) {
			oiaTotal += (attribute.getAttributeUnitPrice()).doubleValue();
		}

		if (option != null && option.getOptionUnitPrice() != null) {
			oiaTotal += (option.getOptionUnitPrice()).doubleValue();
		}

		// Calculate attribute weights.
		double oiaWeight = 0;

		if (attribute != null && attribute.getAttributeWeight() != null) {
			oiaWeight += (attribute.getAttributeWeight()).doubleValue();
		}

		if (option != null && option.getOptionWeight() != null) {
			oiaWeight += (option.getOptionWeight()).doubleValue();
		}

		// Calculate costs and profit.
		double oiaCostTotal = 0;

		if (attribute != null && attribute.getAttributeUnitCost() != null) {
			oiaCostTotal += (attribute.getAttributeUnitCost()).doubleValue();
		}

		if (option != null && option.getOptionUnitCost() != null) {
			oiaCostTotal += (option.getOptionUnitCost()).doubleValue();
		}

		// These per-unit amounts are what processQuantities multiplies by the quantity. It relies
		// on all three being non-null.
		oia.setTotal(new Double(oiaTotal));
		oia.setWeight(new Double(oiaWeight));
		oia.setCostTotal(new Double(oiaCostTotal));

		// Totals and weights must be adjusted for item quantity here.
		double oiTotal = oiaTotal * (double) orderItem.getQuantity();
		double oiWeight = oiaWeight * (double) orderItem.getQuantity();
		double oiCostTotal = oiaCostTotal * (double) orderItem.getQuantity();

		if (orderItem.getTotal() == null) {
			orderItem.setTotal(new Double(0));
		}

		if (orderItem.getWeight() == null) {
			orderItem.setWeight(new Double(0));
		}

		if (orderItem.getCostTotal() == null) {
			orderItem.setCostTotal(new Double(0));
		}

		orderItem.setTotal(new Double(
				(orderItem.getTotal()).doubleValue() + oiTotal));
		orderItem.setWeight(new Double(orderItem.getWeight().doubleValue()
				+ oiWeight));
		orderItem.setCostTotal(new Double(orderItem.getCostTotal()
				.doubleValue()
				+ oiCostTotal));

		// Add attribute to the order item.
		if (orderItem.getOrderItemAttributes() == null) {
			orderItem.setOrderItemAttributes(new java.util.LinkedHashSet());
		}

		orderItem.getOrderItemAttributes().add(oia);

		// Establish the link in both directions.
		oia.setOrderItem(orderItem);
	}

	/**
	 * Parses the quantity in position index of orderProductQuantities. A value that
	 * Integer.parseInt rejects, such as "2 " or "abc", is logged at debug level and reads as 0,
	 * which callers treat as skip. "-1" parses to -1.
	 */
	public int getOrderItemQuantity(Map parameters, int index)
			throws Exception {

		String[] orderProductQuantities = BeanUtils.getArrayProperty(
				parameters, "orderProductQuantities");

		int quantity = 0;
		try {
			quantity = Integer.parseInt(orderProductQuantities[index]);
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("Bad quantity value found: "
						+ orderProductQuantities[index] + " ...ignoring.");
			}
		}
		return quantity;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#processEditItem(java.util.Map)
	 */
	@Override
	public Map processEditItem(Map parameters) throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Processing editing an item or items in the cart.");
		}

		Map map = new HashMap();
		boolean rejectedItems = false;

		// Replacement rows are added only when a quantities array is present and it passes
		// utils().stringArrayValuesGreaterThan(..., 0). Otherwise the edit just removes items.
		String[] orderProductQuantities = (String[]) parameters
				.get("orderProductQuantities");
		if (orderProductQuantities != null
				&& utils().stringArrayValuesGreaterThan(
						orderProductQuantities, 0)) {
			// check for setting
			String skipDiscountsAndShippingOnItemEdit = this.getSettings().getValue("skipDiscountsAndShippingOnItemEdit");
			// When the setting is "1", the add below skips discounts and shipping. The flag is
			// left set on this instance.
			if (skipDiscountsAndShippingOnItemEdit != null &&
				skipDiscountsAndShippingOnItemEdit.equals("1")) {
				skipDiscountsAndShipping = true;
			}
			
			// The new rows are added and saved before anything is removed. An edit is therefore
			// "add the replacement, then remove the old item".
			map = processAddItems(parameters);
		}

		// check if rejected order items
		if ((map.get("rejectedOrderItems") != null)
				&& (((ArrayList) map.get("rejectedOrderItems")).size() > 0)) {
			rejectedItems = true;
		}

		// delete item from list and db
		Map newResults = null;
		// Items to remove come from the "orderItems" collection. When that is absent or empty,
		// they come from a single "orderItem".
		Collection orderItems = (Collection) parameters.get("orderItems");

		if (orderItems == null || orderItems.isEmpty()) {
			orderItems = new ArrayList();
			OrderItem orderItem = (OrderItem) parameters.get("orderItem");
			if (orderItem != null) {
				orderItems.add(orderItem);
			}
		}
		
		// Raised after the add above has already been saved, so replacement items stay in the cart
		// even when nothing is found to remove.
		if (orderItems == null || orderItems.isEmpty()) {
			throw new ApplicationException(
					"Can't find the order item to remove.");
		} else {

			// get the items
			Iterator ois = orderItems.iterator();
			while (ois.hasNext()) {

				OrderItem orderItem = (OrderItem) ois.next();

				// With no rejections every listed item is removed. With rejections, only items
				// whose code appears among the result's newOrderItems are removed. For example,
				// old items A and B, with newOrderItems holding only A, removes A and keeps B.
				boolean removeItem = false;
				if (!rejectedItems) {
					removeItem = true;
				} else {
					Collection newOrderItems = (Collection) map
							.get("newOrderItems");
					Iterator i = newOrderItems.iterator();
					while (i.hasNext()) {
						OrderItem noi = (OrderItem) i.next();
						if (noi.getCode().equals(orderItem.getCode())) {
							removeItem = true;
							break;
						}
					}
				}

				if (removeItem) {
					// break link
					Collection discounts = orderItem.getOrderDiscounts();
					if (discounts != null) {
						Iterator i = discounts.iterator();
						while (i.hasNext()) {
							OrderDiscount od = (OrderDiscount) i.next();
							od.setOrderItem(null);
						}
					}

					Collection rules = orderItem.getOrderShippingRules();
					if (rules != null) {
						Iterator i = rules.iterator();
						while (i.hasNext()) {
							OrderShippingRule osr = (OrderShippingRule) i
									.next();
							osr.setOrderItem(null);
						}
					}

					newResults = processRemoveItem(orderItem);
					if (newResults != null) {
						map.putAll(newResults);
					}
				}
			}

			// Process discounts.
			CartDiscountProcessor discountProcessor = (CartDiscountProcessor) getBusinessObjectFactory()
					.createObject(CartDiscountProcessor.class);
			newResults = discountProcessor
					.processAddItems(orderItems);
			if (newResults != null) {
				map.putAll(newResults);
			}

			// Process shipping rules.
			ShippingRuleProcessor shippingRuleProcessor = (ShippingRuleProcessor) getBusinessObjectFactory()
					.createObject(ShippingRuleProcessor.class);
			newResults = shippingRuleProcessor
					.processEditItem(orderItems);
			if (newResults != null) {
				map.putAll(newResults);
			}

			// Subclasses can do additional processing.
			newResults = postProcessCartChanged();
			if (newResults != null) {
				map.putAll(newResults);
			}

			return map;
		}

	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#processRemoveItem(com.dalsara.commerce.businessobjects.order.OrderItem)
	 */
	@Override
	public Map processRemoveItem(OrderItem orderItem) throws Exception {

		// Reverses one item's contribution to the order and first delivery totals, takes it out of
		// the delivery's collection, reformats and then deletes it through the DAO. The totals
		// being subtracted from must already be non-null, as updateOrderAndDeliveryTotals leaves
		// them.
		if (log.isInfoEnabled()) {
			log.info("Processing removing an item from the cart.");
		}

		try {

			if (log.isDebugEnabled()) {
				log.debug("Subtracting cart totals.");
			}

			// Update memory track totals.
			getUser().getOrder().setSubtotal(
					new Double((getUser().getOrder().getSubtotal())
							.doubleValue()
							- (orderItem.getTotal()).doubleValue()));

			getUser().getOrder().setWeight(
					new Double((getUser().getOrder().getWeight()).doubleValue()
							- (orderItem.getWeight()).doubleValue()));

			getUser().getOrder().setQuantity(
					new Integer(getUser().getOrder().getQuantity().intValue()
							- orderItem.getQuantity()));

			getUser().getOrder().firstDelivery().setSubtotal(
					new Double((getUser().getOrder().firstDelivery()
							.getSubtotal()).doubleValue()
							- (orderItem.getTotal()).doubleValue()));

			getUser().getOrder().firstDelivery().setWeight(
					new Double((getUser().getOrder().firstDelivery().getWeight())
							.doubleValue()
							- (orderItem.getWeight()).doubleValue()));

			getUser().getOrder().firstDelivery().setQuantity(
					new Integer(getUser().getOrder().firstDelivery()
							.getQuantity().intValue()
							- orderItem.getQuantity()));

			// remove item from list
			getUser().getOrder().firstDelivery().getOrderItemCollection()
					.remove(orderItem);

			// Add formatting for presentation.
			orderItem.addFormatting(getUser().getLocale(), getSettings()
					.getValue("currencyCode"));

			// Add formatting for first delivery and order object.
			getUser().getOrder().firstDelivery().addFormatting(
					getUser().getLocale(),
					getSettings().getValue("currencyCode"));
			getUser().getOrder().addFormatting(getUser().getLocale(),
					getSettings().getValue("currencyCode"));

			// remove the item from the database
			OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) getDaoFactory()
					.createDAO(OrderGatewayDAO.class);
			// The database delete comes last. If it fails, the in-memory totals and collection
			// have already changed and the order is marked Corrupt.
			orderGatewayDAO.removeOrderItem(getUser().getOrder(), getUser()
					.getOrder().firstDelivery(), orderItem);
		} catch (Exception e) {
			// Mark the order as corrupt if it isn't completed.
			if (getUser().getOrder() != null
					&& getUser().getOrder().getCompleted() == null) {
				getUser().getOrder().setStatus(corruptedStatus);
			}

			throw e;
		}

		// Always null. Callers that merge the result skip it.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#processCheckoutAddresses(java.util.Map)
	 */
	@Override
	public Map processCheckoutAddresses(Map parameters) throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Updating order with addresses.");
		}

		try {

			// Clear out the new address existed flags.
			if (getUser().getCustomMap() == null) {
				getUser().setCustomMap(new HashMap());
			}
			getUser().getCustomMap().put("usingBillingAddressBookID", 0);
			getUser().getCustomMap().put("usingBillingAddressBookUID", "");
			getUser().getCustomMap().put("newBillingAddressExisted", "0");
			getUser().getCustomMap().put("newDeliveryAddressExisted", "0");

			// Clear the payment profile ID.
			if (getUser().getOrder() != null) {
				// The payment profile is cleared here and set again only from a billing address
				// book entry that has a payment token.
				getUser().getOrder().setPaymentProfileID(null);
			}

			// load settings
			String allowAddressBook = getSettings().getValue("allowAddressBook");
			String maxCustomerAddressBook = getSettings().getValue(
					"maxCustomerAddressBook");
			// Falls back to a limit of 1 when the maxCustomerAddressBook setting is missing or not
			// an integer.
			int maxCustomerAddrBk = 1;

			// Verify max address books with a default.
			try {
				maxCustomerAddrBk = Integer.parseInt(maxCustomerAddressBook);
			} catch (Exception ex) {
				if (log.isErrorEnabled()) {
					log
							.error("Invalid maximum customer address book number, using a default of 1!");
				}
			}

			// load processor
			CustomerAddressProcessor customerAddressProcessor = (CustomerAddressProcessor) getBusinessObjectFactory()
					.createObject(CustomerAddressProcessor.class);

			boolean usingAddressBook = false;

			// get passed in form parameters for the address book id's
			// also verify they are valid id's
			String customerAddressIDstr = (String) parameters
					.get("customerAddressID");
			int customerAddressID = 0;
			String customerBillingAddressIDstr = (String) parameters
					.get("customerBillingAddressID");
			int customerBillingAddressID = 0;

			// If allowed, setup the address book id's
			if ("1".equals(allowAddressBook) && getUser() != null
					&& getUser().getCustomer() != null) {

				// Set the flag
				usingAddressBook = true;

				// Parse the addressID's
				try {
					// IDs that cannot be parsed stay 0, which below means "use the entered
					// fields".
					customerAddressID = Integer
							.parseInt(customerAddressIDstr);
				} catch (Exception ex) {
					if (log.isInfoEnabled()) {
						log.info("Invalid customerAddressID: "
								+ customerAddressIDstr);
					}
				}
				try {
					customerBillingAddressID = Integer
							.parseInt(customerBillingAddressIDstr);
				} catch (Exception ex) {
					if (log.isInfoEnabled()) {
						log.info("Invalid customerBillingAddressID: "
								+ customerBillingAddressIDstr);
					}
				}
			}

			if (parameters != null) {

				// Copy billing information.
				BeanUtils.copyProperties(getUser().getOrder(), parameters);

				if (usingAddressBook) {

					// Setup defaults for adding customer addresses and/or
					// address book address
					// default to false for local addresses
					boolean addBillingAddress = false;
					boolean addShippingAddress = false;

					// Copy shipping info if allowed.
					if (customerAddressID > 0) {
						CustomerAddress customerAddress = customerAddressProcessor
								.findCustomerAddress(getUser().getCustomer()
										.getCustomerAddressCollection(),
										customerAddressID);
						if (customerAddress == null) {
							throw new Exception("Address Book Error");
						}
						BeanUtils.copyProperties(getUser().getOrder()
								.firstDelivery(), customerAddress);
					} else {
						// Copy the info manually.
						BeanUtils.copyProperties(getUser().getOrder()
								.firstDelivery(), parameters);

						// If wanting to add to address book, mark as
						// addShipping true
						if (parameters.get("addToAddressBook") != null
								&& parameters.get("addToAddressBook")
										.toString().equals("1")
								&& StringUtils.isBlank((String) parameters
										.get("customerAddressID"))) {

							// get current address book count & see if max has
							// been reached
							int addressCount = 0;
							Collection addresses = getUser().getCustomer()
									.getCustomerAddressCollection();

							if (addresses != null && addresses.size() > 0) {
								addressCount = addresses.size();
							}

							// If we haven't reached the limits, then attempt to
							// add the address.
							if (addressCount < maxCustomerAddrBk) {
								addShippingAddress = true;
							}
						}
					}

					// Copy the billing address if allowed.
					if (customerBillingAddressID > 0) {
						CustomerAddress customerAddress = customerAddressProcessor
								.findCustomerAddress(getUser().getCustomer()
										.getCustomerAddressCollection(),
										customerBillingAddressID);
						if (customerAddress == null) {
							throw new Exception("Address Book Error");
						}

						// Set the address book id.
						getUser().getCustomMap().put(
								"usingBillingAddressBookID",
								customerAddress.getCustomerAddressID());

						BeanUtils.copyProperties(getUser().getOrder(),
								customerAddress);

						/*
						 * If we have a payment token, and we are using an
						 * address book address, use it.
						 */
						if (StringUtils
								.isNotBlank(customerAddress.getPaymentToken())) {
							getUser().getOrder().setPaymentProfileID(
									customerAddress.getPaymentToken());
						}

					} else {
						// Copy the info manually.
						BeanUtils.copyProperties(getUser().getOrder(),
								parameters);

						// If wanting to add to address book, mark as addBilling
						// true
						if (parameters.get("addToBillingAddressBook") != null
								&& parameters.get("addToBillingAddressBook")
										.toString().equals("1")
								&& StringUtils
										.isBlank(customerBillingAddressIDstr)) {

							// get current address book count & see if max has
							// been reached
							int addressCount = 0;
							Collection addresses = getUser().getCustomer()
									.getCustomerAddressCollection();
							if (addresses != null && addresses.size() > 0) {
								addressCount = addresses.size();
							}

							// If we haven't reached the limits, then attempt to
							// add the address.
							if (addressCount < maxCustomerAddrBk) {
								addBillingAddress = true;
							}
						}
					}

					// Save the address information to the address book if
					// allowed above.
					if (addShippingAddress && addBillingAddress) {
						// for adding both, we have to split out the keys
						// filter out the billing from delivery
						Map deliveryMap = customerAddressProcessor
								.describeDeliveryOrBillingForAddressBook(
										parameters, "delivery", false);
						Map billingMap = customerAddressProcessor
								.describeDeliveryOrBillingForAddressBook(
										parameters, "billing", false);

						Map deliveryAddressInfo = customerAddressProcessor
								.addAddressBookAddress(deliveryMap, false);
						// An "addressExisted" key in the reply means the entry was already stored,
						// so its values are copied onto the first delivery and the flag is set to
						// "1".
						if (deliveryAddressInfo != null
								&& deliveryAddressInfo
										.containsKey("addressExisted")) {
							// Copy the address information.
							BeanUtils.copyProperties(getUser().getOrder()
									.firstDelivery(), deliveryAddressInfo);

							// Set the flag for address existed.
							getUser().getCustomMap().put(
									"newDeliveryAddressExisted", "1");
						}

						// Need to set the isBilling flag so it saves correctly
						billingMap.put("isBilling", true);

						Map billingAddressInfo = customerAddressProcessor
								.addAddressBookAddress(billingMap, true);

						// Pull the PaymentProfileID if it exists in the
						// address info returned.
						if (billingAddressInfo != null) {
							// Set the flag and copy the address if it existed.
							if (billingAddressInfo
									.containsKey("addressExisted")) {
								// Set the flag for address existed.
								getUser().getCustomMap().put(
										"newBillingAddressExisted", "1");

								// Set the id for usage.
								getUser().getCustomMap().put(
										"usingBillingAddressBookID",
										billingAddressInfo
												.get("customerAddressID"));

								// Copy the address information.
								BeanUtils.copyProperties(getUser().getOrder(),
										billingAddressInfo);

								// Copy the payment profile ID if needed.
								if (StringUtils.isNotBlank((String) billingAddressInfo
										.get("paymentToken"))) {
									getUser().getOrder().setPaymentProfileID(
											(String) billingAddressInfo
													.get("paymentToken"));
								}
							} else {

								// Save the unique identifier.
								getUser().getCustomMap().put(
										"usingBillingAddressBookUID",
										(String) billingAddressInfo
												.get("identifier"));
							}

						}
					} else if (addShippingAddress) {
						Map deliveryMap = customerAddressProcessor
								.describeDeliveryOrBillingForAddressBook(
										parameters, "delivery", false);

						Map deliveryAddressInfo = customerAddressProcessor
								.addAddressBookAddress(deliveryMap, true);
						if (deliveryAddressInfo != null
								&& deliveryAddressInfo
										.containsKey("addressExisted")) {
							// Copy the address information.
							BeanUtils.copyProperties(getUser().getOrder()
									.firstDelivery(), deliveryAddressInfo);

							// Set the flag for address existed.
							getUser().getCustomMap().put(
									"newDeliveryAddressExisted", "1");
						}
					} else if (addBillingAddress) {
						Map billingMap = customerAddressProcessor
								.describeDeliveryOrBillingForAddressBook(
										parameters, "billing", false);
						billingMap.put("isBilling", true);

						Map billingAddressInfo = customerAddressProcessor
								.addAddressBookAddress(billingMap, true);

						if (billingAddressInfo != null) {
							// Set the flag and copy the address if it existed.
							if (billingAddressInfo
									.containsKey("addressExisted")) {
								// Set the flag for address existed.
								getUser().getCustomMap().put(
										"newBillingAddressExisted", "1");

								// Set the id for usage.
								getUser().getCustomMap().put(
										"usingBillingAddressBookID",
										billingAddressInfo
												.get("customerAddressID"));

								// Copy the address information.
								BeanUtils.copyProperties(getUser().getOrder(),
										billingAddressInfo);

								// Copy the payment profile ID if needed.
								if (StringUtils.isNotBlank((String) billingAddressInfo
										.get("paymentToken"))) {
									getUser().getOrder().setPaymentProfileID(
											(String) billingAddressInfo
													.get("paymentToken"));
								}
							} else {

								// Save the unique identifier.
								getUser().getCustomMap().put(
										"usingBillingAddressBookUID",
										(String) billingAddressInfo
												.get("identifier"));
							}

						}
					}
				} else {
					// Copy without consideration of address book or long term
					// addresses
					BeanUtils.copyProperties(getUser().getOrder()
							.firstDelivery(), parameters);
				}

				// This matches only a Boolean TRUE object. A String "true" leaves the billing
				// email unchanged. When it matches, the delivery email is copied into billing
				// email 1.
				if (parameters.get("useRecipientsEmail") != null
						&& parameters.get("useRecipientsEmail").equals(
								Boolean.TRUE)) {
					getUser().getOrder().setBillingEmail1(
							(String) parameters.get("deliveryEmail1"));
				}
			}

			if (getUser().getOrder() != null
					&& getUser().getOrder().getCompleted() == null) {
				getUser().getOrder().setStatus(addressAddedStatus);
				getUser().getOrder().firstDelivery().setStatus(
						pendingStatus);
			}

			// The customer DAO is created by the configured name "customerGatewayDAOImplementer".
			CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO) getDaoFactory()
					.createDAO("customerGatewayDAOImplementer");

			CustomerAddress firstAddress = null;
			String updateCustomer = (String) parameters.get("updateCustomer");

			boolean isDeliveryAddressNew = false;

			if (parameters != null && getUser().getCustomer() != null) {

				// Refresh from the database to get most recent.
				customerGatewayDAO.refreshCustomerFromDatabase(getUser());

				firstAddress = getUser().getCustomer().getFirstAddress();

				// The account is updated only when updateCustomer is the string "true". All
				// parameters are copied onto the customer.
				if (updateCustomer != null && updateCustomer.equals("true")) {

					if (log.isDebugEnabled()) {
						log
								.debug("Updating customer account, customerID: "
										+ getUser().getCustomer()
												.getCustomerID());
					}

					// Update the customer account with the user supplied
					// field values.
					BeanUtils.copyProperties(getUser().getCustomer(),
							parameters);

					/*
					 * Only the customer's first address is processed here,
					 * without the billing fields.
					 */
					if (!usingAddressBook) {
						parameters.remove("customerAddressID");
						parameters.remove("customerBillingAddressID");

						// Keys are removed through the iterator, because removing them from the
						// map during iteration would throw ConcurrentModificationException.
						Iterator i = parameters.keySet().iterator();
						while (i.hasNext()) {
							String key = (String) i.next();
							if (key.startsWith("billing")) {
								i.remove();
							}
						}

						// When there is no first address, a new one is built, linked to the
						// customer and added to its collection. The flag then selects an insert
						// instead of an update below.
						if (firstAddress == null) {
							if (log.isDebugEnabled()) {
								log
										.debug("Inserting customer delivery address.");
							}

							isDeliveryAddressNew = true;

							firstAddress = (CustomerAddress) getBusinessObjectFactory()
									.createObject(CustomerAddress.class);
							BeanUtils.copyProperties(firstAddress, parameters);

							firstAddress
									.setCustomer(getUser().getCustomer());

							if (getUser().getCustomer()
									.getCustomerAddressCollection() == null) {
								getUser()
										.getCustomer()
										.setCustomerAddressCollection(
												new java.util.LinkedHashSet());
							}
							getUser()
									.getCustomer()
									.getCustomerAddressCollection().add(
											firstAddress);
						} else {
							if (log.isDebugEnabled()) {
								log
										.debug("Updating customer delivery address.");
							}

							BeanUtils.copyProperties(firstAddress, parameters);
						}
					}
				}
			}

			OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) getDaoFactory()
					.createDAO(OrderGatewayDAO.class);

			// The order and delivery are saved before the customer, so a failure in the customer
			// write still leaves the addresses stored on the order.
			orderGatewayDAO.updateOrderAndDelivery(true, getUser().getOrder(),
					getUser().getOrder().firstDelivery());

			if (getUser().getCustomer() != null
					&& updateCustomer != null
					&& updateCustomer.equals("true")) {

				// Check to see if we are inserting or updating new address.
				if (isDeliveryAddressNew) {
					customerGatewayDAO.updateCustomerInsertAddress(getUser()
							.getCustomer(), firstAddress);
				} else {
					customerGatewayDAO.updateCustomerAndAddress(getUser()
							.getCustomer(), firstAddress);
				}
			}

			return null;
		} catch (Exception e) {
			if (getUser().getOrder() != null
					&& getUser().getOrder().getCompleted() == null) {
				getUser().getOrder().setStatus(corruptedStatus);
			}
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#processOrderComplete(java.util.Map)
	 */
	@Override
	public Map processOrderComplete(Map parameters) throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Processing order on completion.");
		}

		// gift certs are processed first
		if (log.isInfoEnabled()) {
			log.info("Processing purchased gift certificates.");
		}

		// attribute setting for gift cert amount
		String giftCertificateAmountAttributeCode = getSettings().getValue(
				"giftCertificateAmountAttributeCode");
		if (giftCertificateAmountAttributeCode == null
				|| giftCertificateAmountAttributeCode.length() == 0) {
			giftCertificateAmountAttributeCode = "GiftCertificateAmount";
		}

		// Gift certificates are created before inventory and discounts run. One attribute with the
		// gift certificate code triggers createGiftCertificates for that item.
		if (getUser().getOrder() != null
				&& getUser().getOrder().firstDelivery() != null
				&& getUser().getOrder().firstDelivery().getOrderItemCollection() != null) {

			Iterator i = getUser().getOrder().firstDelivery()
					.getOrderItemCollection().iterator();
			while (i.hasNext()) {

				OrderItem oi = (OrderItem) i.next();

				if (oi.getOrderItemAttributes() != null) {

					Iterator j = oi.getOrderItemAttributes().iterator();
					while (j.hasNext()) {

						// The attributes are cast to the OrderItemAttributeBean class, not to the
						// OrderItemAttribute type used elsewhere.
						OrderItemAttributeBean oia = (OrderItemAttributeBean) j
								.next();

						if (oia.getAttributeCode().equals(
								giftCertificateAmountAttributeCode)) {
							// this order item is a gift certificate
							createGiftCertificates(oi);
						}

					}
				}
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("Processing inventory and discounts.");
		}

		Map results = new HashMap();

		// check if inventory tracking is on
		String trackInventory = getSettings().getValue("trackInventory");
		// With inventory tracking, the inventory result becomes the result map. If it returns
		// null, the discount results below are not merged.
		if (trackInventory.equals("1")) {
			InventoryProcessor inventoryProcessor = (InventoryProcessor) getBusinessObjectFactory()
					.createObject(InventoryProcessor.class);
			results = inventoryProcessor.processOrderComplete(parameters);
		}

		// Process discounts.
		CartDiscountProcessor discountProcessor = (CartDiscountProcessor) getBusinessObjectFactory()
				.createObject(CartDiscountProcessor.class);
		Map discountResults = discountProcessor.processOrderComplete(parameters);

		if (discountResults != null && results != null) {
			results.putAll(discountResults);
		}

		// Totals are recomputed after discounts and before formatting, so the stored and displayed
		// figures include the discount changes.
		updateOrderTotals();

		getUser().getOrder().addFormatting(getUser().getLocale(),
				getSettings().getValue("currencyCode"));

		// submit to db
		OrderGatewayDAO gatewayDAO = (OrderGatewayDAO) getDaoFactory()
				.createDAO(OrderGatewayDAO.class);
		gatewayDAO.processOrderComplete(getUser().getOrder(), results);

		return results;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#markOrderComplete(java.util.Map)
	 */
	@Override
	public Map markOrderComplete(Map parameters) throws Exception {

		Map results = new HashMap();

		// Don't allow completed orders to be re-processed. Just return them
		// as they are now completed.
		if (getUser().getOrder().getCompleted() == null
				|| getUser().getOrder().getOrderNumber() == null) {

			if (log.isInfoEnabled()) {
				log
						.info("Setting the order number, timestamp, and the order status.");
			}

			// The completed time is set before the order number is fetched. If a later step
			// throws, the order already counts as completed, and so it is not marked Corrupt
			// elsewhere.
			getUser().getOrder().setCompleted(formatDateTime(new Date()));

			if (log.isDebugEnabled()) {
				log.debug("Marking order received.");
			}

			getUser().getOrder().setStatus(receivedStatus);

			// submit to db
			OrderGatewayDAO gatewayDAO = (OrderGatewayDAO) getDaoFactory()
					.createDAO(OrderGatewayDAO.class);

			// get a unique order number
			OrderNumber orderNumber = (OrderNumber) getBusinessObjectFactory()
					.createObject(OrderNumber.class);
			// Inserting an OrderNumber record supplies the next number, which is offset by
			// orderNumberFloor. For example, 42 with a floor of 10000 gives 10042. A floor that is
			// not an integer throws.
			gatewayDAO.insertOrderNumber(orderNumber, false);
			int orderNumberFloor = Integer.parseInt(getSettings().getValue(
					"orderNumberFloor"));
			getUser().getOrder().setOrderNumber(
					new Integer(orderNumber.getOrderNumber()
							+ orderNumberFloor));

			if (log.isInfoEnabled()) {
				log.info("Setting order number for new order: "
						+ getUser().getOrder().getOrderNumber());
			}

			// writes the order to the db
			gatewayDAO.markOrderComplete(getUser().getOrder(), results);

			// Fire the new order event.
			NewOrderEvent noe = (NewOrderEvent) getBusinessObjectFactory()
					.createObject(NewOrderEvent.class);
			noe.setCartProcessor(this);
			getEventBus().post(noe);
		}

		return results;
	}

	/**
	 * Creates one discount record per unit ordered, each worth the item total divided by the
	 * quantity. Nothing is created unless applyDiscounts is set and not "0". Each new record is
	 * added to the item's discounts.
	 */
	public void createGiftCertificates(OrderItem oi) throws Exception {

		String applyDiscounts = getSettings().getValue("applyDiscounts");
		if (applyDiscounts == null || applyDiscounts.equals("0")) {
			return;
		}

		// The item total includes the attribute add-ons. For example, 150.00 at quantity 3 gives
		// three certificates of 50.00 each.
		Double eachGiftCertTotal = utils().roundForMoney(
				oi.getTotal().doubleValue() / oi.getQuantity());

		// create a discount record for the gift certificate
		Map gcMap = new HashMap();
		gcMap.put("name", "Gift Certificate");
		gcMap.put("itemsAppliesType", "[giftCertificate]");
		gcMap.put("rewardType", "[amount]");
		gcMap.put("reward", eachGiftCertTotal.toString());
		gcMap.put("usersAppliesType", "[allUsers]");
		gcMap.put("maxTimesUsed", "0");
		gcMap.put("isTimesPerCustomer", new Boolean(false));
		gcMap.put("isActive", new Boolean(true));
		gcMap.put("orderItem", oi);

		// get the gift cert exp date
		gcMap.put("expirationDate", computeGiftCertificateExpDate());

		// Make as many gift certificates as were ordered.
		for (int i = 0; i < oi.getQuantity(); i++) {

			// create unique gift cert code
			gcMap.put("code", RandomStringUtils.random(8, 0, 0, true, true,
					null, new SecureRandom()).toUpperCase());
			gcMap.put("couponCode", gcMap.get("code"));

			// create the gift cert record
			if (log.isInfoEnabled()) {
				log.info("Creating gift certificate: " + gcMap);
			}

			DiscountProcessor processor = (DiscountProcessor) getBusinessObjectFactory()
					.createObject(DiscountProcessor.class);
			// The map is reused across iterations. Only code and couponCode change, so every
			// certificate shares the other fields.
			Map results = processor.addDiscount(gcMap);

			if (results.get("newRecord") != null) {
				if (oi.getDiscounts() == null) {
					oi.setDiscounts(new java.util.LinkedHashSet());
				}
				oi.getDiscounts().add(results.get("newRecord"));
			}
		}
	}

	/**
	 * Returns today plus giftCertificateExpireInDays days, formatted by formatDateTime, or "" when
	 * the setting is blank or "0". For example, 365 gives a date one year ahead.
	 */
	public String computeGiftCertificateExpDate() {

		// get the gift cert exp date
		String expDate = "";
		String expDays = getSettings().getValue("giftCertificateExpireInDays");
		if (expDays != null && !expDays.trim().equals("")
				&& !expDays.trim().equals("0")) {
			Calendar cal = Calendar.getInstance();
			int expires = Integer.parseInt(expDays);
			cal.add(Calendar.DATE, expires);
			expDate = formatDateTime(new Date(cal.getTimeInMillis()));
		}

		return expDate;
	}

	/**
	 * Hook called after discounts and shipping and before the DAO write in
	 * processAddItems(Collection). A non-null map is merged into the results.
	 */
	public Map postProcessAddItems(Collection newOrderItems) throws Exception {
		// Default is just to do nothing...
		return null;
	}

	/**
	 * Hook called at the end of both the add and edit flows. A non-null map is merged last.
	 */
	@Override
	public Map postProcessCartChanged() throws Exception {
		// Default is just to do nothing...
		return null;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.CartProcessor#sendOrderCompleteEmails(com.dalsara.commerce.businessobjects.order.Order, java.util.Map)
	 */
	@Override
	public Map sendOrderCompleteEmails(Order order, Map parameters)
			throws Exception {

		Map<String, Object> results = new HashMap<String, Object>();

		// get the email processor
		EmailProcessor emailProcessor = (EmailProcessor) getBusinessObjectFactory()
				.createObject(EmailProcessor.class);
		FormUtils formUtils = (FormUtils) getBusinessObjectFactory()
				.createUtilsObject("formUtilsImplementer");

		// need to format the order
		order.addFormatting(Locale.getDefault(), getSettings().getValue(
				"currencyCode"));

		String toEmails = null;
		String bccEmails = null;
		String ccEmails = null;
		boolean success = false;

		// send the order confirmation email
		if (formUtils.isValidEmail(order.getEmail1())
				&& (parameters == null
						|| parameters.get("sendCustomerEmail") == null || "true"
						.equals(parameters.get("sendCustomerEmail")))) {
			toEmails = order.getEmail1();
			ccEmails = getSettings().getValue("invoiceEmailCC");
			bccEmails = getSettings().getValue("invoiceEmailBCC");
			success = emailProcessor.sendOrderEmail(order, "orderConfirmation",
					toEmails, ccEmails, bccEmails, null);
			results.put("orderConfirmationEmailResult", success);
		}

		// send the internal email
		if (parameters == null
				|| parameters.get("sendNotificationEmail") == null
				|| "true".equals(parameters.get("sendNotificationEmail"))) {
			// The internal notification is sent only when notificationEmailTO is not blank.
			toEmails = getSettings().getValue("notificationEmailTO");
			if (StringUtils.isNotBlank(toEmails)) {
				ccEmails = getSettings().getValue("notificationEmailCC");
				bccEmails = getSettings().getValue("notificationEmailBCC");
				success = emailProcessor.sendOrderEmail(order,
						"orderNotification", toEmails, ccEmails, bccEmails,
						null);
				results.put("orderNotificationEmailResult", success);
			}
		}

		// send the gift certificate email(s)
		if (parameters == null
				|| parameters.get("sendGiftCertificateEmails") == null
				|| "true".equals(parameters.get("sendGiftCertificateEmails"))) {
			
			ccEmails = getSettings().getValue(
					"giftCertificateNotificationCC");
			bccEmails = getSettings().getValue(
					"giftCertificateNotificationBCC");

			// setup gift certificate attribute codes
			String giftCertificateAmountAttributeCode = getSettings().getValue(
					"giftCertificateAmountAttributeCode");
			if (giftCertificateAmountAttributeCode == null
					|| giftCertificateAmountAttributeCode.length() == 0) {
				giftCertificateAmountAttributeCode = "GiftCertificateAmount";
			}

			// loop through order
			for (OrderItem item : (Collection<OrderItem>)order.firstDelivery().getOrderItemCollection()) {

				// Each item starts from the first delivery's email. A non-empty
				// GiftCertificateEmail attribute value on that item replaces it.
				toEmails = order.firstDelivery().getEmail1();
				// Entries are looked up by attribute code and cast to OrderItemAttribute. Only
				// items that carry the gift certificate amount code get an email.
				Map attributeMap = utils().buildOrderItemAttributeMap(item);
				if (attributeMap != null
						&& attributeMap
								.get(giftCertificateAmountAttributeCode) != null) {
					// this is a gift certificate, send the email
					if (attributeMap != null
							&& attributeMap.get("GiftCertificateEmail") != null) {
						OrderItemAttribute oia = (OrderItemAttribute) attributeMap
								.get("GiftCertificateEmail");
						if (oia.getAttributeValue() != null
								&& oia.getAttributeValue().length() > 0) {
							toEmails = oia.getAttributeValue();
						}
					}
					if (toEmails != null && toEmails.length() > 0) {
						
						if (formUtils.isValidEmail(toEmails.trim())) {

							Map<String, Object> extraTemplateObjects = new HashMap<String, Object>();
							extraTemplateObjects.put("item", item);
							extraTemplateObjects.put("attributeMap",
									attributeMap);
							extraTemplateObjects.put(
									"giftCertificateAmountAttribute",
									attributeMap.get(
											giftCertificateAmountAttributeCode));

							success = emailProcessor.sendGiftCertificateEmail(order,
									"giftCertificate", toEmails, ccEmails,
									bccEmails, extraTemplateObjects);
							// Results are keyed by item code, so two items with the same code
							// leave only the last send result.
							results
									.put("giftCertificateEmailResultForItem-"
											+ item.getCode(), success);
						}
					}
				}
			}
		}

		return results;
	}

}
