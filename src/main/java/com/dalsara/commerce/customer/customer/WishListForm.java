/*
 * Holds the fields for wish list actions and checks that a numeric wish list ID was supplied.
 * validate first splits a combined wishID on underscores into an ID and a check value. It then
 * copies the ID into customerWishListID and rejects it when it is empty or does not parse as an
 * int. Errors use a message from the core bundle wrapped in errors.detail.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * A form class to store the fields used by Actions that handle
 * Customer Wish List records.
 */
public class WishListForm extends BaseForm{
	private static final long serialVersionUID = 6640148029493929458L;
	static Log log = LogFactory.getLog(WishListForm.class);
	
	private String customerWishListID = null;
	
	public String getCustomerWishListID() {
		return customerWishListID;
	}
	public void setCustomerWishListID(String customerWishListID) {
		this.customerWishListID = customerWishListID;
	}
	
	private String customerWishListName = null;
	
	public String getCustomerWishListName() {
		return customerWishListName;
	}
	public void setCustomerWishListName(String customerWishListName) {
		this.customerWishListName = customerWishListName;
	}
	
	/**
	 * Filled from the part after the first underscore in wishID, when there is one.
	 */
	private String check = null;
	
	public String getCheck() {
		return check;
	}
	public void setCheck(String check) {
		this.check = check;
	}
	
	private String customerWishListProductID = null;
	
	public String getCustomerWishListProductID() {
		return customerWishListProductID;
	}
	public void setCustomerWishListProductID(String customerWishListProductID) {
		this.customerWishListProductID = customerWishListProductID;
	}
	
	private String productCode = null;
	
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	
	private String wishID = null;
	
	public String getWishID() {
		return wishID;
	}
	public void setWishID(String wishID) {
		this.wishID = wishID;
	}
	
	private String userName = null;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Defaults to "1"; validate does not read or change it.
	 */
	private String firstRow = "1";
	
	public String getFirstRow() {
		return firstRow;
	}
	public void setFirstRow(String firstRow) {
		this.firstRow = firstRow;
	}
	
	/**
	 * Checks the request for form values and checks them to
	 * see if they are valid. If not, an error message is 
	 * created to store in the form.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if(log.isInfoEnabled()){
			log.info("Starting validation.");
		}
		initializeProperties(mapping, request);
		// Example: "42_abc" becomes wishID "42" and check "abc"; "42" leaves check as it was;
		// "42_a_b" takes only "a" as check and drops "b".
		if(getWishID() != null && getWishID().length() > 0){
			String[] params = getWishID().split("_");
			setWishID(params[0]);
			if(params.length > 1){
				setCheck(params[1]);
			}
		}
		// Rechecked because the split can leave an empty ID, as with "_abc"; then
		// customerWishListID keeps any value bound directly from the request.
		if(getWishID() != null && getWishID().length() > 0){
			setCustomerWishListID(getWishID());
		}
		if(getCustomerWishListID() == null || getCustomerWishListID().length() == 0){
			String wishListNotFound = getMessage("core", "errors.wishListNotFound", null);
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", wishListNotFound));
		}else{
			// Parsed only to prove the ID is numeric, and the result is discarded. "12" passes,
			// while "12a" or a number beyond the int range adds the wish-list-not-found error.
			try{
				Integer.parseInt(getCustomerWishListID());
			}catch(NumberFormatException nfe){
				String wishListNotFound = getMessage("core", "errors.wishListNotFound", null);
				getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", wishListNotFound));
			}
		}
		if(log.isDebugEnabled()){
			log.debug("Finished validation.");
		}
		if(log.isInfoEnabled() && ! getErrors().isEmpty()){
			log.info("Validation error(s): " + getErrors().toString());
		}
		return getErrors();
	}
}
