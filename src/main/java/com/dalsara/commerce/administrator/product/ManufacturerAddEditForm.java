/*
 * Carries one manufacturer's fields for both the add and the edit page as Strings bound from the
 * request, plus a boolean updateAdvancedSearchIndex flag. validate first sets the form up for the
 * request and then runs the id, code and name checks shared through ProductAddEditForm, returning
 * the form's own error list. No other field, including the email, website and address fields, is
 * checked here.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form for the Add New and Edit Manufacturer idiom.
 */
public class ManufacturerAddEditForm extends BaseAdministratorForm {
	private static final long serialVersionUID = -7124409310870355269L;
	static Log log = LogFactory.getLog(ManufacturerAddEditForm.class);

	private String manufacturerID = null;
	private String code = null;
	private String name = null;
	private String description = null;
	private String header = null;
	private String footer = null;
	/**
	 * A new manufacturer defaults to active, not a drop shipper, with order "0"; these are the
	 * values a newly built form starts with.
	 */
	private String isActive = "true";
	/**
	 * Image and website fields hold plain strings; validate does not look at their content or
	 * format.
	 */
	private String smallImage = null;
	private String largeImage = null;
	private String websiteURL = null;
	private String address1 = null;
	private String address2 = null;
	private String city = null;
	private String state = null;
	private String postalCode = null;
	private String country = null;
	private String email = null;
	private String phone = null;
	/**
	 * Kept as the string "false" or "true" rather than a boolean, like isActive.
	 */
	private String isDropShipper = "false";
	private String manufacturerOrder = "0";
	private String extra1 = null;
	private String extra2 = null;
	private String extra3 = null;
	/**
	 * Unlike the other fields this is a real boolean, defaulting to true; its getter uses the get
	 * prefix, which JavaBeans also accepts for boolean properties.
	 */
	private boolean updateAdvancedSearchIndex = true;

	public String getManufacturerID() { return manufacturerID; }
	public void setManufacturerID(String manufacturerID) { this.manufacturerID = manufacturerID; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getHeader() { return header; }
	public void setHeader(String header) { this.header = header; }
	public String getFooter() { return footer; }
	public void setFooter(String footer) { this.footer = footer; }
	public String getIsActive() { return isActive; }
	public void setIsActive(String isActive) { this.isActive = isActive; }
	public String getSmallImage() { return smallImage; }
	public void setSmallImage(String smallImage) { this.smallImage = smallImage; }
	public String getLargeImage() { return largeImage; }
	public void setLargeImage(String largeImage) { this.largeImage = largeImage; }
	public String getWebsiteURL() { return websiteURL; }
	public void setWebsiteURL(String websiteURL) { this.websiteURL = websiteURL; }
	public String getAddress1() { return address1; }
	public void setAddress1(String address1) { this.address1 = address1; }
	public String getAddress2() { return address2; }
	public void setAddress2(String address2) { this.address2 = address2; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getPostalCode() { return postalCode; }
	public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getIsDropShipper() { return isDropShipper; }
	public void setIsDropShipper(String isDropShipper) { this.isDropShipper = isDropShipper; }
	public String getManufacturerOrder() { return manufacturerOrder; }
	public void setManufacturerOrder(String manufacturerOrder) { this.manufacturerOrder = manufacturerOrder; }
	public String getExtra1() { return extra1; }
	public void setExtra1(String extra1) { this.extra1 = extra1; }
	public String getExtra2() { return extra2; }
	public void setExtra2(String extra2) { this.extra2 = extra2; }
	public String getExtra3() { return extra3; }
	public void setExtra3(String extra3) { this.extra3 = extra3; }
	public boolean getUpdateAdvancedSearchIndex() { return updateAdvancedSearchIndex; }
	public void setUpdateAdvancedSearchIndex(boolean updateAdvancedSearchIndex) { this.updateAdvancedSearchIndex = updateAdvancedSearchIndex; }

	/**
	 * This validates the fields and sets up the form for use.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		// set up the form's properties for this request
		initializeProperties(mapping, request);

		// Must follow initializeProperties, since the errors it adds go into the list returned
		// below; "manufacturerID or code" is the label passed for the identifying fields.
		ProductAddEditForm.validateIdCodeName(this, getManufacturerID(), getCode(), getName(), "manufacturerID or code", false, request);

		// An empty list means the submitted manufacturer passed these checks.
		return getErrors();
	}
}
