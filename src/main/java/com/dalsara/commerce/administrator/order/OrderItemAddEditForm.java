/*
 * Holds the posted fields of one order item as strings, with IDs, quantity, money and weight
 * preset to zero text so a field the request leaves out still has a value. Struts fills it through
 * the setters and then calls validate. Validate sets up the inherited state, adds an error when
 * the quantity text is not accepted as an integer, and returns the inherited error collection.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Form for adding or editing one order item; values are strings as posted, money and weight defaulting to "0.00" and IDs to "0".
 */
public class OrderItemAddEditForm extends BaseAdministratorForm {

	private static final long serialVersionUID = 3617009745238358069L;
	static Log log = LogFactory.getLog(OrderItemAddEditForm.class);

	/**
	 * IDs default to "0" instead of null, while orderID, manufacturerID and the text fields below
	 * default to null.
	 */
	private String orderItemID = "0";
	private String orderDeliveryID = "0";
	private String orderID = null;
	/**
	 * Amounts and weights default to "0.00", so reading them back without a posted value gives
	 * "0.00" rather than null; validate applies no check to them.
	 */
	private String total = "0.00";
	private String costTotal = "0.00";
	private String weight = "0.00";
	/**
	 * Quantity defaults to "0", so when the request omits it the integer check in validate runs on
	 * "0".
	 */
	private String quantity = "0";
	/**
	 * Flags are raw text and start as null; no check in this class constrains them.
	 */
	private String isActive = null;
	private String productID = "0";
	private String manufacturerID = null;
	private String code = null;
	private String seoCode = null;
	private String name = null;
	private String unitPrice = "0.00";
	private String unitCost = "0.00";
	private String altPrice = "0.00";
	private String productWeight = "0.00";
	private String isTaxed = null;
	private String image = null;
	private String shortDescription = null;
	private String extra1 = null;
	private String extra2 = null;
	private String extra3 = null;
	private String extra4 = null;
	private String extra5 = null;
	/**
	 * Kept as one string; nothing here splits or interprets it.
	 */
	private String decrementedSKUs = null;

	public String getOrderItemID() { return orderItemID; }
	public void setOrderItemID(String orderItemID) { this.orderItemID = orderItemID; }
	public String getOrderDeliveryID() { return orderDeliveryID; }
	public void setOrderDeliveryID(String orderDeliveryID) { this.orderDeliveryID = orderDeliveryID; }
	public String getOrderID() { return orderID; }
	public void setOrderID(String orderID) { this.orderID = orderID; }
	public String getTotal() { return total; }
	public void setTotal(String total) { this.total = total; }
	public String getCostTotal() { return costTotal; }
	public void setCostTotal(String costTotal) { this.costTotal = costTotal; }
	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getQuantity() { return quantity; }
	public void setQuantity(String quantity) { this.quantity = quantity; }
	public String getIsActive() { return isActive; }
	public void setIsActive(String isActive) { this.isActive = isActive; }
	public String getProductID() { return productID; }
	public void setProductID(String productID) { this.productID = productID; }
	public String getManufacturerID() { return manufacturerID; }
	public void setManufacturerID(String manufacturerID) { this.manufacturerID = manufacturerID; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getSeoCode() { return seoCode; }
	public void setSeoCode(String seoCode) { this.seoCode = seoCode; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUnitPrice() { return unitPrice; }
	public void setUnitPrice(String unitPrice) { this.unitPrice = unitPrice; }
	public String getUnitCost() { return unitCost; }
	public void setUnitCost(String unitCost) { this.unitCost = unitCost; }
	public String getAltPrice() { return altPrice; }
	public void setAltPrice(String altPrice) { this.altPrice = altPrice; }
	public String getProductWeight() { return productWeight; }
	public void setProductWeight(String productWeight) { this.productWeight = productWeight; }
	public String getIsTaxed() { return isTaxed; }
	public void setIsTaxed(String isTaxed) { this.isTaxed = isTaxed; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	public String getShortDescription() { return shortDescription; }
	public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
	public String getExtra1() { return extra1; }
	public void setExtra1(String extra1) { this.extra1 = extra1; }
	public String getExtra2() { return extra2; }
	public void setExtra2(String extra2) { this.extra2 = extra2; }
	public String getExtra3() { return extra3; }
	public void setExtra3(String extra3) { this.extra3 = extra3; }
	public String getExtra4() { return extra4; }
	public void setExtra4(String extra4) { this.extra4 = extra4; }
	public String getExtra5() { return extra5; }
	public void setExtra5(String extra5) { this.extra5 = extra5; }
	public String getDecrementedSKUs() { return decrementedSKUs; }
	public void setDecrementedSKUs(String decrementedSKUs) { this.decrementedSKUs = decrementedSKUs; }

	/**
	 * Overrides the Struts form check; a non-empty result sends the request back to its input
	 * page.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		// Called first, as in the other forms' validate methods, before any error is added to
		// getErrors().
		initializeProperties(mapping, request);
		// Only quantity is checked. If isInteger rejects a posted "abc", the error is
		// errors.invalidInteger with "abc" as its argument, while total, unit price, weight and
		// the IDs pass through unchecked.
		if (!formUtils().isInteger(getQuantity())) {
			// ActionMessages.GLOBAL_MESSAGE is the same key as ActionErrors.GLOBAL_MESSAGE and the
			// literal string used by the state actions and forms, so all these errors land in one
			// global list.
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidInteger", getQuantity()));
		}
		return getErrors();
	}
}
