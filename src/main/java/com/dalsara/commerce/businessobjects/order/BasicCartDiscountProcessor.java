package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.businessobjects.product.DiscountRange;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductAttribute;
import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.businessobjects.product.SKUDiscount;
import com.dalsara.commerce.daos.order.OrderDAO;
import com.dalsara.commerce.daos.order.OrderGatewayDAO;
import com.dalsara.commerce.daos.product.DiscountDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicCartDiscountProcessor extends BaseBusinessProcessor implements CartDiscountProcessor {
				static Log log = LogFactory.getLog(BasicCartDiscountProcessor.class);
				/**
				 * Once processAfterTaxes sets this flag, nothing in this class resets it. Every
				 * later processDiscounts call on the same instance then skips SKU, global and
				 * shipping discounts, and processRemoveDiscounts keeps non-gift-certificate
				 * discounts.
				 */
				boolean justProcessGiftCertificates = false;


				@Override
				public Map processAddItems(Collection newOrderItems) throws Exception {
								return processDiscounts(newOrderItems);
				}

				@Override
				public Map processCouponCode(Map parameters) throws Exception {
								return processDiscounts(null);
				}

				@Override
				public Map processOnCheckout(Map parameters) throws Exception {
								return processDiscounts(null);
				}

				/**
				 * Applies gift certificates after taxes have been charged for the order.
				 */
				@Override
				public Map processAfterTaxes(Map parameters) throws Exception {
								// This must be set before processDiscounts runs. It makes
								// processRemoveDiscounts strip only gift certificates, and skips
								// re-adding the product-based discounts.
								justProcessGiftCertificates = true;
								return processDiscounts(null);
				}

				@Override
				public Map processCustomerLogin(Map parameters) throws Exception {
								return processDiscounts(null);
				}

				@Override
				public Map processCustomerLogout(Map parameters) throws Exception {
								return processDiscounts(null);
				}

				/**
				 * Increments the times used on discounts used in the order.
				 */
				@Override
				public Map processOrderComplete(Map parameters) throws Exception {
								// This increments times used by 1 for each order discount and
								// draws down the balance of amount-based gift certificates.
								return processTimesUsed();
				}

				/**
				 * This rebuilds every discount on the order from scratch. newOrderItems is
				 * ignored, and the items are always re-read from the first delivery. The method
				 * always returns null.
				 */
				public Map processDiscounts(Collection newOrderItems) throws Exception {
								if (log.isDebugEnabled()) {
												log.debug("Processing discounts.");
								}
								// Apply the discounts if applyDiscounts = 1.
								String applyDiscounts = this.getSettings().getValue("applyDiscounts");
								// Discounts are only applied when the "applyDiscounts" setting is
								// exactly "1" and the order has a first delivery. Otherwise the
								// order is left untouched and nothing is saved.
								if ((this.getUser().getOrder() != null) && (this.getUser().getOrder().firstDelivery() != null) && (applyDiscounts != null) && (applyDiscounts.equals("1"))) {
												// If an order has been completed, then decrement times used count (as the code
												// about to execute increments it).
												if (this.getUser().getOrder().getCompleted() != null) {
																// For a completed order, usage counts and gift
																// certificate balances are first backed out with -1.
																// The increment further down then re-adds them for
																// the recalculated set of order discounts, so a
																// completed order is never counted twice.
																this.processTimesUsed(-1);
												}

												// Clear discount not applied reasons (e.g. so a coupon code
												// that could not be used, but was entered, can be tried again).
												this.clearDiscountNotAppliedReasons();

												// Clear out any existing discounts (e.g. the customer changed the quantities or entered
												// a new coupon code, or has removed coupon codes).
												this.processRemoveDiscounts();

												// Don't do any discounts that use products, if just processing the gift certificates.
												if (!justProcessGiftCertificates) {
																// Get order items back from user object to ensure they are all available.
																Collection orderItems = this.getUser().getOrder().firstDelivery().getOrderItemCollection();

																// Process the SKU discounts.
																this.processSkuDiscounts(orderItems);

																// Process the global discounts.
																this.processGlobalDiscounts();

																// Process the shipping discounts.
																this.processShippingDiscounts();
												}

												// Process the gift certificates.
												this.processGiftCertificates();

												// Save the order.
												OrderDAO orderDAO = (OrderDAO) this.getDaoFactory().createDAO("orderDAOImplementer");
												// The first save persists the recalculated discounts
												// and totals. processTimesUsed below then reads the
												// order discounts that were just rebuilt.
												orderDAO.setOrder(this.getUser().getOrder());
												orderDAO.updateOrder(true);

												// Now if an order has been completed, increment times used count (note the above
												// code decremented it, if the order had been completed).
												if (this.getUser().getOrder().getCompleted() != null) {
																// This undoes the earlier -1. The net change in
																// times used is zero for a discount that is still
																// applied, and -1 for one that was dropped.
																this.processTimesUsed();
												}

												// Save the order again.
												orderDAO = (OrderDAO) this.getDaoFactory().createDAO("orderDAOImplementer");
												// The order is saved again after processTimesUsed
												// has run.
												orderDAO.setOrder(this.getUser().getOrder());
												orderDAO.updateOrder(true);
								}
								return null;
				}

				@Override
				public Map processRemoveDiscounts() throws Exception {
								if (log.isDebugEnabled()) {
												log.debug("Removing all existing discounts for the order.");
								}
								// Go through each discount, add up the values to put back and remove the discounts.
								Collection orderDiscounts = this.getUser().getOrder().getOrderDiscounts();
								if (orderDiscounts == null) {
												return null;
								}
								double discountSubTotal = 0;
								double discountTotal = 0;
								OrderDiscount od = null;
								boolean removeIt = false;
								Iterator i = orderDiscounts.iterator();
								while (i.hasNext()) {
												od = (OrderDiscount) i.next();
												removeIt = false;
												// Gift certificates were taken off the total, so
												// they go back into the total. Other non-shipping
												// discounts were taken off the subtotal, so they go
												// back into the subtotal. Shipping discounts never
												// changed either figure, so they are dropped with
												// nothing to add back.
												if (od.getItemsAppliesType().equals("[giftCertificate]")) {
																discountTotal = discountTotal + od.getTotal();
																removeIt = true;
												} else if (od.getItemsAppliesType().equals("[shipping]") || justProcessGiftCertificates) {
																// Nothing to add back.
												} else {
																discountSubTotal = discountSubTotal + od.getTotal();
																removeIt = true;
												}
												// removeIt is reset for each discount, so only the
												// discounts whose amounts were added back above are
												// removed.
												if (removeIt) {
																// Remove it from the order item's discounts too.
																if ((od.getOrderItem() != null) && (od.getOrderItem().getOrderDiscounts() != null)) {
																				// The discount is detached from its order item too,
																				// so the item does not keep a reference to a
																				// discount that is no longer on the order.
																				od.getOrderItem().getOrderDiscounts().remove(od);
																}
																// The iterator's remove is used here. Removing from
																// the collection directly while iterating over it
																// would throw ConcurrentModificationException.
																i.remove();
												}
								}

								// Add the discount back into the total.
								if (log.isDebugEnabled()) {
												log.debug("Adding discounts back into cart totals.");
								}
								if (this.getUser().getOrder().getTotal() != null) {
												this.getUser().getOrder().setTotal(new Double(this.getUser().getOrder().getTotal().doubleValue() + discountTotal));
								}
								if (this.getUser().getOrder().firstDelivery().getTotal() != null) {
												this.getUser().getOrder().firstDelivery().setTotal(new Double(this.getUser().getOrder().firstDelivery().getTotal().doubleValue() + discountTotal));
								}

								// Add the discounts back into the subtotals.
								if (log.isDebugEnabled()) {
												log.debug("Adding discounts back into cart subtotals.");
								}
								// This assumes the order and delivery subtotals are non-null.
								// Unlike the totals above, they are not checked.
								this.getUser().getOrder().setSubtotal(new Double(this.getUser().getOrder().getSubtotal().doubleValue() + discountSubTotal));
								this.getUser().getOrder().firstDelivery().setSubtotal(new Double(this.getUser().getOrder().firstDelivery().getSubtotal().doubleValue() + discountSubTotal));
								// Now refresh the cart formatting.
								this.getUser().getOrder().firstDelivery().addFormatting(this.getUser().getLocale(), this	.getSettings().getValue("currencyCode"));
								this.getUser().getOrder().addFormatting(this.getUser().getLocale(), this.getSettings().getValue("currencyCode"));

								return null;
				}

				/**
				 * There are three passes. First, each applicable discount is gathered once
				 * together with all the items it covers. Second, each discount is calculated over
				 * the combined amount and quantity of those items. Third, the result is split back
				 * onto the individual items.
				 */
				public Map processSkuDiscounts(Collection orderItems) throws Exception {
								if (log.isDebugEnabled()) {
												log.debug("Processing SKU discounts.");
								}
								if ((orderItems == null) || (orderItems.isEmpty())) {
												return null;
								}
								Double previousOrderTotal = null;

								// More than one discount may apply to an order item, and a discount may apply to several
								// order items, so:
								// 1. Go through the order items and collect each applicable discount once, together with
								// the order items it applies to.
								// 2. Calculate each discount over the combined total and quantity of its order items.
								// 3. Split the discount over the order items it applies to.

								// Initialize the collection of this cart's discounts that have been applied to SKUs.
								Collection skuDiscountsToApply = new ArrayList();

								// Get the collection of matching SKU IDs in the cart.
								Collection productIDs = this.getProductIDs(orderItems);
								Collection attributeIDs = this.getAttributeIDs(orderItems);
								// Only order items whose product or attribute has a SKU can
								// receive SKU discounts. If nothing matches, the method returns
								// before any discount lookup.
								Collection matchingSkus = this.loadMatchingSkus(orderItems, productIDs, attributeIDs);
								if ((matchingSkus == null) || (matchingSkus.isEmpty())) {
												return null;
								}

								// Loop through the order items.
								Map discountInformation;
								OrderItem oi;
								Iterator it = orderItems.iterator();
								while (it.hasNext()) {
												oi = (OrderItem) it.next();

												// Get the SKU IDs that match this order item.
												Collection skuIDs = this.getSkuIDs(oi, matchingSkus);
												if ((skuIDs == null) || (skuIDs.isEmpty())) {
																continue;
												}

												// Get the collection of discounts corresponding to the SKUs IDs.
												Collection discounts = this.getDiscountsBySkuIDs(skuIDs);
												if ((discounts == null) || (discounts.isEmpty())) {
																continue;
												}

												// Loop through, checking each discount to make sure it's OK.
												Discount discount;
												Iterator id = discounts.iterator();
												while (id.hasNext()) {
																discount = (Discount) id.next();

																// Make sure the discount is OK.
																if (!this.isDiscountOk(discount, previousOrderTotal)) {
																				continue;
																}
																if (log.isDebugEnabled()) {
																				log.debug("Applicable discount: " + discount.getCode() + " order item: " + oi.getCode());
																}

																// Add the order item to the sku discount to be applied.
																this.addSkuDiscount(skuDiscountsToApply, discount, oi);
												}
								}

								// Now calculate the discounts and add them to the order.
								if (log.isDebugEnabled()) {
												log.debug("Calculating SKU discounts");
								}
								Discount ad;
								Iterator i = skuDiscountsToApply.iterator();
								while (i.hasNext()) {
												ad = (Discount) i.next(); // ad == applied discount = discount + orderItems.
												// Calculate the discount.
												discountInformation = this.calculateDiscount(ad, ad.getTotalAmount(), ad.getTotalQuantity());
												ad.setDiscountInformation(discountInformation);
								} // end loop through all discounts.

								// Loop through the order items using the discounts already calculated.
								if (log.isDebugEnabled()) {
												log.debug("Creating order discounts");
								}
								OrderDiscount od;
								OrderItem oi2;
								Iterator oii2;
								Iterator oii1 = orderItems.iterator();
								while (oii1.hasNext()) {
												oi = (OrderItem) oii1.next();
												if (log.isDebugEnabled()) {
																log.debug("Processing order item: " + oi.getCode() + " id: " + oi.getOrderItemID());
												}
												// This is the running amount already discounted from
												// this one line. It is used below to cap the sum of
												// all discounts on the line at the line's total.
												double totalToDiscount = 0; // The total already discounted from this order item.
												Iterator adi = skuDiscountsToApply.iterator();
												while (adi.hasNext()) {
																ad = (Discount) adi.next(); // ad == applied discount = discount + orderItems.
																if (log.isDebugEnabled()) {
																				log.debug("Processing discount: " + ad.getCode());
																}
																oii2 = ad.getOrderItems().iterator(); // The order items that have the discount applied.
																while (oii2.hasNext()) {
																				oi2 = (OrderItem) oii2.next();
																				if (log.isDebugEnabled()) {
																								log.debug("Looping through order item: " + oi2.getCode());
																				}
																				// Each discount is matched to this order item by
																				// equals().
																				if (!oi2.equals(oi)) {
																								continue;
																				}
																				if (log.isDebugEnabled()) {
																								log.debug("Adding order discount for discount: " + ad.getCode() + " and order item: " + oi.getCode());
																				}

																				// Calculate the discount.
																				discountInformation = ad.getDiscountInformation();
																				Double discountTotal = (Double) discountInformation.get("discountTotal");
																				Double floor = (Double) discountInformation.get("floor");
																				Double ceiling = (Double) discountInformation.get("ceiling");
																				Double reward = (Double) discountInformation.get("reward");
																				String rewardType = (String) discountInformation.get("rewardType");
																				// A discount whose calculation returned an empty
																				// map, because its total to discount was zero, has
																				// no discountTotal and creates no order discount.
																				// The get() calls above would already fail if the
																				// map itself were null.
																				if ((discountInformation == null) || (discountTotal == null)) {
																								continue;
																				}
																				if (log.isDebugEnabled()) {
																								log.debug("Adding discount: " + ad.getCode());
																				}
																				// Create an order discount for the order and order item.
																				od = (OrderDiscount) this.getBusinessObjectFactory().createObject(OrderDiscount.class);
																				// Code, name, IDs and other bean properties are
																				// copied from the applied discount. Total, range
																				// figures and the order item are then overwritten
																				// for this line.
																				BeanUtils.copyProperties(od, ad);

																				// Discount the line total split over all qualifying items for that discount.
																				// Because the full discount is already calculated at the actual quantity and totalAmount,
																				// this is done instead of calculating the discount again on this line total.
																				if (rewardType.equals("[percentage]")) {
																								// Apply the percentage directly to this order item's total.
																								discountTotal = new Double((reward.doubleValue() * oi.getTotal().doubleValue()) / 100);
																								discountTotal = utils().roundForMoney(discountTotal);
																				} else {
																								// Find the amount off per item, dividing the whole amount off by the quantity
																								// involved in the discount.
																								Double discountPerItem = new Double(discountTotal.doubleValue() / ad.getTotalQuantity().intValue());
																								// Now find out how much this order item is discounted, by multiplying the
																								// discount per item by its quantity.
																								discountTotal = new Double(discountPerItem.doubleValue() * oi.getQuantity());
																								// If the discount is a weird amount (e.g. three items with a $2.00 reward)
																								// then just round the amount, for display sake.
																								discountTotal = utils().roundForMoney(discountTotal);
																				}
																				// Do a verification that the discount for this line is not greater than the line total.
																				if ((totalToDiscount + discountTotal) > oi.getTotal()) {
																								// This caps the line. For example, on a 10.00 line
																								// already discounted by 7.00, a further 5.00 becomes
																								// 3.00, so the line never goes below zero.
																								discountTotal = new Double(oi.getTotal().doubleValue() - totalToDiscount);
																				}
																				// Keep track of how much has been discounted from this item.
																				totalToDiscount = totalToDiscount + discountTotal;

																				// Set the properties on the order discount.
																				od.setTotal(discountTotal);
																				od.setFloor(floor);
																				od.setCeiling(ceiling);
																				od.setReward(reward);
																				od.setRewardType(rewardType);
																				od.setOrder(this.getUser().getOrder());
																				od.setOrderItem(oi);

																				// Use the discount name for the order.
																				od.setName(od.getName());

																				// Add the discount to the order's and order item's discount collections.
																				if (this.getUser().getOrder().getOrderDiscounts() == null) {
																								// A LinkedHashSet keeps the order in which discounts
																								// were added.
																								this.getUser().getOrder().setOrderDiscounts(new LinkedHashSet());
																				}
																				this.getUser().getOrder().getOrderDiscounts().add(od);
																				if (oi.getOrderDiscounts() == null) {
																								oi.setOrderDiscounts(new LinkedHashSet());
																				}
																				oi.getOrderDiscounts().add(od);

																				// Now adjust the order and delivery subtotals.
																				this.updateOrderAndDeliveryTotals(discountTotal);
																} // End looping through order items for the discount.
												} // End looping through skuDiscountsToApply.
								} // End looping through order items for the discounts.
								return null;
				}

				public Map processGlobalDiscounts() throws Exception {
								if (log.isDebugEnabled()) {
												log.debug("Processing global discounts");
								}
								// Make sure there are products in the cart (otherwise, just bail out, nothing to do).
								if ((this.getUser().getOrder().getSubtotal() == null) || (this.getUser().getOrder().getQuantity() == null)) {
												return null;
								}
								Double previousOrderTotal = null;

								// Loop through the discounts, checking each one to make sure it's OK.
								Discount discount;
								Collection discounts = this.getGlobalDiscounts();
								Iterator j = discounts.iterator();
								while (j.hasNext()) {
												discount = (Discount) j.next();

												// Make sure the discount is OK.
												if (log.isDebugEnabled()) {
																log.debug("Checking if disc applies: " + discount.getCode() + "; " + previousOrderTotal);
												}
												if (!this.isDiscountOk(discount, previousOrderTotal)) {
																continue;
												}

												// Calculate the discount.
												if (log.isDebugEnabled()) {
																log.debug("Calculating discount total: " + discount.getCode() + "; " + this.getUser().getOrder().getSubtotal() + "; " + this.getUser().getOrder().getQuantity());
												}
												// Global discounts are calculated against the whole
												// order subtotal and quantity. By this point the
												// subtotal has already been reduced by any SKU
												// discounts, so global discounts stack on the
												// discounted amount.
												Map discountInformation = this.calculateDiscount(discount, this.getUser().getOrder().getSubtotal(), this.getUser().getOrder().getQuantity());
												Double discountTotal = (Double) discountInformation.get("discountTotal");
												Double floor = (Double) discountInformation.get("floor");
												Double ceiling = (Double) discountInformation.get("ceiling");
												Double reward = (Double) discountInformation.get("reward");
												String rewardType = (String) discountInformation.get("rewardType");
												if (discountTotal == null) {
																continue;
												}
												if (log.isDebugEnabled()) {
																log.debug("Adding discount: " + discount.getCode());
												}

												// Set the properties on the order discount.
												OrderDiscount od = (OrderDiscount) this.getBusinessObjectFactory().createObject(OrderDiscount.class);
												BeanUtils.copyProperties(od, discount);
												od.setTotal(discountTotal);
												od.setFloor(floor);
												od.setCeiling(ceiling);
												od.setReward(reward);
												od.setRewardType(rewardType);
												od.setOrder(this.getUser().getOrder());
												// The item references are cleared so the discount is
												// tied to the order as a whole.
												od.setOrderItemID(null);
												od.setOrderItem(null);

												// Add the discount to the order's discount collection.
												if (this.getUser().getOrder().getOrderDiscounts() == null) {
																this.getUser().getOrder().setOrderDiscounts(new LinkedHashSet());
												}
												this.getUser().getOrder().getOrderDiscounts().add(od);

												// Now adjust the order and delivery totals.
												this.updateOrderAndDeliveryTotals(discountTotal);
								}
								return null;
				}

				public Map processShippingDiscounts() throws Exception {
								if (log.isDebugEnabled()) {
												log.debug("Processing shipping discounts.");
								}
								// Make sure there are products in the cart (otherwise, just bail out, nothing to do).
								if ((this.getUser().getOrder().getSubtotal() == null) || (this.getUser().getOrder().getQuantity() == null)) {
												return null;
								}
								Double previousOrderTotal = null;

								// Loop through the discounts, checking each one to make sure it's OK.
								Discount discount;
								Collection discounts = this.loadShippingDiscounts();
								Iterator j = discounts.iterator();
								while (j.hasNext()) {
												discount = (Discount) j.next();

												// The same shipping discount is added only once per
												// order, matched by code.
												if (this.hasDiscountBeenAddedToOrder(this.getUser().getOrder(), discount)) {
																if (log.isInfoEnabled()) {
																				log.info("Shipping disc has already been added: " + discount.getCode());
																}
																continue;
												}

												// Make sure the discount is OK.
												if (log.isInfoEnabled()) {
																log.info("Checking if shipping disc applies: " + discount.getCode() + "; " + previousOrderTotal);
												}
												if (!this.isDiscountOk(discount, previousOrderTotal)) {
																continue;
												}

												// The total possible to discount for shipping is 0 here; the shipping options
												// themselves are discounted separately.
												Double totalToDiscount = new Double(0);
												if (log.isDebugEnabled()) {
																log.debug("Total possible to discount: " + totalToDiscount);
												}

												// Calculate the discount.
												if (log.isDebugEnabled()) {
																log.debug("Calculating discount total: " + discount.getCode() + "; " + totalToDiscount + "; " + this.getUser().getOrder().getQuantity());
												}
												Map discountInformation = this.calculateDiscount(discount, totalToDiscount, this.getUser().getOrder().getQuantity());
												Double discountTotal = (Double) discountInformation.get("discountTotal");
												Double floor = (Double) discountInformation.get("floor");
												Double ceiling = (Double) discountInformation.get("ceiling");
												Double reward = (Double) discountInformation.get("reward");
												String rewardType = (String) discountInformation.get("rewardType");
												if (discountTotal == null) {
																continue;
												}
												if (log.isDebugEnabled()) {
																log.debug("Adding discount: " + discount.getCode());
												}

												// Set the properties on the order discount.
												OrderDiscount od = (OrderDiscount) this.getBusinessObjectFactory().createObject(OrderDiscount.class);
												BeanUtils.copyProperties(od, discount);
												od.setTotal(discountTotal);
												od.setFloor(floor);
												od.setCeiling(ceiling);
												od.setReward(reward);
												od.setRewardType(rewardType);
												od.setOrder(this.getUser().getOrder());

												// Add the discount to the order's discount collection.
												if (this.getUser().getOrder().getOrderDiscounts() == null) {
																this.getUser().getOrder().setOrderDiscounts(new LinkedHashSet());
												}
												// Shipping discounts are added without touching the
												// subtotals, which is why processRemoveDiscounts has
												// nothing to add back for them.
												this.getUser().getOrder().getOrderDiscounts().add(od);
								}
								return null;
				}

				/**
				 * Matching is by code only. This calls getCode() on each order discount, so every
				 * order discount must have a non-null code.
				 */
				protected boolean hasDiscountBeenAddedToOrder(Order order, Discount discount) {
								boolean ret = false;
								if ((order != null) && (order.getOrderDiscounts() != null)) {
												OrderDiscount od;
												Iterator iterator = order.getOrderDiscounts().iterator();
												while (iterator.hasNext()) {
																od = (OrderDiscount) iterator.next();
																if (od.getCode().equals(discount.getCode())) {
																				ret = true;
																				break;
																}
												}
								}
								return ret;
				}

				@Override
				public Collection processShippingDiscountsOnShippingOptions(Collection shippingOptions) throws Exception {
								if ((shippingOptions == null) || (shippingOptions.isEmpty()) || (this.getUser().getOrder() == null)) {
												return null;
								}
								if (log.isInfoEnabled()) {
												log.info("Applying shipping discounts to shipping options.");
								}
								Map option;
								Map results;
								Discount discount;
								Double optionPrice;
								Double previousOrderTotal = null;
								Double totalToDiscount;
								Double discountTotal;
								String optionCode;
								String optionName;
								Iterator j;
								Iterator i;
								Collection optionDiscounts;

								// Loop through the discounts, checking each one to make sure it's OK.
								Collection discounts = this.loadShippingDiscounts();

								String currencyCode = this.getSettings().getValue("currencyCode");
								Double savedShipping = this.getUser().getOrder().getShipping();
								String savedShippingMethod = this.getUser().getOrder().getShippingMethod();
								try {
												i = shippingOptions.iterator();
												while (i.hasNext()) {
																option = (Map) i.next();
																optionPrice = (Double) option.get("priceDouble");
																optionCode = (String) option.get("code");
																optionName = (String) option.get("name");
																optionDiscounts = (Collection) option.get("discounts");
																this.getUser().getOrder().setShipping(optionPrice);
																// The method is set on the order so that
																// isShippingMethodOk checks each discount against
																// this option rather than the method actually
																// chosen.
																this.getUser().getOrder().setShippingMethod(optionCode);
																// If storeShippingMethodNameWithOrder = 1, then use the option's name
																// as the shipping method instead of its code.
																if ((optionName != null) && (this.getSettings().getValue("storeShippingMethodNameWithOrder") != null)
																					&& (this.getSettings().getValue("storeShippingMethodNameWithOrder").equals("1"))) {
																				this.getUser().getOrder().setShippingMethod(optionName);
																}
																if (log.isDebugEnabled()) {
																				log.debug("Applying shipping discounts to option: " + optionName);
																}

																// Loop through discounts and calculate the shipping discount.
																j = discounts.iterator();
																while (j.hasNext()) {
																				discount = (Discount) j.next();

																				// Make sure the discount is OK.
																				if (log.isDebugEnabled()) {
																								log.debug("Checking if disc applies: " + discount.getCode() + "; " + previousOrderTotal);
																				}
																				if (!this.isDiscountOk(discount, previousOrderTotal)) {
																								continue;
																				}

																				// The total possible to discount for shipping is the shipping total.
																				totalToDiscount = this.getUser().getOrder().getShipping();
																				if (log.isDebugEnabled()) {
																								log.debug("Total possible to discount: " + totalToDiscount);
																				}

																				// Calculate the discount.
																				if (log.isDebugEnabled()) {
																								log.debug("Calculating discount total: " + discount.getCode() + "; " + totalToDiscount + "; " + this.getUser().getOrder().getQuantity());
																				}
																				results = this.calculateDiscount(discount, totalToDiscount, this.getUser().getOrder().getQuantity());
																				discountTotal = (Double) results.get("discountTotal");
																				// Discounts worth nothing are not listed on the
																				// option.
																				if ((discountTotal == null) || (discountTotal.equals(0.00))) {
																								continue;
																				}

																				// Update the calculated shipping price and formatted price for the shipping option.
																				optionPrice = new Double(optionPrice.doubleValue() - discountTotal.doubleValue());
																				option.put("priceDouble", optionPrice);
																				option.put("price", this.formatPrice(optionPrice, currencyCode, this.getUser().getLocale()));

																				// Add the discount that applies to the option.
																				if (optionDiscounts == null) {
																								optionDiscounts = new ArrayList();
																				}
																				// The discount is stored as a map of bean
																				// properties, as produced by BeanUtils.describe.
																				optionDiscounts.add(BeanUtils.describe(discount));
																				option.put("discounts", optionDiscounts);
																}
												}
								} finally {
												this.getUser().getOrder().setShipping(savedShipping);
												this.getUser().getOrder().setShippingMethod(savedShippingMethod);
								}
								return shippingOptions;
				}

				/**
				 * Gift certificates run last, against the order total if it is set, otherwise the
				 * subtotal. They reduce the totals, not the subtotals.
				 */
				public Map processGiftCertificates() throws Exception {
								if (log.isDebugEnabled()) {
												log.debug("Processing gift certificates. (The reward must be [amount] not %.)");
								}
								// Make sure there are products in the cart (otherwise, just bail out, nothing to do).
								if ((this.getUser().getOrder().getSubtotal() == null) || (this.getUser().getOrder().getQuantity() == null)) {
												return null;
								}
								Double previousOrderTotal = null;

								// Loop through the discounts.
								Collection discounts = this.loadGiftCertificates();
								Discount discount;
								Iterator j = discounts.iterator();
								while (j.hasNext()) {
												discount = (Discount) j.next();

												// Make sure the discount is OK.
												if (log.isDebugEnabled()) {
																log.debug("Checking if disc applies: " + discount.getCode() + "; " + previousOrderTotal);
												}
												if (!this.isDiscountOk(discount, previousOrderTotal)) {
																continue;
												}

												// Skip gift certificates with no balance left.
												if ((discount.getReward() != null) && (discount.getReward() <= 0)) {
																if (log.isInfoEnabled()) {
																				log.info("Gift certificate " + discount.getCouponCode() + " cannot be used because its balance is 0 or less");
																}
																continue;
												}

												// Use the order's total if it is defined, otherwise the subtotal.
												Double totalToDiscount = this.getUser().getOrder().getSubtotal();
												if (this.getUser().getOrder().getTotal() != null) {
																if (log.isDebugEnabled()) {
																				log.debug("Order total defined.");
																}
																totalToDiscount = this.getUser().getOrder().getTotal();
												}
												if (log.isDebugEnabled()) {
																log.debug("Total possible to discount: " + totalToDiscount);
												}

												// Calculate the discount.
												if (log.isDebugEnabled()) {
																log.debug("Calculating discount total: " + discount.getCode() + "; " + totalToDiscount + "; " + this.getUser().getOrder().getQuantity());
												}
												Map discountInformation = this.calculateDiscount(discount, totalToDiscount, this.getUser().getOrder().getQuantity());
												Double discountTotal = (Double) discountInformation.get("discountTotal");
												Double floor = (Double) discountInformation.get("floor");
												Double ceiling = (Double) discountInformation.get("ceiling");
												Double reward = (Double) discountInformation.get("reward");
												String rewardType = (String) discountInformation.get("rewardType");
												if (discountTotal == null) {
																continue;
												}
												if (log.isDebugEnabled()) {
																log.debug("Adding discount: " + discount.getCode());
												}

												// Set the properties on the order discount.
												OrderDiscount od = (OrderDiscount) this.getBusinessObjectFactory().createObject(OrderDiscount.class);
												BeanUtils.copyProperties(od, discount);
												od.setTotal(discountTotal);
												od.setFloor(floor);
												od.setCeiling(ceiling);
												od.setReward(reward);
												od.setRewardType(rewardType);
												od.setOrder(this.getUser().getOrder());
												od.setOrderItemID(null);
												od.setOrderItem(null);

												// Add the discount to the order's discount collection.
												if (this.getUser().getOrder().getOrderDiscounts() == null) {
																this.getUser().getOrder().setOrderDiscounts(new LinkedHashSet());
												}
												this.getUser().getOrder().getOrderDiscounts().add(od);

												// Now adjust the order and delivery totals.
												this.updateGiftCertOrderAndDeliveryTotals(discountTotal);
								}
								return null;
				}

				public Map processTimesUsed() throws Exception {
								return this.processTimesUsed(1);
				}

				/**
				 * A value of 1 records usage and -1 reverses it. Each order discount with a
				 * discount ID is reloaded and saved separately.
				 */
				public Map processTimesUsed(int addOrSubtract) throws Exception {
								if (log.isDebugEnabled()) {
												log.debug("Updating the times used field for discounts.");
								}
								Collection orderDiscounts = this.getUser().getOrder().getOrderDiscounts();
								if (orderDiscounts == null) {
												return null;
								}
								DiscountDAO dao = (DiscountDAO) this.getDaoFactory().createDAO("discountDAOImplementer");
								OrderDiscount od;
								Discount d;
								double amount;
								Iterator i = orderDiscounts.iterator();
								while (i.hasNext()) {
												od = (OrderDiscount) i.next();
												if (od.getDiscountID() != null) {
																d = (Discount) this.getBusinessObjectFactory().createObject(Discount.class);
																d.setDiscountID(od.getDiscountID());
																dao.setDiscount(d);
																dao.loadDiscountFromID();
																if (dao.getDiscount() != null) {
																				// If the discount is a gift certificate with a reward type = [amount],
																				// then subtract the amount from the reward of that certificate.
																				if ((dao.getDiscount().getItemsAppliesType() != null) && (dao.getDiscount().getItemsAppliesType().equals("[giftCertificate]")) && (dao.getDiscount().getRewardType() != null)
																									&& (dao.getDiscount().getRewardType().equals("[amount]")) && (dao.getDiscount().getReward() != null)) {
																								// For an amount-based gift certificate, the balance
																								// goes down by the amount used, or back up when
																								// addOrSubtract is -1. For example, a 50.00 balance
																								// with 20.00 used becomes 30.00.
																								amount = (addOrSubtract * od.getTotal());
																								dao.getDiscount().setReward(new Double(dao.getDiscount().getReward().doubleValue() - amount));
																				}
																				// Update times used.
																				if (dao.getDiscount().getTimesUsed() == null) {
																								// A null times used is treated as 0 before the
																								// increment.
																								dao.getDiscount().setTimesUsed(new Integer(0));
																				}
																				dao.getDiscount().setTimesUsed(new Integer(dao.getDiscount().getTimesUsed().intValue() + addOrSubtract));
																				dao.updateDiscount();
																}
												}
								}
								return null;
				}

				/**
				 * Gets the sku ID's in an order item.
				 */
				public Collection getSkuIDs(OrderItem oi, Collection matchingSkus) {
								// Each entry in matchingSkus is a map holding the order item and
								// its SKU ID as a string. The ID is converted to an Integer here,
								// and a non-numeric value throws NumberFormatException.
								Collection skuIDs = new ArrayList();
								Iterator j = matchingSkus.iterator();
								Map sku;
								while (j.hasNext()) {
												sku = (Map) j.next();
												if (oi.equals((OrderItem) sku.get("orderItem"))) {
																skuIDs.add(new Integer((String) sku.get("skuID")));
												}
								}
								return skuIDs;
				}

				public Collection getDiscountsBySkuIDs(Collection skuIDs) throws Exception {
								OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) this.getDaoFactory().createDAO(OrderGatewayDAO.class);
								return orderGatewayDAO.getDiscountsBySkuIDs(skuIDs);
				}

				public Collection getGlobalDiscounts() throws Exception {
								OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) this.getDaoFactory().createDAO(OrderGatewayDAO.class);
								return orderGatewayDAO.getGlobalDiscounts(this.getUser().getEnteredCouponCodes());
				}

				public Collection loadShippingDiscounts() throws Exception {
								OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) this.getDaoFactory().createDAO(OrderGatewayDAO.class);
								return orderGatewayDAO.loadShippingDiscounts(this.getUser().getEnteredCouponCodes());
				}

				public Collection loadGiftCertificates() throws Exception {
								OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) this.getDaoFactory().createDAO(OrderGatewayDAO.class);
								return orderGatewayDAO.loadGiftCertificates(this.getUser().getEnteredCouponCodes());
				}

				@Override
				public boolean isDiscountOk(Discount discount, Double previousOrderTotal) throws Exception {
								// Make sure the discount is active.
								if (!discount.getIsActive()) {
												return false;
								}

								// See if the time has come for this discount or if the expiration date is past.
								if (!this.isStartedAndNotExpired(discount)) {
												return false;
								}

								// See if the coupon code needs to be entered in order for this discount to apply.
								if (!this.isCouponOk(discount)) {
												return false;
								}

								// See if the user is qualified for the discount.
								if (!this.isUserQualified(discount, previousOrderTotal)) {
												return false;
								}

								// See if the right type of items are in the cart.
								if (!this.isCartItemsOk(discount)) {
												return false;
								}

								// See if the correct shipping method is selected.
								if (!this.isShippingMethodOk(discount)) {
												return false;
								}

								// See if the discount has not been used too many times.
								if (!this.isTimesUsedOk(discount)) {
												return false;
								}

								return true;
				}

				/**
				 * Checks whether the discount would apply if the given product were in the cart.
				 */
				@Override
				public boolean isDiscountOkIfItemInCart(Discount discount, Double previousOrderTotal, String productCode) throws Exception {
								// Make sure the discount is active.
								if (!discount.getIsActive()) {
												return false;
								}

								// See if the time has come for this discount or if the expiration date is past.
								if (!this.isStartedAndNotExpired(discount)) {
												return false;
								}

								// See if the coupon code needs to be entered in order for this discount to apply.
								if (!this.isCouponOk(discount)) {
												return false;
								}

								// See if the user is qualified for the discount.
								if (!this.isUserQualified(discount, previousOrderTotal)) {
												return false;
								}

								// See if the right type of item is in the cart.
								if (!this.isItemWouldAllowDiscount(discount, productCode)) {
												return false;
								}

								// See if the discount has not been used too many times.
								if (!this.isTimesUsedOk(discount)) {
												return false;
								}

								return true;
				}

				public boolean isStartedAndNotExpired(Discount discount) throws Exception {
								// See if the time has come for this discount or if the expiration date is past.
								Date now = new Date();
								if ((this.getUser().getOrder() != null) && (this.getUser().getOrder().getCompleted() != null)) {
												// For a completed order, the dates are checked
												// against its completion time, so recalculating
												// later does not reject a discount that has expired
												// since then.
												now = this.parseDateTime(this.getUser().getOrder().getCompleted());
								}
								Date start;
								boolean isStartOk = false;
								if ((discount.getStartDate() != null) && (!discount.getStartDate().equals(""))) {
												start = this.parseDateTime(discount.getStartDate());
												// Both bounds are exclusive. A discount that starts
												// exactly now is not yet started, and one that
												// expires exactly now has already expired.
												if (start.before(now)) {
																isStartOk = true;
												}
								} else {
												isStartOk = true;
								}
								if (!isStartOk) {
												if (log.isDebugEnabled()) {
																log.debug("Discount not ok - not yet the start date.");
												}
												this.addDiscountNotAppliedReason(discount, "notYetStartDate");
												return false;
								}
								Date expire;
								boolean isExpirationOk = false;
								if ((discount.getExpirationDate() != null) && (!discount.getExpirationDate().equals(""))) {
												expire = this.parseDateTime(discount.getExpirationDate());
												if (expire.after(now)) {
																isExpirationOk = true;
												}
								} else {
												isExpirationOk = true;
								}
								if (!isExpirationOk) {
												if (log.isDebugEnabled()) {
																log.debug("Discount not ok - after the expiration date.");
												}
												this.addDiscountNotAppliedReason(discount, "afterExpirationDate");
												return false;
								}

								return true;
				}

				public boolean isTimesUsedOk(Discount discount) throws Exception {
								// A max times used of 0 or null means no limit.
								if (discount.getIsTimesPerCustomer() == false) {
												// See if the discount has not been used too many times (regardless of customers).
												if ((discount.getMaxTimesUsed() != null) && (discount.getTimesUsed() != null) && (discount.getMaxTimesUsed().intValue() != 0)
																	&& (discount.getMaxTimesUsed().intValue() <= discount.getTimesUsed().intValue())) {
																if (log.isDebugEnabled()) {
																				log.debug("Discount not ok - used too many times.");
																}
																this.addDiscountNotAppliedReason(discount, "usedTooManyTimes");
																return false;
												}
								} else {
												// See if the discount has been used too many times by the customer.
												if (this.getUser().getCustomer() == null) {
																if (log.isDebugEnabled()) {
																				log.debug("Discount not ok - times used is by customer but customer not logged in.");
																}
																this.addDiscountNotAppliedReason(discount, "timesUsedIsByCustomerButCustomerNotLoggedIn");
																return false;
												} else {
																Integer timesUsed;
																timesUsed = this.getTimesUsedByCustomer(discount);
																if ((discount.getMaxTimesUsed() != null) && (timesUsed != null) && (discount.getMaxTimesUsed().intValue() != 0)
																					&& (discount.getMaxTimesUsed().intValue() <= timesUsed.intValue())) {
																				if (log.isDebugEnabled()) {
																								log.debug("Discount not ok - used too many times by cust.");
																				}
																				this.addDiscountNotAppliedReason(discount, "usedTooManyTimesByCustomer");
																				return false;
																}
												}
								}
								return true;
				}

				public boolean isCouponOk(Discount discount) throws Exception {
								// Make sure the coupon code is there if it's a gift certificate.
								if ((discount.getItemsAppliesType() != null) && (discount.getItemsAppliesType().equals("[giftCertificate]"))
													&& ((discount.getCouponCode() == null) || (discount.getCouponCode().length() == 0))) {
												if (log.isDebugEnabled()) {
																log.debug("Discount not ok - it's a gift cert but has no coupon code.");
												}
												this.addDiscountNotAppliedReason(discount, "giftCertificateButNoCouponCode");
												return false;
								}
								// See if the coupon code needs to be entered in order for this discount to apply.
								if ((discount.getCouponCode() != null) && (discount.getCouponCode().length() > 0)) {
												if (this.getUser().getEnteredCouponCodes() == null) {
																if (log.isDebugEnabled()) {
																				log.debug("Discount not ok - no coupon codes entered.");
																}
																this.addDiscountNotAppliedReason(discount, "isCouponButNoCouponCodesEntered");
																return false;
												} else {
																String couponCode;
																boolean isCouponOk = false;
																Iterator i = this.getUser().getEnteredCouponCodes().iterator();
																while (i.hasNext()) {
																				couponCode = (String) i.next();
																				// Coupon codes are compared without regard to case.
																				if (couponCode.equalsIgnoreCase(discount.getCouponCode())) {
																								isCouponOk = true;
																								if (log.isDebugEnabled()) {
																												log.debug("Discount  ok - coupon code found: " + couponCode);
																								}
																								break;
																				}
																}
																if (!isCouponOk) {
																				if (log.isDebugEnabled()) {
																								log.debug("Discount not ok - coupon code not entered.");
																				}
																				this.addDiscountNotAppliedReason(discount, "couponCodeNotEntered");
																				return false;
																}
												}
								}
								return true;
				}

				public boolean isUserQualified(Discount discount, Double previousOrderTotal) throws Exception {
								// Check userName, status and orders.
								// if userNames:
								// 1. user must be logged in.
								// 2. user name must match a value in usersAppliesValue.
								// if customerStatuses:
								// 1. user must be logged in.
								// 2. user's status must match a value in usersAppliesValue.
								// if previousOrderTotal:
								// 1. user must be logged in.
								// 2. previous orders must equal at least the amount in usersAppliesValue.
								if ((discount.getUsersAppliesType() != null) && (discount.getUsersAppliesType().equals("[allUsers]"))) {
												// "[allUsers]" returns at once. Any type not listed
												// here also passes, including null.
												if (log.isDebugEnabled()) {
																log.debug("Discount applies to all users.");
												}
												// Since all users are allowed, no need to do further checks.
												return true;
								} else if ((discount.getUsersAppliesType() != null) && (discount.getUsersAppliesType().equals("[loggedIn]"))) {
												// Make sure the user is logged in.
												if (this.getUser().getCustomer() == null) {
																if (log.isDebugEnabled()) {
																				log.debug("Discount not ok - user must be logged in.");
																}
																this.addDiscountNotAppliedReason(discount, "userMustBeLoggedIn");
																return false;
												}
								} else if ((discount.getUsersAppliesType() != null) && (discount.getUsersAppliesType().equals("[userNames]"))) {
												// See if the user's name matches any of the userNames in usersAppliesValue.
												String[] names;
												String name;
												boolean userNameMatches = false;
												if ((discount.getUsersAppliesValue() != null) && (this.getUser().getCustomer() != null) && (this.getUser().getCustomer().getUserName() != null)) {
																names = discount.getUsersAppliesValue().split(",");
																for (int j = 0; j < names.length; j++) {
																				name = (String) names[j].trim();
																				// User names are compared case-insensitively against
																				// the comma-separated list, with surrounding spaces
																				// trimmed.
																				if (name.toLowerCase().equals(this.getUser().getCustomer().getUserName().toLowerCase())) {
																								userNameMatches = true;
																								break;
																				}
																}
												}
												if (!userNameMatches) {
																if (log.isDebugEnabled()) {
																				log.debug("Discount not ok - user name does not match.");
																}
																this.addDiscountNotAppliedReason(discount, "userNameDoesNotMatch");
																return false;
												}
								} else if ((discount.getUsersAppliesType() != null) && (discount.getUsersAppliesType().equals("[customerStatuses]"))) {
												// See if the customer's status matches any of the customerStatuses in usersAppliesValue.
												String[] statuses;
												String status;
												boolean statusMatches = false;
												if ((discount.getUsersAppliesValue() != null) && (this.getUser().getCustomer() != null) && (this.getUser().getCustomer().getStatus() != null)) {
																statuses = discount.getUsersAppliesValue().split(",");
																for (int j = 0; j < statuses.length; j++) {
																				status = (String) statuses[j].trim();
																				// Statuses are compared case-sensitively, unlike
																				// user names.
																				if (status.equals(this.getUser().getCustomer().getStatus())) {
																								statusMatches = true;
																								break;
																				}
																}
												}
												if (!statusMatches) {
																if (log.isDebugEnabled()) {
																				log.debug("Discount not ok - cust. status doesn't match.");
																}
																this.addDiscountNotAppliedReason(discount, "customerStatusDoesNotMatch");
																return false;
												}
								} else if ((discount.getUsersAppliesType() != null) && (discount.getUsersAppliesType().equals("[previousOrderTotal]"))) {
												// See if the customer has previously spent the amount on the discount or more.
												if (this.getUser().getCustomer() == null) {
																// The user must be logged in.
																this.addDiscountNotAppliedReason(discount, "previousOrderTotalNeededButCustomerNotLoggedIn");
																return false;
												} else {
																if (previousOrderTotal == null) {
																				// A previous order total passed in by the caller is
																				// reused. Otherwise it is loaded for the logged-in
																				// customer.
																				previousOrderTotal = this.getPreviousOrderTotal();
																}
																// If this order has been completed, subtract its total from the previous order total.
																if ((previousOrderTotal != null) && (this.getUser().getOrder().getCompleted() != null) && (this.getUser().getOrder().getTotal() != null)) {
																				// A completed order is already part of the stored
																				// history, so its own total is subtracted. For
																				// example, a history of 500 with this order at 120
																				// is checked as 380.
																				previousOrderTotal = new Double(previousOrderTotal.doubleValue() - this.getUser().getOrder().getTotal().doubleValue());
																}
																// The threshold must parse as a number. A null or
																// non-numeric value throws here.
																if ((previousOrderTotal == null) || (previousOrderTotal < Double.parseDouble(discount.getUsersAppliesValue()))) {
																				if (log.isDebugEnabled()) {
																								log.debug("Discount not ok - prev. orders too low.");
																				}
																				this.addDiscountNotAppliedReason(discount, "previousOrderTotalTooLow");
																				return false;
																}
												}
								}
								return true;
				}

				public boolean isCartItemsOk(Discount discount) throws Exception {
								// Check cartItems types.
								boolean itemsInCart;
								boolean allItemsInCart;
								if (discount.getCartItemsType() == null) {
												if (log.isDebugEnabled()) {
																log.debug("Discount does not require items in the cart.");
												}
												return true;
								} else if (discount.getCartItemsType().equals("[noItemsRequired]")) {
												if (log.isDebugEnabled()) {
																log.debug("Discount does not require items in the cart.");
												}
								} else if (discount.getCartItemsType().equals("[anyOneItem]")) {
												itemsInCart = false;
												if ((discount.getCartItemsValue() != null) && (this.getUser().getOrder() != null) && (this.getUser().getOrder().firstDelivery() != null)
																	&& (this.getUser().getOrder().firstDelivery().getOrderItemCollection() != null)) {
																String code;
																String[] codes = discount.getCartItemsValue().split(",");
																for (int j = 0; j < codes.length; j++) {
																				code = (String) codes[j].trim();
																				Iterator i = this.getUser().getOrder().firstDelivery().getOrderItemCollection().iterator();
																				OrderItem oi;
																				while (i.hasNext()) {
																								oi = (OrderItem) i.next();
																								// Item codes are matched exactly, case-sensitively,
																								// after the configured codes are trimmed.
																								if (code.equals(oi.getCode())) {
																												itemsInCart = true;
																												break;
																								}
																				}
																				if (itemsInCart) {
																								break;
																				}
																}
												}
												if (!itemsInCart) {
																if (log.isDebugEnabled()) {
																				log.debug("Discount not ok - none of the items (" + discount.getCartItemsValue() + ") are in the cart.");
																}
																this.addDiscountNotAppliedReason(discount, "noneOfTheRequiredItemsAreInTheCart");
																return false;
												}
								} else if (discount.getCartItemsType().equals("[allItems]")) {
												allItemsInCart = true;
												if ((discount.getCartItemsValue() != null) && (this.getUser().getOrder() != null) && (this.getUser().getOrder().firstDelivery() != null)
																	&& (this.getUser().getOrder().firstDelivery().getOrderItemCollection() != null)) {
																OrderItem oi;
																boolean itemInCart;
																String code;
																String[] codes = discount.getCartItemsValue().split(",");
																for (int j = 0; j < codes.length; j++) {
																				itemInCart = false;
																				code = (String) codes[j].trim();
																				Iterator i = this.getUser().getOrder().firstDelivery().getOrderItemCollection().iterator();
																				while (i.hasNext()) {
																								oi = (OrderItem) i.next();
																								if (code.equals(oi.getCode())) {
																												itemInCart = true;
																												break;
																								}
																				}
																				if (!itemInCart) {
																								allItemsInCart = false;
																								break;
																				}
																}
												} else {
																// If the cart or the list of required codes is
																// missing, "[allItems]" fails, whereas
																// "[anyOneItem]" simply finds no match.
																allItemsInCart = false;
												}
												if (!allItemsInCart) {
																if (log.isDebugEnabled()) {
																				log.debug("Discount not ok - all of the items: (" + discount.getCartItemsValue() + ") are not in the cart.");
																}
																this.addDiscountNotAppliedReason(discount, "notAllOfTheRequiredItemsAreInTheCart");
																return false;
												}
								}
								return true;
				}

				public boolean isShippingMethodOk(Discount discount) throws Exception {
								// if discount is for shipping and there is a shipping method defined then...
								if ((this.getUser().getOrder() != null) && ((discount.getItemsAppliesType() != null) && (discount.getItemsAppliesType().equals("[shipping]")))) {
												// ...check that the currently selected shipping method is allowed for this discount...
												String shippingMethod = this.getUser().getOrder().getShippingMethod();
												// If either the order's method or the discount's
												// list is blank, the discount is allowed.
												if ((shippingMethod == null) || (discount.getExtra1() == null) || (shippingMethod.length() == 0) || (discount.getExtra1().length() == 0)) {
																if (log.isInfoEnabled()) {
																				log.info("Discount ok - order's or discount's shipping method not defined.");
																}
																return true;
												}
												String discountShipMethod;
												String[] discountShipMethods = discount.getExtra1().split(",");
												for (int i = 0; i < discountShipMethods.length; i++) {
																discountShipMethod = (String) discountShipMethods[i];
																if (shippingMethod.trim().equals(discountShipMethod.trim())) {
																				if (log.isInfoEnabled()) {
																								log.info("Discount ok - order's shipping method: " + this.getUser().getOrder().getShippingMethod().trim() + " matches discount's.");
																				}
																				return true;
																}
												}
												this.addDiscountNotAppliedReason(discount, "shippingMethodDoesNotMatch");
												return false;
								}
								return true;
				}

				public boolean isItemWouldAllowDiscount(Discount discount, String productCode) throws Exception {
								// Check cartItems types.
								if (discount.getCartItemsType() == null) {
												if (log.isDebugEnabled()) {
																log.debug("Discount does not require items in the cart.");
												}
												// This returns true only for "[anyOneItem]"
												// discounts that name this product code. Every other
												// type, including no requirement at all, returns
												// false, because only those discounts are advertised
												// as promotions.
												return false;
								} else if (discount.getCartItemsType().equals("[anyOneItem]")) {
												if ((discount.getCartItemsValue() != null)) {
																String code;
																String[] codes = discount.getCartItemsValue().split(",");
																for (int j = 0; j < codes.length; j++) {
																				code = (String) codes[j].trim();
																				if (code.equals(productCode)) {
																								if (log.isDebugEnabled()) {
																												log.debug("Item would allow discount: " + productCode);
																								}
																								return true;
																				}
																}
												}
								}
								if (log.isDebugEnabled()) {
												log.debug("Item would not allow discount: " + productCode);
								}
								return false;
				}

				public Double getPreviousOrderTotal() throws Exception {
								OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) this.getDaoFactory().createDAO(OrderGatewayDAO.class);
								return orderGatewayDAO.getPreviousOrderTotal(this.getUser().getCustomer().getCustomerID());
				}

				public Integer getTimesUsedByCustomer(Discount discount) throws Exception {
								OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO) this.getDaoFactory().createDAO(OrderGatewayDAO.class);
								return orderGatewayDAO.getTimesUsedByCustomer(discount.getDiscountID(), this.getUser().getCustomer().getCustomerID());
				}

				/**
				 * Both reason maps live in the user's custom map and are cleared together.
				 */
				protected void clearDiscountNotAppliedReasons() {
								if ((this.getUser().getCustomMap() != null) && (this.getUser().getCustomMap().get("discountNotAppliedReasons") != null)) {
												((Map) this.getUser().getCustomMap().get("discountNotAppliedReasons")).clear();
								}
								if ((this.getUser().getCustomMap() != null) && (this.getUser().getCustomMap().get("couponNotAppliedReasons") != null)) {
												((Map) this.getUser().getCustomMap().get("couponNotAppliedReasons")).clear();
								}
				}

				protected void addDiscountNotAppliedReason(Discount discount, String reasonCode) {
								if (this.getUser().getCustomMap() == null) {
												this.getUser().setCustomMap(new HashMap());
								}
								if (this.getUser().getCustomMap().get("discountNotAppliedReasons") == null) {
												this.getUser().getCustomMap().put("discountNotAppliedReasons", new HashMap());
								}
								if (this.getUser().getCustomMap().get("couponNotAppliedReasons") == null) {
												this.getUser().getCustomMap().put("couponNotAppliedReasons", new HashMap());
								}
								Map<String, String> discountNotAppliedReasons = (Map) this.getUser().getCustomMap().get("discountNotAppliedReasons");
								Map<String, String> couponNotAppliedReasons = (Map) this.getUser().getCustomMap().get("couponNotAppliedReasons");
								// Reasons are keyed by discount code, and by coupon code when one
								// is set. A later reason for the same key replaces the earlier
								// one.
								discountNotAppliedReasons.put(discount.getCode(), reasonCode);
								if (StringUtils.isNotBlank(discount.getCouponCode())) {
												couponNotAppliedReasons.put(discount.getCouponCode(), reasonCode);
								}
				}

				/**
				 * The result map has keys discountTotal, floor, ceiling, reward and rewardType. It
				 * is empty, with no discountTotal at all, when a non-shipping discount has a zero
				 * base. discountTotal is null when no reward rule matches.
				 */
				public Map calculateDiscount(Discount discount, Double totalToDiscount, Integer quantity) {
								// Exclude gift certificate products from the total for global discounts, if so configured.
								Map results = new HashMap();
								totalToDiscount = this.excludeGiftCertificateProducts(discount, totalToDiscount, quantity);

								// If not anything to discount, return results.
								if ((!discount.getItemsAppliesType().equals("[shipping]")) && (totalToDiscount.doubleValue() == 0)) {
												return new HashMap();
								}

								// Do the reward calculation. If the discount has a reward of percentage: then use the formula
								// discountTotal = reward * (totalToDiscount / 100).
								Double discountTotal = null;
								if ((discount.getRewardType().equals("[percentage]")) && (discount.getReward() != null)) {
												// For example, a reward of 15 on 80.00 gives 12.00.
												discountTotal = new Double(discount.getReward().doubleValue() * totalToDiscount.doubleValue() / 100);
												if (log.isDebugEnabled()) {
																log.debug("Percentage discount: " + discount.getReward());
												}
												results.put("reward", discount.getReward());
												results.put("rewardType", discount.getRewardType());
								}
								// Else if the discount has a reward of amount, then set discountTotal to reward.
								else if ((discount.getRewardType().equals("[amount]")) && (discount.getReward() != null)) {
												// If it's for products, times by quantity.
												if (discount.getItemsAppliesType().equals("[skus]")) {
																// For SKU discounts, an amount reward is per unit.
																// For example, 2.00 off times a quantity of 3 gives
																// 6.00. Whatever the type, the result is capped at
																// the base.
																discountTotal = new Double(discount.getReward().doubleValue() * quantity);
												} else {
																discountTotal = discount.getReward();
												}
												// If it's more than possible to discount, set it to the possible to discount.
												if (discountTotal > totalToDiscount) {
																discountTotal = totalToDiscount;
												}

												if (log.isDebugEnabled()) {
																log.debug("Amount discount: " + discount.getReward());
												}
												results.put("reward", discount.getReward());
												results.put("rewardType", discount.getRewardType());
								}
								// Else if the discount is a SKU discount with a reward of itemsForFree, discount the price
								// of that many items.
								else if ((discount.getRewardType().equals("[itemsForFree]")) && (discount.getReward() != null) && (discount.getItemsAppliesType().equals("[skus]"))) {
												// Determine the price of each item.
												double priceEach;
												// This uses the average unit price. For example,
												// 30.00 over 3 items is 10.00 each, so 1 item free
												// gives 10.00. A quantity of 0 gives an infinite or
												// NaN price.
												priceEach = totalToDiscount / quantity;

												// Determine how many items are free.
												int itemsForFree;
												// The reward is rounded to the nearest whole number
												// of items and capped at the quantity.
												itemsForFree = Math.round(discount.getReward().floatValue());
												if (quantity < itemsForFree) {
																itemsForFree = quantity;
												}

												// Determine the discount total.
												discountTotal = new Double(itemsForFree * priceEach);
												// If it's more than possible to discount, set it to the possible to discount.
												if (discountTotal > totalToDiscount) {
																discountTotal = totalToDiscount;
												}

												if (log.isDebugEnabled()) {
																log.debug("Items for free discount: " + discount.getReward());
												}
												results.put("reward", discount.getReward());
												results.put("rewardType", discount.getRewardType());
								}
								// Else if the discount has a range of discounts, then get the discount that applies to the quantity or price.
								else if (discount.getDiscountRanges() != null) {
												// For shipping discounts, use the sub-total of the order for checking the price range.
												Double rangeCheckTotal = totalToDiscount;
												// Shipping ranges by price use the order subtotal
												// instead of the shipping price.
												if ((discount.getItemsAppliesType().equals("[shipping]")) && (this.getUser().getOrder().getSubtotal() != null)) {
																rangeCheckTotal = this.getUser().getOrder().getSubtotal();
												}
												Iterator i = discount.getDiscountRanges().iterator();
												DiscountRange dr;
												while (i.hasNext()) {
																dr = (DiscountRange) i.next();
																// Ranges include both ends, and a ceiling of 0 means
																// no upper limit. The first range that matches wins,
																// so the order of the ranges matters.
																if (((discount.getRewardType().equals("[rangeByQuantity]")) && (quantity.intValue() >= dr.getFloor()) && ((quantity.intValue() <= dr.getCeiling()) || (dr.getCeiling() == 0)))
																					|| ((discount.getRewardType().equals("[rangeByPrice]")) && (rangeCheckTotal >= dr.getFloor()) && ((rangeCheckTotal <= dr.getCeiling()) || (dr.getCeiling() == 0)))) {
																				// For percentage, times the total amount by the discount and divide by 100.
																				if ((dr.getRewardType().equals("[percentage]")) && (dr.getReward() != null)) {
																								discountTotal = new Double(dr.getReward().doubleValue() * totalToDiscount.doubleValue() / 100);
																								if (log.isDebugEnabled()) {
																												log.debug("Percentage discount by range: " + dr.getReward());
																								}
																				} else if ((dr.getRewardType().equals("[amount]")) && (dr.getReward() != null)) {
																								// If it's for products, times by quantity.
																								if (discount.getItemsAppliesType().equals("[skus]")) {
																												discountTotal = new Double(dr.getReward().doubleValue() * quantity);
																								} else {
																												discountTotal = dr.getReward();
																								}
																								// If it's more than possible to discount, set it to the possible to discount.
																								if (discountTotal > totalToDiscount) {
																												discountTotal = totalToDiscount;
																								}
																								if (log.isDebugEnabled()) {
																												log.debug("Amount discount by range: " + dr.getReward());
																								}
																				} else if ((dr.getRewardType().equals("[itemsForFree]")) && (dr.getReward() != null) && (discount.getItemsAppliesType().equals("[skus]"))) {
																								// Determine the price of each item.
																								double priceEach;
																								priceEach = totalToDiscount / quantity;

																								// Determine how many items are free.
																								int itemsForFree;
																								itemsForFree = Math.round(dr.getReward().floatValue());
																								if (quantity < itemsForFree) {
																												itemsForFree = quantity;
																								}

																								// Determine the discount total.
																								discountTotal = new Double(itemsForFree * priceEach);
																								// If it's more than possible to discount, set it to the possible to discount.
																								if (discountTotal > totalToDiscount) {
																												discountTotal = totalToDiscount;
																								}

																								if (log.isDebugEnabled()) {
																												log.debug("Items for free discount by range: " + dr.getReward());
																								}
																				}
																				// The range figures are recorded whenever a range
																				// matches, even if its reward type gives no
																				// discount.
																				results.put("floor", dr.getFloor());
																				results.put("ceiling", dr.getCeiling());
																				results.put("reward", dr.getReward());
																				results.put("rewardType", dr.getRewardType());
																				break;
																}
												}
								}

								// Round the discount total for money.
								if (discountTotal != null) {
												// The total is rounded before it is returned. For
												// SKU discounts, processSkuDiscounts recomputes each
												// line's share from this rounded total.
												discountTotal = utils().roundForMoney(discountTotal);
								}
								if (log.isDebugEnabled()) {
												log.debug("Calculated discount total: " + discountTotal);
								}

								// Set the discount total for the discount.
								results.put("discountTotal", discountTotal);

								return results;
				}

				public Double excludeGiftCertificateProducts(Discount discount, Double totalToDiscount, Integer quantity) {
								String excludeGiftCertificatesFromDiscounts = this.getSettings().getValue("excludeGiftCertificatesFromDiscounts");
								String giftCertificateAmountAttributeCode = this.getSettings().getValue("giftCertificateAmountAttributeCode");
								if ((giftCertificateAmountAttributeCode == null) || (giftCertificateAmountAttributeCode.length() == 0)) {
												giftCertificateAmountAttributeCode = "GiftCertificateAmount"; // Default attribute code.
								}
								Iterator i;
								OrderItem oi;
								// Gift certificate items are excluded only for global discounts,
								// and only when "excludeGiftCertificatesFromDiscounts" is "1". An
								// item counts as a gift certificate when it carries the configured
								// amount attribute.
								if ((discount.getItemsAppliesType().equals("[global]")) && (excludeGiftCertificatesFromDiscounts != null) && (excludeGiftCertificatesFromDiscounts.equals("1"))) {
												i = this.getUser().getOrder().firstDelivery().getOrderItemCollection().iterator();
												while (i.hasNext()) {
																oi = (OrderItem) i.next();

																// If the product is a gift certificate (it has the gift certificate amount attribute),
																// exclude its total from the amount to discount.
																if (utils().doesOrderItemHaveAttributeCode(oi, giftCertificateAmountAttributeCode)) {
																				totalToDiscount = new Double(totalToDiscount.doubleValue() - oi.getTotal().doubleValue());
																				// The total is rounded to cents after each
																				// subtraction. For example, 100.00 - 25.00 gives
																				// 75.00.
																				totalToDiscount = new Double(Math.rint(totalToDiscount.doubleValue() * 100.0) / 100.0);
																				if (log.isInfoEnabled()) {
																								log.info("When calculating discount " + discount.getCode() + ", subtracting the value of the gift certificate item " + oi.getCode()
																													+ " from the totalToDiscount, which is now: " + totalToDiscount);
																				}
																}
												}
								}
								return totalToDiscount;
				}

				/**
				 * This assumes the order and delivery subtotals are non-null. The formatted values
				 * are refreshed after each change.
				 */
				public void updateOrderAndDeliveryTotals(Double discountTotal) {
								// Subtract the discount from the subtotals.
								this.getUser().getOrder().setSubtotal(new Double(this.getUser().getOrder().getSubtotal().doubleValue() - discountTotal.doubleValue()));
								this.getUser().getOrder().firstDelivery().setSubtotal(new Double(this.getUser().getOrder().firstDelivery().getSubtotal().doubleValue() - discountTotal.doubleValue()));

								// Now refresh the cart formatting.
								this.getUser().getOrder().firstDelivery().addFormatting(this.getUser().getLocale(), this.getSettings().getValue("currencyCode"));
								this.getUser().getOrder().addFormatting(this.getUser().getLocale(), this.getSettings().getValue("currencyCode"));
				}

				public void updateGiftCertOrderAndDeliveryTotals(Double discountTotal) {
								// Subtract the discount from the total.
								if (this.getUser().getOrder().getTotal() != null) {
												// Round the totals for money.
												double newOrderTotal = utils().roundForMoney(this.getUser().getOrder().getTotal().doubleValue() - discountTotal.doubleValue());
												this.getUser().getOrder().setTotal(new Double(newOrderTotal));
												double newDeliveryTotal = utils().roundForMoney(this.getUser().getOrder().firstDelivery().getTotal().doubleValue() - discountTotal.doubleValue());
												this.getUser().getOrder().firstDelivery().setTotal(new Double(newDeliveryTotal));
												// Now refresh the cart formatting.
												this.getUser().getOrder().firstDelivery().addFormatting(this.getUser().getLocale(), this.getSettings().getValue("currencyCode"));
												this.getUser().getOrder().addFormatting(this.getUser().getLocale(), this.getSettings().getValue("currencyCode"));
								}
				}

				public void addSkuDiscount(Collection skuDiscountsToApply, Discount discount, OrderItem oi) {
								Discount ad;
								Iterator i = skuDiscountsToApply.iterator();
								boolean found = false;
								while (i.hasNext()) {
												ad = (Discount) i.next();
												// If the discount is already in the list then add the order item to it.
												if (ad.getDiscountID() == discount.getDiscountID()) {
																found = true;
																if (log.isDebugEnabled()) {
																				log.debug("Adding order item to existing discount: " + discount.getCode());
																}
																this.addOrderItemToSkuDiscount(ad, oi);
																break;
												}
								}
								// If it is not already added to the list, add it.
								if (!found) {
												if (log.isDebugEnabled()) {
																log.debug("Adding order item to new discount: " + discount.getCode());
												}
												this.addOrderItemToSkuDiscount(discount, oi);
												// The Discount object itself is the accumulator, so
												// totalAmount, totalQuantity and totalWeight must
												// start at non-null values for the additions to
												// work.
												skuDiscountsToApply.add(discount);
								}
				}

				public void addOrderItemToSkuDiscount(Discount ad, OrderItem oi) {
								if (ad.getOrderItems() == null) {
												ad.setOrderItems(new ArrayList());
								}
								// If the order item is not already defined in the sku discount, then add it.
								Iterator i = ad.getOrderItems().iterator();
								boolean found = false;
								OrderItem o;
								if (oi != null) {
												while (i.hasNext()) {
																o = (OrderItem) i.next();
																if (o.equals(oi)) {
																				found = true;
																				break;
																}
												}
												if (!found) {
																ad.getOrderItems().add(oi);
																// Also update the totalAmount and totalQuantity of the applied discount.
																ad.setTotalQuantity(new Integer(ad.getTotalQuantity().intValue() + oi.getQuantity()));
																ad.setTotalAmount(new Double(ad.getTotalAmount().doubleValue() + oi.getTotal().doubleValue()));
																ad.setTotalWeight(new Double(ad.getTotalWeight().doubleValue() + oi.getWeight().doubleValue()));
												}
								}
				}

				/**
				 * Works out the discount settings for displaying a product.
				 * 
				 * @param product:
				 *                The product object being displayed.
				 * @param attributeSKUCollection:
				 *                The SKU's of the product's attributes that can be included in the product's discounts.
				 * @param storeDiscounts:
				 *                The discounts checked for promotions that would apply if the product were in the cart.
				 * @return The results map containing the settings found on the product page for discounts.
				 */
				@Override
				public Map defineDiscountSettings(Product product, Collection attributeSKUCollection, Collection storeDiscounts) throws Exception {
								// This throws if the "applyDiscounts" setting is null.
								boolean displayDiscounts = (((this.getSettings().getValue("applyDiscounts").equals("1")) && (((product.getSkuMap() != null) && (product.getSkuMap().size() > 0)) || ((attributeSKUCollection != null)
													&& (!attributeSKUCollection.isEmpty()) && (product.getProductAttributes() != null)))));
								boolean displayProductDiscount = false;
								Discount productDiscount = null;
								Collection productDiscounts = new ArrayList();
								Double productDiscountAmount = new Double(0);
								double discAmt = 0;
								Integer productDiscountNumberFree = new Integer(0);
								int discNumFree = 0;

								// Determine whether to display the amount off product discount (i.e. $5 off this product).
								Map productSkuMap = product.getSkuMap();
								SKU productSku = null;
								// The product-level SKU is keyed as the product ID followed by
								// "|", with no attribute part.
								String prodSkuKey = product.getProductID() + "|";
								if (productSkuMap != null) {
												productSku = (SKU) product.getSkuMap().get(prodSkuKey);
								}
								if ((displayDiscounts) && (productSku != null) && (productSku.getSkuDiscounts() != null)) {
												SKUDiscount sd;
												Iterator i = productSku.getSkuDiscounts().iterator();
												while (i.hasNext()) {
																sd = (SKUDiscount) i.next();
																boolean rightRewardType = ((sd.getDiscount().getRewardType() != null) && ((sd.getDiscount().getRewardType().equals("[percentage]"))
																					|| (sd.getDiscount().getRewardType().equals("[amount]")) || (sd.getDiscount().getRewardType().equals("[itemsForFree]"))));
																boolean rightItemsType = (sd.getDiscount().getItemsAppliesType() != null) && (sd.getDiscount().getItemsAppliesType().equals("[skus]"));
																boolean discountIsOk = (rightRewardType && rightItemsType && this.isDiscountOk(sd.getDiscount(), null));
																if (discountIsOk) {
																				displayProductDiscount = true;
																				productDiscounts.add(sd.getDiscount());
																}

												}
								}

								// Sort the product discounts, take the first one and total up the amounts off.
								Date productDiscountExpiration = null;
								String productDiscountExpirationDate = null;
								// productDiscounts is never null, so an empty list yields zero
								// amounts and a null productDiscount.
								if ((displayDiscounts) && (productDiscounts != null) && (product.getUnitPrice() != null)) {
												// The discounts are sorted by DiscountComparator,
												// and productDiscount is the first one after
												// sorting.
												Collections.sort((List) productDiscounts, new DiscountComparator());
												Discount d;
												Iterator i = productDiscounts.iterator();
												while (i.hasNext()) {
																d = (Discount) i.next();
																if (productDiscount == null) {
																				productDiscount = d;
																}
																// For products discounts get the closest expiration date.
																if ((d.getExpirationDate() != null) && (d.getExpirationDate().length() > 0)) {
																				try {
																								// Expiration dates must use the pattern yyyy-MM-dd
																								// HH:mm:ss:SSS. A date that does not parse is logged
																								// and ignored.
																								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", java.util.Locale.getDefault());
																								Date thisDate = formatter.parse(d.getExpirationDate());
																								if (productDiscountExpiration == null || thisDate.before(productDiscountExpiration)) {
																												productDiscountExpiration = thisDate;
																												productDiscountExpirationDate = d.getExpirationDate();
																								}
																				} catch (Exception e) {
																								if (log.isWarnEnabled()) {
																												log.warn("Error parsing discount expiration date for discount: " + d.getCode());
																								}
																				}
																}

																// If a percentage then add that amount of the unit price to the total.
																if ((d.getRewardType() != null) && (d.getRewardType().equals("[percentage]"))) {
																				// Percentages and amounts are added up per unit. For
																				// example, 10% of 40.00 plus 5.00 off gives 9.00,
																				// capped below at the unit price.
																				double thisDiscAmt = (product.getUnitPrice() * (d.getReward() / 100));
																				discAmt = discAmt + thisDiscAmt;
																}
																// If an amount then add that amount to the total.
																else if ((d.getRewardType() != null) && (d.getRewardType().equals("[amount]"))) {
																				discAmt = discAmt + d.getReward();
																}
																// If reward type is itemsForFree, then keep the highest number of free items.
																else if ((d.getRewardType() != null) && (d.getRewardType().equals("[itemsForFree]")) && (discNumFree < d.getReward().intValue())) {
																				// Free-item rewards are not added together. Only the
																				// largest is kept.
																				discNumFree = d.getReward().intValue();
																}
												}
												if (discAmt > product.getUnitPrice()) {
																discAmt = product.getUnitPrice();
												}
												productDiscountAmount = new Double(discAmt);
												productDiscountNumberFree = new Integer(discNumFree);
								}

								// Collect the discounts on the product's SKUs and on its attributes' SKUs, along with
								// a map of the first discount for each SKU ID.
								Collection skuDiscountsToDisplay = new LinkedHashSet();
								Map skuDiscountMap = new HashMap();
								boolean displaySkuDiscounts = false;
								if ((displayDiscounts) && (product.getSkus() != null)) {
												SKU s;
												SKUDiscount sd;
												Iterator i = product.getSkus().iterator();
												while (i.hasNext()) {
																s = (SKU) i.next();
																if (s.getSkuDiscounts() != null) {
																				Iterator j = s.getSkuDiscounts().iterator();
																				boolean discountIsOk;
																				Map discountAndSku;
																				while (j.hasNext()) {
																								sd = (SKUDiscount) j.next();
																								boolean rightItemsType = sd.getDiscount().getItemsAppliesType() != null && sd.getDiscount().getItemsAppliesType().equals("[skus]");
																								discountIsOk = (sd.getDiscount().getIsActive() && rightItemsType && this.isDiscountOk(sd.getDiscount(), null));
																								if (discountIsOk) {
																												discountAndSku = new HashMap();
																												discountAndSku.put("sku", s);
																												discountAndSku.put("discount", sd.getDiscount());
																												skuDiscountsToDisplay.add(discountAndSku);
																												// Only the first qualifying discount per SKU ID is
																												// kept in the map.
																												if (skuDiscountMap.get(new Integer(s.getSkuID())) == null) {
																																skuDiscountMap.put(new Integer(s.getSkuID()), sd.getDiscount());
																												}
																												displaySkuDiscounts = true;
																								}
																				}
																}
												}
								}
								if ((displayDiscounts) && (attributeSKUCollection != null) && (!attributeSKUCollection.isEmpty()) && (product.getProductAttributes() != null)) {
												ProductAttribute pa;
												SKU s;
												SKUDiscount sd;
												Iterator i = product.getProductAttributes().iterator();
												while (i.hasNext()) {
																pa = (ProductAttribute) i.next();
																Iterator j = attributeSKUCollection.iterator();
																boolean discountIsOk;
																Map discountAndSku;
																while (j.hasNext()) {
																				s = (SKU) j.next();
																				// Attribute SKUs are matched to the product's
																				// attributes by attributeID1, which must be
																				// non-null.
																				if ((pa.getAttributeID() == s.getAttributeID1().intValue()) && (s.getSkuDiscounts() != null)) {
																								Iterator k = s.getSkuDiscounts().iterator();
																								while (k.hasNext()) {
																												sd = (SKUDiscount) k.next();
																												boolean rightItemsType = sd.getDiscount().getItemsAppliesType() != null && sd.getDiscount().getItemsAppliesType().equals("[skus]");
																												discountIsOk = (sd.getDiscount().getIsActive() && rightItemsType && this.isDiscountOk(sd.getDiscount(), null));
																												if (discountIsOk) {
																																discountAndSku = new HashMap();
																																discountAndSku.put("sku", s);
																																discountAndSku.put("discount", sd.getDiscount());
																																skuDiscountsToDisplay.add(discountAndSku);
																																if (skuDiscountMap.get(new Integer(s.getSkuID())) == null) {
																																				skuDiscountMap.put(new Integer(s.getSkuID()), sd.getDiscount());
																																}
																																displaySkuDiscounts = true;
																												}
																								}
																				}
																}
												}
								}

								// Display promotions if any store discount would apply were the product in the cart.
								boolean displayPromotions = false;
								if (storeDiscounts != null) {
												Discount d;
												Iterator i = storeDiscounts.iterator();
												while (i.hasNext()) {
																d = (Discount) i.next();
																// One applicable store discount is enough for
																// promotions to be shown.
																if ((d.getIsActive()) && (isDiscountOkIfItemInCart(d, null, product.getCode()))) {
																				displayPromotions = true;
																				break;
																}
												}
								}

								// Return the results map.
								Map results = new HashMap();
								results.put("displayDiscounts", new Boolean(displayDiscounts));
								results.put("displayProductDiscount", new Boolean(displayProductDiscount));
								results.put("productDiscount", productDiscount);
								results.put("productDiscounts", productDiscounts);
								results.put("productDiscountAmount", productDiscountAmount);
								results.put("productDiscountNumberFree", productDiscountNumberFree);
								results.put("productDiscountExpirationDate", productDiscountExpirationDate);
								results.put("displaySkuDiscounts", new Boolean(displaySkuDiscounts));
								results.put("skuDiscountsToDisplay", skuDiscountsToDisplay);
								results.put("skuDiscountMap", skuDiscountMap);
								results.put("displayPromotions", new Boolean(displayPromotions));
								if (log.isDebugEnabled()) {
												log.debug("Discount settings for " + product.getCode() + ": " + results);
								}
								return results;
				}

}
