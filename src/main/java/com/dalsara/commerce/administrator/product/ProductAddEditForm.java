/*
 * Holds the product add/edit page's values as strings, plus three image uploads and a search-index
 * flag, for one Struts request. validate first lets the base form initialize its properties from
 * the request. It then runs validateIdCodeName, which appends to the base form's shared error
 * list, and returns that list. validateIdCodeName is static and takes the form and the values as
 * arguments, so any BaseAdministratorForm can run the same catalog checks against its own fields.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

/**
 * Form for the Add New and Edit Product idiom. categoryID only carries the category being browsed;
 * the uploads are stored by the action, which puts their URLs into the image fields.
 */
public class ProductAddEditForm extends BaseAdministratorForm {
	private static final long serialVersionUID = -3087726218934521046L;
	static Log log = LogFactory.getLog(ProductAddEditForm.class);

	private String productID = null;
	private String categoryID = null;
	private String code = null;
	private String seoCode = null;
	private String name = null;
	private String keywords = null;
	private String shortDescription = null;
	private String description = null;
	/**
	 * The string defaults here and below ("true", "0.00", "0") stay in place for any field the
	 * request does not set, so a fresh form is active and taxed, with zero prices and weight and
	 * order 0.
	 */
	private String isActive = "true";
	private String unitCost = "0.00";
	private String unitPrice = "0.00";
	private String altPrice = "0.00";
	private String weight = "0.00";
	private String header = null;
	private String footer = null;
	private String isTaxed = "true";
	private String smallImage = null;
	private String mediumImage = null;
	private String largeImage = null;
	private String extra1 = null;
	private String extra2 = null;
	private String extra3 = null;
	private String extra4 = null;
	private String extra5 = null;
	private String primaryCategoryID = null;
	private String manufacturerID = null;
	private String productOrder = "0";
	/**
	 * The uploaded files are kept apart from the smallImage, mediumImage and largeImage text
	 * fields and do not change them on this form.
	 */
	private FormFile smallImageUpload = null;
	private FormFile mediumImageUpload = null;
	private FormFile largeImageUpload = null;
	/**
	 * Defaults to true, so the flag stays on unless the request sets it to false.
	 */
	private boolean updateAdvancedSearchIndex = true;

	public String getProductID() { return productID; }
	public void setProductID(String productID) { this.productID = productID; }
	public String getCategoryID() { return categoryID; }
	public void setCategoryID(String categoryID) { this.categoryID = categoryID; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getSeoCode() { return seoCode; }
	public void setSeoCode(String seoCode) { this.seoCode = seoCode; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getKeywords() { return keywords; }
	public void setKeywords(String keywords) { this.keywords = keywords; }
	public String getShortDescription() { return shortDescription; }
	public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getIsActive() { return isActive; }
	public void setIsActive(String isActive) { this.isActive = isActive; }
	public String getUnitCost() { return unitCost; }
	public void setUnitCost(String unitCost) { this.unitCost = unitCost; }
	public String getUnitPrice() { return unitPrice; }
	public void setUnitPrice(String unitPrice) { this.unitPrice = unitPrice; }
	public String getAltPrice() { return altPrice; }
	public void setAltPrice(String altPrice) { this.altPrice = altPrice; }
	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getHeader() { return header; }
	public void setHeader(String header) { this.header = header; }
	public String getFooter() { return footer; }
	public void setFooter(String footer) { this.footer = footer; }
	public String getIsTaxed() { return isTaxed; }
	public void setIsTaxed(String isTaxed) { this.isTaxed = isTaxed; }
	public String getSmallImage() { return smallImage; }
	public void setSmallImage(String smallImage) { this.smallImage = smallImage; }
	public String getMediumImage() { return mediumImage; }
	public void setMediumImage(String mediumImage) { this.mediumImage = mediumImage; }
	public String getLargeImage() { return largeImage; }
	public void setLargeImage(String largeImage) { this.largeImage = largeImage; }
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
	public String getPrimaryCategoryID() { return primaryCategoryID; }
	public void setPrimaryCategoryID(String primaryCategoryID) { this.primaryCategoryID = primaryCategoryID; }
	public String getManufacturerID() { return manufacturerID; }
	public void setManufacturerID(String manufacturerID) { this.manufacturerID = manufacturerID; }
	public String getProductOrder() { return productOrder; }
	public void setProductOrder(String productOrder) { this.productOrder = productOrder; }
	public FormFile getSmallImageUpload() { return smallImageUpload; }
	public void setSmallImageUpload(FormFile smallImageUpload) { this.smallImageUpload = smallImageUpload; }
	public FormFile getMediumImageUpload() { return mediumImageUpload; }
	public void setMediumImageUpload(FormFile mediumImageUpload) { this.mediumImageUpload = mediumImageUpload; }
	public FormFile getLargeImageUpload() { return largeImageUpload; }
	public void setLargeImageUpload(FormFile largeImageUpload) { this.largeImageUpload = largeImageUpload; }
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

		// Passing true for codeMadeFromName means a blank code on an add is accepted here, while
		// the name is still required. The "productID or code" label goes into the message when an
		// edit names neither.
		validateIdCodeName(this, getProductID(), getCode(), getName(), "productID or code", true, request);

		// Returns the same collection the checks filled; when it is empty, Struts goes on to the
		// action.
		return getErrors();
	}

	/**
	 * The checks shared by the catalog add/edit forms: an existing record needs its ID or code, an
	 * edit may not empty the code, an add needs one unless its action generates a blank code from
	 * the name (codeMadeFromName: product, category), the code may not hold an unsafe character,
	 * and the name is required.
	 */
	static void validateIdCodeName(BaseAdministratorForm form, String id, String code, String name, String idOrCode, boolean codeMadeFromName, HttpServletRequest request) {
		// On an edit, only when both the ID and the code are null or empty is the error added,
		// naming the caller's idOrCode label.
		if ((form.addingNewRecord() == false) && StringUtils.isEmpty(id) && StringUtils.isEmpty(code)) {
			form.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", idOrCode));
		}
		// Example: an add with code "" fails only when codeMadeFromName is false, while an edit
		// whose code is being emptied out fails for every caller.
		if ((form.addingAndFieldIsBlank(code) && !codeMadeFromName) || form.editingAndFieldIsBeingEmptiedOut(code)) {
			form.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));
		}
		// Runs only for a non-empty code. A non-null result from containsUnsafeCharacter marks the
		// code as unsafe, and that result is fetched again as the message's second argument, so
		// the method is called twice.
		if ((code != null) && (! code.equals("")) && form.containsUnsafeCharacter(code, request) != null) {
			// The code is XML-escaped before it goes into the message text, because the message
			// repeats the submitted value.
			form.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter", "The code " + StringEscapeUtils.escapeXml11(code), form.containsUnsafeCharacter(code, request)));
		}
		// The name has no generated fallback, so it is required on both add and edit whatever
		// codeMadeFromName says.
		if ((form.addingAndFieldIsBlank(name) == true) || (form.editingAndFieldIsBeingEmptiedOut(name) == true)) {
			form.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
		}
	}
}
