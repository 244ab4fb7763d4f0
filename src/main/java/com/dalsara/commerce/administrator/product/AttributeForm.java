/*
 * Struts form for editing the attributes listed under a product. Each submitted property arrives
 * as a String array, and the same index across all arrays describes one attribute row. Alongside
 * that row data it carries list-page settings such as field names with matching labels, displayed,
 * searchable and unsortable fields, sort order, action paths and the entity class, all exposed
 * through getters and setters. validate first calls setProperties, which runs the inherited
 * request handling, sets the product parent and many-to-many keys, and adds or drops the
 * per-product order column. Only after that does validate check each row's displayed fields.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.Attribute;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AttributeForm extends BaseSerializableForm {

	private static final long serialVersionUID = 3256439196787947314L;
	static Log log = LogFactory.getLog(AttributeForm.class);

	/**
	 * Defaults to empty rather than null; setProperties treats empty like null, so the per-product
	 * order column is dropped.
	 */
	private String productID = "";
	/**
	 * Row arrays stay null until something sets them. validate walks attributeID's length and
	 * guards each array it checks for null or a shorter length, so a row with a missing value
	 * yields a required-field error instead of an index exception.
	 */
	private String[] attributeID = null;
	private String[] attributeCode = null;
	private String[] attributeName = null;
	private String[] attributeDescription = null;
	private String[] attributeIsActive = null;
	private String[] attributeType = null;
	private String[] attributeUnitCost = null;
	private String[] attributeUnitPrice = null;
	private String[] attributeAltPrice = null;
	private String[] attributeWeight = null;
	private String[] attributeSmallImage = null;
	private String[] attributeLargeImage = null;
	private String[] defaultOptionID = null;
	private String[] attributeIsRequired = null;
	private String[] attributeOrder = null;
	/**
	 * Holds per-product ordering; setProperties lists this name among fields only when productID
	 * is non-empty.
	 */
	private String[] productAttributeOrder = null;

	public String[] getAttributeAltPrice() {
		return attributeAltPrice;
	}
	public void setAttributeAltPrice(String[] attributeAltPrice) {
		this.attributeAltPrice = attributeAltPrice;
	}
	public String[] getAttributeCode() {
		return attributeCode;
	}
	public void setAttributeCode(String[] attributeCode) {
		this.attributeCode = attributeCode;
	}
	public String[] getAttributeDescription() {
		return attributeDescription;
	}
	public void setAttributeDescription(String[] attributeDescription) {
		this.attributeDescription = attributeDescription;
	}
	public String[] getAttributeIsActive() {
		return attributeIsActive;
	}
	public void setAttributeIsActive(String[] attributeIsActive) {
		this.attributeIsActive = attributeIsActive;
	}
	public String[] getAttributeIsRequired() {
		return attributeIsRequired;
	}
	public void setAttributeIsRequired(String[] attributeIsRequired) {
		this.attributeIsRequired = attributeIsRequired;
	}
	public String[] getAttributeLargeImage() {
		return attributeLargeImage;
	}
	public void setAttributeLargeImage(String[] attributeLargeImage) {
		this.attributeLargeImage = attributeLargeImage;
	}
	public String[] getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String[] attributeName) {
		this.attributeName = attributeName;
	}
	public String[] getAttributeOrder() {
		return attributeOrder;
	}
	public void setAttributeOrder(String[] attributeOrder) {
		this.attributeOrder = attributeOrder;
	}
	public String[] getAttributeSmallImage() {
		return attributeSmallImage;
	}
	public void setAttributeSmallImage(String[] attributeSmallImage) {
		this.attributeSmallImage = attributeSmallImage;
	}
	public String[] getAttributeType() {
		return attributeType;
	}
	public void setAttributeType(String[] attributeType) {
		this.attributeType = attributeType;
	}
	public String[] getAttributeUnitCost() {
		return attributeUnitCost;
	}
	public void setAttributeUnitCost(String[] attributeUnitCost) {
		this.attributeUnitCost = attributeUnitCost;
	}
	public String[] getAttributeUnitPrice() {
		return attributeUnitPrice;
	}
	public void setAttributeUnitPrice(String[] attributeUnitPrice) {
		this.attributeUnitPrice = attributeUnitPrice;
	}
	public String[] getAttributeWeight() {
		return attributeWeight;
	}
	public void setAttributeWeight(String[] attributeWeight) {
		this.attributeWeight = attributeWeight;
	}
	/**
	 * Column names kept apart from fields; the per-product order column appears here as well as
	 * being added to fields conditionally.
	 */
	private String[] cantSortByFields = new String[] { "attributeDescription", "productAttributeOrder" };
	public String[] getCantSortByFields() {
		return cantSortByFields;
	}
	public void setCantSortByFields(String[] cantSortByFields) {
		this.cantSortByFields = cantSortByFields;
	}
	public String[] getDefaultOptionID() {
		return defaultOptionID;
	}
	public void setDefaultOptionID(String[] defaultOptionID) {
		this.defaultOptionID = defaultOptionID;
	}
	/**
	 * idField and parentIDField name the row key and its parent key. setProperties sets the
	 * product parent keys only while parentIDField equals "productID", so changing it turns that
	 * branch off.
	 */
	private String idField = "attributeID";
	public String getIdField() {
		return idField;
	}
	public void setIdField(String idField) {
		this.idField = idField;
	}
	private String parentIDField = "productID";
	public String getParentIDField() {
		return parentIDField;
	}
	public void setParentIDField(String parentIDField) {
		this.parentIDField = parentIDField;
	}
	/**
	 * fields and fieldLables are parallel, with 15 names and 15 labels at matching positions.
	 * setProperties adds or removes one entry in each together, so positions stay aligned.
	 */
	private String[] fields = new String[] { "attributeID", "attributeCode", "attributeName", "attributeDescription", "attributeIsActive", "attributeType", "attributeUnitCost", "attributeUnitPrice", "attributeAltPrice", "attributeWeight", "attributeSmallImage", "attributeLargeImage", "defaultOptionID", "attributeIsRequired", "attributeOrder" };
	public String[] getFields() {
		return fields;
	}
	public void setFields(String[] fields) {
		this.fields = fields;
	}
	private String[] fieldLables = new String[] { "Attribute ID", "Code", "Name", "Description", "Active", "Type", "Cost", "Price", "Alt Price", "Weight", "Small Image", "Large Image", "Def Option ID", "Required", "Order" };
	public String[] getFieldLables() {
		return fieldLables;
	}
	public void setFieldLables(String[] fieldLables) {
		this.fieldLables = fieldLables;
	}
	/**
	 * Each of these six names turns on a required check in validate, and "attributeCode" also gets
	 * an unsafe-character check. Removing a name removes its check, and description, cost, price
	 * and the other unlisted fields are never validated.
	 */
	private String[] displayFields = new String[] { "attributeCode", "attributeName", "attributeIsActive", "attributeType", "attributeIsRequired", "attributeOrder" };
	public String[] getDisplayFields() {
		return displayFields;
	}
	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}
	/**
	 * Comma-separated sort columns, order first and then code, with the direction taken from
	 * sortAscOrDesc.
	 */
	private String sortByString = "attributeOrder,attributeCode";
	public String getSortByString() {
		return sortByString;
	}
	public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	}
	private String sortAscOrDesc = "ASC";
	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}
	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}
	/**
	 * Context-relative action paths, each starting with a slash, for the list, add, edit,
	 * edit/delete and child option pages.
	 */
	private String formAction = "/Attribute.do";
	public String getFormAction() {
		return formAction;
	}
	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}
	private String addFormAction = "/AttributeAddForm.do";
	public String getAddFormAction() {
		return addFormAction;
	}
	public void setAddFormAction(String addFormAction) {
		this.addFormAction = addFormAction;
	}
	private String editFormAction = "/AttributeEditForm.do";
	public String getEditFormAction() {
		return editFormAction;
	}
	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}
	private String editDeleteFormAction = "/AttributeEditDelete.do";
	public String getEditDeleteFormAction() {
		return editDeleteFormAction;
	}
	public void setEditDeleteFormAction(String editDeleteFormAction) {
		this.editDeleteFormAction = editDeleteFormAction;
	}
	private String childEditAction = "/Option.do";
	public String getChildEditAction() {
		return childEditAction;
	}
	public void setChildEditAction(String childEditAction) {
		this.childEditAction = childEditAction;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String[] getAttributeID() {
		return attributeID;
	}
	public void setAttributeID(String[] attributeID) {
		this.attributeID = attributeID;
	}
	/**
	 * Text search columns; the numeric attributeID is kept separately in searchableIntFields
	 * below.
	 */
	private String[] searchableFields = new String[] { "attributeCode", "attributeName", "attributeType" };
	public String[] getSearchableFields() {
		return searchableFields;
	}
	public void setSearchableFields(String[] searchableFields) {
		this.searchableFields = searchableFields;
	}

	private String[] searchableIntFields = new String[] { "attributeID" };
	public String[] getSearchableIntFields() {
		return searchableIntFields;
	}
	public void setSearchableIntFields(String[] searchableIntFields) {
		this.searchableIntFields = searchableIntFields;
	}

	/**
	 * A raw Class, so setEntity accepts any entity type; it defaults to Attribute.
	 */
	@SuppressWarnings("rawtypes")
	private Class entity = Attribute.class;
	@SuppressWarnings("rawtypes")
	public Class getEntity() {
		return entity;
	}
	@SuppressWarnings("rawtypes")
	public void setEntity(Class entity) {
		this.entity = entity;
	}

	private String entityProperty = "attribute";
	public String getEntityProperty() {
		return entityProperty;
	}
	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}

	private String childName = "Options";
	public String getChildName() {
		return childName;
	}
	public void setChildName(String childName) {
		this.childName = childName;
	}

	private String nameField = "attributeCode";
	public String getNameField() {
		return nameField;
	}
	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	/**
	 * False by default; setProperties here sets the many-to-many keys without touching this flag.
	 */
	private boolean m2mChild = false;
	public boolean isM2mChild() {
		return m2mChild;
	}
	public void setM2mChild(boolean child) {
		m2mChild = child;
	}

	public String[] getProductAttributeOrder() {
		return productAttributeOrder;
	}
	public void setProductAttributeOrder(String[] productAttributeOrder) {
		this.productAttributeOrder = productAttributeOrder;
	}

	/**
	 * Returns an empty ActionErrors when attributeID is null, so a request with no rows always
	 * passes. Otherwise each row index can add one message per empty displayed field. With an
	 * attributeID of length 2 and an attributeName of length 1, row 0 passes, and row 1 adds a
	 * "Name" required error because length 1 is below 2. Messages name the field but not the row,
	 * so two empty rows give two identical errors.
	 */
	public ActionErrors validate( ActionMapping mapping, HttpServletRequest request ) {

		if(log.isDebugEnabled()) {

			log.debug("Starting validation.");

		}

		// Called first so the parent keys and the fields list reflect this request's productID
		// before any errors are collected.
		setProperties(request);

		ActionErrors errors = new ActionErrors();

		if (getAttributeID() != null) {

			for (int i = 0; i < getAttributeID().length; i++) {

				if (Arrays.asList(getDisplayFields()).contains("attributeCode")) {

					// A non-empty code must also pass containsUnsafeCharacter, whose non-null
					// result becomes the second message argument. A null, missing or empty code
					// falls through to the required error instead.
					if (getAttributeCode() != null && getAttributeCode().length >= i+1 && getAttributeCode()[i]!=null && ! getAttributeCode()[i].equals("") ) {

						if (containsUnsafeCharacter(getAttributeCode()[i], request) != null) {

							// The code is XML-escaped with escapeXml11 before going into the
							// message, so markup in the submitted value is shown as text.
							errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter", "The code " + StringEscapeUtils.escapeXml11(getAttributeCode()[i]), containsUnsafeCharacter(getAttributeCode()[i], request)));

						}

					} else {

						errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));

					}

				}

				if (Arrays.asList(getDisplayFields()).contains("attributeName")) {

					// Same test as the other required checks: a null array, an array shorter than
					// the row count, a null entry and "" all count as missing.
					if (getAttributeName() == null || getAttributeName().length < i+1 || getAttributeName()[i]==null || getAttributeName()[i].equals("") ) {

						errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));

					}

				}

				if (Arrays.asList(getDisplayFields()).contains("attributeIsActive")) {

					if (getAttributeIsActive() == null || getAttributeIsActive().length < i+1 || getAttributeIsActive()[i]==null || getAttributeIsActive()[i].equals("") ) {

						errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Active"));

					}

				}

				if (Arrays.asList(getDisplayFields()).contains("attributeIsRequired")) {

					if (getAttributeIsRequired() == null || getAttributeIsRequired().length < i+1 || getAttributeIsRequired()[i]==null || getAttributeIsRequired()[i].equals("") ) {

						errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Required"));

					}

				}

				if (Arrays.asList(getDisplayFields()).contains("attributeType")) {

					if (getAttributeType() == null || getAttributeType().length < i+1 || getAttributeType()[i]==null || getAttributeType()[i].equals("") ) {

						errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Type"));

					}

				}

				if (Arrays.asList(getDisplayFields()).contains("attributeOrder")) {

					if (getAttributeOrder() == null || getAttributeOrder().length < i+1 || getAttributeOrder()[i]==null || getAttributeOrder()[i].equals("") ) {

						errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Order"));

					}

				}

			}

		}

		return errors;

	}

	/**
	 * Extends the inherited request handling with product-specific settings; validate calls it,
	 * and it is public so callers can also run it directly.
	 */
	public void setProperties(HttpServletRequest request) {
		super.setProperties(request);

		// Parent and many-to-many settings when attributes are listed under a product.
		if (getParentIDField() != null && getParentIDField().equals("productID")) {
			// Set only for the product parent: the parent key, the many-to-many key and property,
			// the ProductAttribute join class name and the parent property.
			setParentKey("productImplementer");
			setManyToManyKey("productAttributeImplementer");
			setManyToManyProp("productAttributes");
			setManyToManyClass("com.dalsara.commerce.businessobjects.product.ProductAttribute");
			setParentProperty("product");
		}

		// With a productID of "42", the field "productAttributeOrder" and the label "Order w/in
		// Prod" are appended; with "" or null, both are removed. The field and label change
		// together so fields and fieldLables keep the same length.
		if (getParentIDField() != null && getParentIDField().equals("productID") && getProductID() != null && getProductID().length() > 0) {

			setFields(arrayAppend(getFields(), "productAttributeOrder"));
			setFieldLables(arrayAppend(getFieldLables(), "Order w/in Prod"));

		} else {

			setFields(arrayRemove(getFields(), "productAttributeOrder"));
			setFieldLables(arrayRemove(getFieldLables(), "Order w/in Prod"));

		}

	}

}
