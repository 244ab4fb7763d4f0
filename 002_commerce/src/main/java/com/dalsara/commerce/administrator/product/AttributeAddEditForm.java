/*
 * Holds the text fields an administrator submits to add or edit a product attribute, and checks
 * them before an action runs. Every field is a String, and the amount, order and flag fields start
 * as default text such as "0.00", "0" or "true" until a setter replaces them. validate runs
 * initializeProperties first, then adds one message for each failed check to the collection from
 * getErrors and returns that same collection. Each check is a separate if, so one request can
 * gather several messages.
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

/**
 * Add/Edit form stores primitive <code>String</code> variables needed to 
 * represent all the data needed to add a new attribute. 
 */
public class AttributeAddEditForm extends BaseAdministratorForm {
	
	private static final long serialVersionUID = 3257845463570003511L;
	static Log log = LogFactory.getLog(AttributeAddEditForm.class);
	
	/**
	 * When the request is not adding a record, validate requires this or attributeCode to be
	 * non-empty so that an existing attribute can be identified.
	 */
	private String attributeID = null;
	private String productID = null;
	
	private String parentName = null;
	
	// Define form fields
	private String attributeCode = null;				// 1
	private String attributeName = null;			// 2
	private String attributeDescription = null;		// 3
	private String attributeIsActive = "true";		// 4
	private String attributeType = null;			// 5
	/**
	 * validate never checks the amount fields, so any text set here, numeric or not, passes
	 * through unchanged.
	 */
	private String attributeUnitCost = "0.00";		// 6
	private String attributeUnitPrice = "0.00";		// 7
	private String attributeAltPrice = "0.00";		// 8
	private String attributeWeight = "0.00";		// 9
	private String attributeSmallImage = null;		// 10
	private String attributeLargeImage = null;		// 11
	private String defaultOptionID = null;
	private String attributeIsRequired = "true";	// 12
	private String attributeOrder = "0";			// 13
	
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
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getAttributeAltPrice() {
		return attributeAltPrice;
	}
	public void setAttributeAltPrice(String attributeAltPrice) {
		this.attributeAltPrice = attributeAltPrice;
	}
	public String getAttributeCode() {
		return attributeCode;
	}
	public void setAttributeCode(String attributeCode) {
		this.attributeCode = attributeCode;
	}
	public String getAttributeDescription() {
		return attributeDescription;
	}
	public void setAttributeDescription(String attributeDescription) {
		this.attributeDescription = attributeDescription;
	}
	public String getAttributeIsActive() {
		return attributeIsActive;
	}
	public void setAttributeIsActive(String attributeIsActive) {
		this.attributeIsActive = attributeIsActive;
	}
	public String getAttributeIsRequired() {
		return attributeIsRequired;
	}
	public void setAttributeIsRequired(String attributeIsRequired) {
		this.attributeIsRequired = attributeIsRequired;
	}
	
	public String getAttributeLargeImage() {
		return attributeLargeImage;
	}
	public void setAttributeLargeImage(String attributeLargeImage) {
		this.attributeLargeImage = attributeLargeImage;
	}
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public String getAttributeOrder() {
		return attributeOrder;
	}
	public void setAttributeOrder(String attributeOrder) {
		this.attributeOrder = attributeOrder;
	}
	public String getAttributeSmallImage() {
		return attributeSmallImage;
	}
	public void setAttributeSmallImage(String attributeSmallImage) {
		this.attributeSmallImage = attributeSmallImage;
	}
	public String getAttributeType() {
		return attributeType;
	}
	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}
	public String getAttributeUnitCost() {
		return attributeUnitCost;
	}
	public void setAttributeUnitCost(String attributeUnitCost) {
		this.attributeUnitCost = attributeUnitCost;
	}
	public String getAttributeUnitPrice() {
		return attributeUnitPrice;
	}
	public void setAttributeUnitPrice(String attributeUnitPrice) {
		this.attributeUnitPrice = attributeUnitPrice;
	}
	public String getAttributeWeight() {
		return attributeWeight;
	}
	public void setAttributeWeight(String attributeWeight) {
		this.attributeWeight = attributeWeight;
	}
	public String getDefaultOptionID() {
		return defaultOptionID;
	}
	public void setDefaultOptionID(String defaultOptionID) {
		this.defaultOptionID = defaultOptionID;
	}
	
	/**
	 * Validate form fields.
	 */
	@Override
	public ActionErrors validate(
			ActionMapping mapping, 
			HttpServletRequest request) {
		
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		
		// Runs before every check below, so the base-class setup taken from mapping and request
		// comes before the mode tests and the error collection are used.
		initializeProperties(mapping, request);	// Config-level properties
		
		// Outside add mode, an error is raised only when both identifiers are empty. For example,
		// attributeID "" with attributeCode "size" passes, and attributeID "12" with a null code
		// also passes.
		if (addingNewRecord() == false) {
			// StringUtils.isEmpty counts null and "" as empty but not whitespace, so an ID of " "
			// satisfies this check.
			if (StringUtils.isEmpty(getAttributeID()) && StringUtils.isEmpty(getAttributeCode())) {
				this.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE, 
						new ActionMessage("errors.required", "attributeCode or attributeID"));
			}
		}
		
		// Validate attributeCode
		if (editingAndFieldIsBeingEmptiedOut(getAttributeCode())) {
			// A blank code is rejected only while editing. When adding, an empty code is not an
			// error here.
			this.getErrors().add(
					ActionErrors.GLOBAL_MESSAGE, 
					new ActionMessage("errors.required", "Code"));
		}
		// The unsafe-character scan is skipped for a null or empty code.
		if (this.getAttributeCode() != null && !this.getAttributeCode().equals("")) {
			// containsUnsafeCharacter returns the offending character, which is passed into the
			// message, or null when the code has none.
			String unsafeCharacter = containsUnsafeCharacter(this.getAttributeCode(), request);
			if (unsafeCharacter != null) {
				// The submitted code is XML-escaped with escapeXml11 before it is placed in the
				// message text.
				this.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE, 
						new ActionMessage("errors.unsafeCharacter", "The code " + StringEscapeUtils.escapeXml11(this.getAttributeCode()), unsafeCharacter));
			}
		}
		
		// Validate attributeName
		if (addingAndFieldIsBlank(this.getAttributeName())
			|| editingAndFieldIsBeingEmptiedOut(this.getAttributeName())) {
			// Name is required when adding a record and cannot be cleared when editing one. Either
			// case adds the same "Name" message.
			this.getErrors().add(
					ActionErrors.GLOBAL_MESSAGE, 
					new ActionMessage("errors.required", "Name"));
		}
		
		// Validate attributeType
		if (addingAndFieldIsBlank(this.getAttributeType())
			|| editingAndFieldIsBeingEmptiedOut(this.getAttributeType())) {
			// Type follows the same add-or-edit rule as Name. Only blankness is checked here, not
			// which type values are allowed.
			this.getErrors().add(
					ActionErrors.GLOBAL_MESSAGE, 
					new ActionMessage("errors.required", "Type"));
		}

		// Return errors
		return this.getErrors();
	}
	
}
