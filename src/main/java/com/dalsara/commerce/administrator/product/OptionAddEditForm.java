/*
 * Holds the Option add/edit form fields as strings, plus two uploaded image files, and checks them
 * in validate. Numeric fields start as text defaults, "0.00" for costs, prices and weight and "0"
 * for order, and new options default to active. validate initializes the form for the request,
 * then adds global errors to the form's own error collection and returns it. It checks for a
 * missing identifier when editing, a missing parent attribute, an unsafe character in the code and
 * a missing name. The split between adding and editing comes from the inherited addingNewRecord
 * and field helpers.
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
 * Form for the Add New and Edit Option idiom
 * 
 */

public class OptionAddEditForm extends BaseAdministratorForm {
	/**
	 * Version id for the serializable form.
	 */
	private static final long serialVersionUID = 3257290214425506864L;
	static Log log = LogFactory.getLog(OptionAddEditForm.class);

	// Each form field gets defined here
	// id
	private String optionID = null;
	/**
	 * Parent identifiers: the add form action copies attributeID and productID from request
	 * parameters, and validate requires attributeID or attributeCode.
	 */
	private String productID = null;
	private String attributeID = null;
	private String attributeCode = null;
	private String parentName = null;

	// code and name
	private String optionCode = null;
	private String optionName = null;

	// description
	private String optionDescription = null;

	// status
	private String optionIsActive = "true";
	/**
	 * Starts null and has no default.
	 */
	private String optionType = null;

	// pricing and such
	private String optionUnitCost = "0.00";
	/**
	 * Prices and weight are kept as text with a "0.00" default.
	 */
	private String optionUnitPrice = "0.00";
	private String optionAltPrice = "0.00";
	private String optionWeight = "0.00";

	// other
	private String optionSmallImage = null;
	private String optionLargeImage = null;
	/**
	 * Display order as text, defaulting to "0".
	 */
	private String optionOrder = "0";

	// File Upload Logistics
	private FormFile smallImageUpload = null;
	/**
	 * The add action stores an upload only when it is non-null with a size above zero, then writes
	 * the stored file's URL into optionSmallImage or optionLargeImage.
	 */
	private FormFile largeImageUpload = null;

	// These are the standard get and set methods for each form field
	public String getOptionID() {
		return optionID;
	}

	public void setOptionID(String optionID) {
		this.optionID = optionID;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getAttributeID() {
		return attributeID;
	}

	public void setAttributeID(String attributeID) {
		this.attributeID = attributeID;
	}

	public String getOptionAltPrice() {
		return optionAltPrice;
	}

	public void setOptionAltPrice(String optionAltPrice) {
		this.optionAltPrice = optionAltPrice;
	}

	public String getOptionCode() {
		return optionCode;
	}

	public void setOptionCode(String optionCode) {
		this.optionCode = optionCode;
	}

	public String getOptionDescription() {
		return optionDescription;
	}

	public void setOptionDescription(String optionDescription) {
		this.optionDescription = optionDescription;
	}

	public String getOptionIsActive() {
		return optionIsActive;
	}

	public void setOptionIsActive(String optionIsActive) {
		this.optionIsActive = optionIsActive;
	}

	public String getOptionLargeImage() {
		return optionLargeImage;
	}

	public void setOptionLargeImage(String optionLargeImage) {
		this.optionLargeImage = optionLargeImage;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public String getOptionOrder() {
		return optionOrder;
	}

	public void setOptionOrder(String optionOrder) {
		this.optionOrder = optionOrder;
	}

	public String getOptionSmallImage() {
		return optionSmallImage;
	}

	public void setOptionSmallImage(String optionSmallImage) {
		this.optionSmallImage = optionSmallImage;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public String getOptionUnitCost() {
		return optionUnitCost;
	}

	public void setOptionUnitCost(String optionUnitCost) {
		this.optionUnitCost = optionUnitCost;
	}

	public String getOptionUnitPrice() {
		return optionUnitPrice;
	}

	public void setOptionUnitPrice(String optionUnitPrice) {
		this.optionUnitPrice = optionUnitPrice;
	}

	public String getOptionWeight() {
		return optionWeight;
	}

	public void setOptionWeight(String optionWeight) {
		this.optionWeight = optionWeight;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getAttributeCode() {
		return attributeCode;
	}

	public void setAttributeCode(String attributeCode) {
		this.attributeCode = attributeCode;
	}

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

		// an existing record must be identified by ID or code
		if ((addingNewRecord() == false) && 
			StringUtils.isEmpty(getOptionID()) &&
			StringUtils.isEmpty(getOptionCode())) {
			// Editing needs either optionID or optionCode; StringUtils.isEmpty treats null and ""
			// alike, so both must be blank to fail.
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "optionID or optionCode"));
		}
	
		// Fails only when both parent fields are blank on add, or both are being emptied on edit;
		// for example attributeCode "color" with no attributeID passes.
		if (	(addingAndFieldIsBlank(getAttributeID())==true && addingAndFieldIsBlank(getAttributeCode())==true) || 
		         	(editingAndFieldIsBeingEmptiedOut(getAttributeID())==true && editingAndFieldIsBeingEmptiedOut(getAttributeCode())==true) ) {
	        getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Parent attributeID or attributeCode"));
	}

		// check for unfriendly characters
		if ((getOptionCode() != null) && 
			(! getOptionCode().equals(""))) {
				// A null result means no unsafe character was found; otherwise the result becomes
				// the message's second argument, which requires calling the check twice.
				if (containsUnsafeCharacter(getOptionCode(), request) != null) {
				// The code is XML-escaped before it goes into the message text.
				getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter", "The code " + StringEscapeUtils.escapeXml11(getOptionCode()), containsUnsafeCharacter(getOptionCode(), request)));
			}
		}

		// presence of required fields
		if ((addingAndFieldIsBlank(getOptionName()) == true) || 
		    (editingAndFieldIsBeingEmptiedOut(getOptionName()) == true) ) {
			// A name is required when adding and may not be cleared when editing.
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
		}

		// Returns the form's own error collection, so the same errors remain reachable through
		// getErrors after validation.
		return getErrors();
	}

	public FormFile getSmallImageUpload() {
		return smallImageUpload;
	}

	public void setSmallImageUpload(FormFile smallImageUpload) {
		this.smallImageUpload = smallImageUpload;
	}

    public FormFile getLargeImageUpload() {
        return largeImageUpload;
    }

    public void setLargeImageUpload(FormFile largeImageUpload) {
        this.largeImageUpload = largeImageUpload;
    }
}
