/*
 * Validates a Struts add-to-cart submission and collects its dynamic product attributes. validate
 * first sets up the shared form state from the request. It then returns at once with a single
 * error when the catalogMode setting is "1". Otherwise it runs four checks in a fixed order:
 * quantity, product code, required attributes and the max-items limit. Each check adds to the same
 * errors collection, and some set the request attribute errorProductCode so the page can point at
 * a product. validateAttributes also fills orderAttributes, so it has a side effect beyond
 * validation.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CartAddForm extends BaseForm {

	private static final long serialVersionUID = 3257848800826700600L;
	static Log log = LogFactory.getLog(CartAddForm.class);

	/**
	 * orderProductCodes and orderProductQuantities are parallel arrays. Index i of one pairs with
	 * index i of the other, as both validateAttributes and validateMaxItemsPerOrder read them
	 * together.
	 */
	private String[] orderProductCodes = null;
	public String[] getOrderProductCodes() {
		return orderProductCodes;
	}
	public void setOrderProductCodes(String[] orderProductCodes) {
		this.orderProductCodes = orderProductCodes;
	}

	/**
	 * requiredAttributeCodes, requiredAttributeNames and productNames are all read with the same
	 * index j, so position j of each describes one required attribute. Codes are prefixed with a
	 * product code and a pipe, for example "P1|size".
	 */
	private String[] requiredAttributeCodes = null;
	public String[] getRequiredAttributeCodes() {
		return requiredAttributeCodes;
	}
	public void setRequiredAttributeCodes(String[] requiredAttributeCodes) {
		this.requiredAttributeCodes = requiredAttributeCodes;
	}

	private String[] requiredAttributeNames = null;
	public String[] getRequiredAttributeNames() {
		return requiredAttributeNames;
	}
	public void setRequiredAttributeNames(String[] requiredAttributeNames) {
		this.requiredAttributeNames = requiredAttributeNames;
	}

	private String[] productNames = null;
	public String[] getProductNames() {
		return productNames;
	}
	public void setProductNames(String[] productNames) {
		this.productNames = productNames;
	}

	private String[] orderProductQuantities = null;
	public String[] getOrderProductQuantities() {
		return orderProductQuantities;
	}
	public void setOrderProductQuantities(String[] orderProductQuantities) {
		this.orderProductQuantities = orderProductQuantities;
	}

	/**
	 * validateAttributes fills this map. Each key is a request parameter whose name starts with a
	 * submitted product code plus "|", and each value is that parameter's values array after
	 * truncation.
	 */
	private HashMap orderAttributes = new HashMap();
	public HashMap getOrderAttributes() {
		return orderAttributes;
	}
	public void setOrderAttributes(HashMap orderAttributes) {
		this.orderAttributes = orderAttributes;
	}

	/**
	 * Returns the same errors object that the individual checks added to, which is empty when
	 * every check passes.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}
		// This call must come first, because getSettings, getRequest, getErrors and getUser below
		// depend on the state it sets up.
		initializeProperties(mapping, request);
		try {
			// Any exception while reading or comparing the setting is swallowed, including a
			// missing value, and validation then continues as if catalog mode were off.
			String catalogMode = getSettings().getValue("catalogMode");
			// In catalog mode no other check runs, and only this error is returned.
			if (catalogMode.equals("1")) {
				this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("errors.catalogMode"));
				return getErrors();
			}
		}
		catch (Exception e) {
		}
		// The order of these checks matters for errorProductCode. A later failing check overwrites
		// the value set by an earlier one, so the last failure decides which product is
		// highlighted.
		validateQuantity();
		validateProductCode();
		validateAttributes();
		validateMaxItemsPerOrder();
		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}
		if (log.isInfoEnabled() && !this.getErrors().isEmpty()) {
			log.info("Validation error(s): " + this.getErrors().toString());
		}
		return this.getErrors();
	}
	
	/**
	 * On failure, errorProductCode is first set to "" and then to the first product code, if one
	 * exists. For example, codes {"A","B"} give "A".
	 */
	public void validateQuantity() {
		//validate if any qty entered is greater than zero
		if (!formUtils().stringArrayValuesGreaterThan(getOrderProductQuantities(), 0)) {
			String message = getMessage("order", "orderForm.productQuantityRequired", null);
			getErrors().add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("errors.required", message));
			// The attribute is cleared first so the page still receives it when no product codes
			// were posted.
			getRequest().setAttribute("errorProductCode", "");
			if (getOrderProductCodes() != null && getOrderProductCodes().length>0) {
				getRequest().setAttribute("errorProductCode", getOrderProductCodes()[0]);
			}
		}
	}
	
	/**
	 * Uses the same error-marking pattern as validateQuantity, but fails when
	 * stringArrayHasAnElement rejects the product codes.
	 */
	public void validateProductCode() {
		//validate that at least one product code was entered
		if (!formUtils().stringArrayHasAnElement(getOrderProductCodes())) {
			String message = getMessage("order", "orderForm.productRequired", null);
			getErrors().add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("errors.required", message));
			getRequest().setAttribute("errorProductCode", "");
			if (getOrderProductCodes() != null && getOrderProductCodes().length>0) {
				getRequest().setAttribute("errorProductCode", getOrderProductCodes()[0]);
			}
		}
	}
	
	/**
	 * Works in two phases. First, for each product with a positive quantity, every required code
	 * prefixed by "<code>|" needs a non-empty request parameter. Second, all parameters with such
	 * a prefix are copied into orderAttributes. Example: product "P1" has quantity "2" and
	 * required code "P1|size", but an empty size parameter; this adds one requiredAttribute error
	 * and sets errorProductCode to "P1".
	 */
	public void validateAttributes() {
		//user must modify all required attribute fields of items that have a qty entered
		if (getRequiredAttributeCodes() != null && getOrderProductCodes() != null) {
			for (int i=0; i<getOrderProductCodes().length; i++) {
				//if qty entered is greater than zero
				String[] quantity = new String[1];
				// The single quantity is wrapped in an array so the array-based helper can test
				// one product at a time.
				quantity[0] = getOrderProductQuantities()[i];
				if (formUtils().stringArrayValuesGreaterThan(quantity, 0)) {
					//validate required product attributes
					for (int j=0; j<getRequiredAttributeCodes().length; j++) {
						//if attribute matches the current product
						String parameterName = getRequiredAttributeCodes()[j];
						// The trailing "|" stops code "P1" from matching attributes that belong to
						// "P10".
						if (parameterName.startsWith(getOrderProductCodes()[i] + "|")) {
							//if the attribute field was not completed by the user
							if (getRequest().getParameter(parameterName)==null ||
								getRequest().getParameter(parameterName).length()==0) {
								//prompt the user to complete field
								if (log.isDebugEnabled()) {
									log.debug("missing required attribute: " +
										getRequiredAttributeCodes()[j]);
								}
								// Both message arguments are XML-escaped. The attribute name and
								// the product name are both taken at the attribute index j, not at
								// the product index i.
								this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
										new ActionMessage("errors.requiredAttribute",
										StringEscapeUtils.escapeXml11(getRequiredAttributeNames()[j]),
										StringEscapeUtils.escapeXml11(getProductNames()[j])));
								getRequest().setAttribute("errorProductCode", getOrderProductCodes()[i]);
							}
						}
					}
				}
			}
		}
		//populate orderAttributes with all dynamically added attribute codes
		//and values
		if (getOrderProductCodes() != null) {
			if (log.isDebugEnabled()) {
				log.debug("Populating attribute codes and values.");
			}
			// This phase runs whatever errors were found above, so orderAttributes is filled even
			// when validation fails.
			Enumeration e = getRequest().getParameterNames();
			while (e.hasMoreElements()) {
				String parameterName = (String)e.nextElement();
				if (log.isDebugEnabled()) {
					log.debug("Parameter name: " + parameterName);
				}
				for (int i=0; i<getOrderProductCodes().length; i++) {
					if (log.isDebugEnabled()) {
						log.debug("getOrderProductCodes()[i]: " + getOrderProductCodes()[i]);
					}
					// If a product code appears twice, the same parameter is put twice under the
					// same key, which still leaves only one entry.
					if (parameterName.startsWith(getOrderProductCodes()[i] + "|")) {
						String[] parameterValues = getRequest().getParameterValues(parameterName);
						//truncate attribute values to the configured max length
						String attributeValueMaxLength = getSettings().getValue("attributeValueMaxLength");
						if (attributeValueMaxLength == null) {
							attributeValueMaxLength = "250";
						}
						// A non-numeric setting makes parseInt throw NumberFormatException out of
						// validate.
						int maxLength = Integer.parseInt(attributeValueMaxLength);
						for (int j=0; j<parameterValues.length; j++) {
							if (parameterValues[j].length() > maxLength) {
								parameterValues[j] = parameterValues[j].substring(0,maxLength);
							}
						}
						getOrderAttributes().put(parameterName, parameterValues);
					}
				}
			}
		}
	}

	/**
	 * Rejects the add when the items already in the first delivery, plus the lines being added,
	 * exceed maxItemsPerOrder. No limit applies when the setting is absent. Counting is by lines,
	 * not units: with 9 items in the cart, a max of 10 and quantities {"3","0","1"},
	 * numberBeingAdded is 2 and 11 > 10, so an error is added.
	 */
	public void validateMaxItemsPerOrder() {
		String maxItemsPerOrder = getSettings().getValue("maxItemsPerOrder");
		if (maxItemsPerOrder == null) {
			return;
		}
		//get count of itemids in cart
		int totalInCart = 0;
		if (getUser().getOrder()!=null &&
			getUser().getOrder().firstDelivery()!=null &&
			getUser().getOrder().firstDelivery().getOrderItemCollection()!=null) {
			// Only the item collection of the first delivery is counted.
			totalInCart = getUser().getOrder().firstDelivery().getOrderItemCollection().size();
		}
		//get count of items being added (only count qty greater than zero)
		int numberBeingAdded = 0;
		if (getOrderProductCodes()!=null && getOrderProductQuantities()!=null) {
			for (int i=0; i<getOrderProductCodes().length; i++) {
				if (getOrderProductQuantities()[i] != null) {
					String[] quantity = new String[1];
					quantity[0] = getOrderProductQuantities()[i];
					for (int j=0; j<quantity.length; j++) {
						try {
							// A non-numeric quantity such as "abc" is logged at debug level and
							// not counted, rather than failing validation.
							if (quantity[j]!=null && Integer.parseInt(quantity[j]) > 0) {
								numberBeingAdded++;
							}
						}
						catch (NumberFormatException nfe) {
							if (log.isDebugEnabled()) {
								log.debug(nfe.getMessage());
							}
						}
					}
				}
			}
		}
		//if count in cart plus count of item being added is greater than max
		//items per order reject the request
		int maxAllowed = Integer.parseInt(maxItemsPerOrder);
		// Nothing is rejected when no positive quantity is submitted, even if the cart already
		// exceeds the limit.
		if (numberBeingAdded > 0 && (totalInCart + numberBeingAdded) > maxAllowed) {
			getErrors().add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("errors.tooManyItemsInCart", maxItemsPerOrder));
			getRequest().setAttribute("errorProductCode", "");
			if (getOrderProductCodes() != null && getOrderProductCodes().length>0) {
				getRequest().setAttribute("errorProductCode", getOrderProductCodes()[0]);
			}
		}
	}
}
