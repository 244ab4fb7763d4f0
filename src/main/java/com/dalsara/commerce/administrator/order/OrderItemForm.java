package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.order.OrderItem;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * The ActionForm bean for the orderItem Administrator display page
 */

public class OrderItemForm extends BaseSerializableForm {

	/**
	 * Fixed so that serialized instances of this form stay compatible across rebuilds of the
	 * class.
	 */
	private static final long serialVersionUID = 3979272438750197049L;

	static Log log = LogFactory.getLog(OrderItemForm.class);
	private String idField = "orderItemID";
	private String parentIDField = "orderID";
	private String nameField = "code";
	private String childName = "Attributes";
	private String entityProperty = "orderItem";

	private Class entity = OrderItem.class;
	// String sets are used to display and search: free format searches as well
	// as integer searches are permitted by allowing individual columns
	// respective string sets are used for those columns (entities) that can be
	// searched on
	// Current implementation uses free format search for searchableFields while
	// integer search is possible by specifying integer columns in
	// searchableIntFields
	private String[] searchableIntFields = new String[] { "orderItemID" };
	/**
	 * Matched as free text. IDs go in searchableIntFields instead.
	 */
	private String[] searchableFields = new String[] { "code", "seoCode",
			"name", "shortDescription", "extra1", "extra2", "extra3", "extra4",
			"extra5" };
	private String[] fields = new String[] { "orderItemID", "orderDeliveryID",
			"total", "weight", "quantity", "productID", "manufacturerID",
			"code", "seoCode", "name", "isActive", "unitCost", "unitPrice",
			"altPrice", "productWeight", "isTaxed", "image",
			"shortDescription", "extra1", "extra2", "extra3", "extra4",
			"extra5", "decrementedSKUs" };
	/**
	 * Matched to fields by position. Both arrays have 24 entries, so add, remove or reorder them
	 * together.
	 */
	private String[] fieldLables = new String[] { "Item ID", "Delivery Address",
			"Total", "Weight", "Quantity", "Product ID", "Manf ID", "Code",
			"SEO Code", "Name", "Active", "U Cost", "U Price", "Alt Price",
			"U Weight", "Taxed", "Image", "Short Desc", "Extra 1", "Extra 2",
			"Extra 3", "Extra 4", "Extra 5", "Decremented SKUs" };
	/**
	 * validate only checks fields named here. With this default list only "code" and "name" are
	 * required; the isActive, isTaxed and productID checks apply only after setDisplayFields adds
	 * them.
	 */
	private String[] displayFields = new String[] { "total", "weight",
			"quantity", "code", "name" };
	private String sortByString = "code";
	private String formAction = "/OrderItem.do";
	private String addFormAction = "/OrderItemAddForm.do";
	private String editFormAction = "/OrderItemEditForm.do";
	private String editDeleteFormAction = "/OrderItemEditDelete.do";
	private String childEditAction = "/OrderItemAttribute.do";

	/**
	 * A single value, unlike the per-row arrays, because every row belongs to the same order.
	 */
	private String orderID = "";

	/**
	 * Each per-item property is a parallel array with one entry per order item row on the page.
	 * The row is the index, and orderItemID sets the row count. Null means the request sent no
	 * rows.
	 */
	private String[] orderItemID = null;
	private String[] orderDeliveryID = null;
	private String[] total = null;
	private String[] weight = null;
	private String[] quantity = null;
	private String[] productID = null;
	private String[] manufacturerID = null;
	private String[] code = null;
	private String[] seoCode = null;
	private String[] name = null;
	private String[] isActive = null;
	private String[] unitCost = null;
	private String[] unitPrice = null;
	private String[] altPrice = null;
	private String[] productWeight = null;
	private String[] isTaxed = null;
	private String[] image = null;
	private String[] shortDescription = null;
	private String[] extra1 = null;
	private String[] extra2 = null;
	private String[] extra3 = null;
	private String[] extra4 = null;
	private String[] extra5 = null;
	private String[] decrementedSKUs = null;
    
	public String[] getAltPrice() {
		return altPrice;
	}

	public void setAltPrice(String[] altPrice) {
		this.altPrice = altPrice;
	}

	public String[] getCode() {
		return code;
	}

	public void setCode(String[] code) {
		this.code = code;
	}

	public String[] getSeoCode() {
		return seoCode;
	}

	public void setSeoCode(String[] seoCode) {
		this.seoCode = seoCode;
	}

	public String[] getImage() {
		return image;
	}

	public void setImage(String[] image) {
		this.image = image;
	}

	public String[] getIsActive() {
		return isActive;
	}

	public void setIsActive(String[] isActive) {
		this.isActive = isActive;
	}

	public String[] getIsTaxed() {
		return isTaxed;
	}

	public void setIsTaxed(String[] isTaxed) {
		this.isTaxed = isTaxed;
	}

	public String[] getName() {
		return name;
	}

	public void setName(String[] name) {
		this.name = name;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String[] getProductID() {
		return productID;
	}

	public void setProductID(String[] productID) {
		this.productID = productID;
	}

	public String[] getManufacturerID() {
		return manufacturerID;
	}

	public void setManufacturerID(String[] manufacturerID) {
		this.manufacturerID = manufacturerID;
	}

	public String[] getProductWeight() {
		return productWeight;
	}

	public void setProductWeight(String[] productWeight) {
		this.productWeight = productWeight;
	}

	public String[] getQuantity() {
		return quantity;
	}

	public void setQuantity(String[] quantity) {
		this.quantity = quantity;
	}

	public String[] getTotal() {
		return total;
	}

	public void setTotal(String[] total) {
		this.total = total;
	}

	public String[] getUnitCost() {
		return unitCost;
	}

	public void setUnitCost(String[] unitCost) {
		this.unitCost = unitCost;
	}

	public String[] getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String[] unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String[] getWeight() {
		return weight;
	}

	public void setWeight(String[] weight) {
		this.weight = weight;
	}

	/**
	 * @return the idField
	 */
	@Override
	public String getIdField() {
		return idField;
	}

	/**
	 * @param idField
	 *            the idField to set
	 */
	@Override
	public void setIdField(String idField) {
		this.idField = idField;
	}

	/**
	 * @return the parentIDField
	 */
	@Override
	public String getParentIDField() {
		return parentIDField;
	}

	/**
	 * @param parentIDField
	 *            the parentIDField to set
	 */
	@Override
	public void setParentIDField(String parentIDField) {
		this.parentIDField = parentIDField;
	}

	/**
	 * @return the fields
	 */
	@Override
	public String[] getFields() {
		return fields;
	}

	/**
	 * @param fields
	 *            the fields to set
	 */
	@Override
	public void setFields(String[] fields) {
		this.fields = fields;
	}

	/**
	 * @return the fieldLables
	 */
	@Override
	public String[] getFieldLables() {
		return fieldLables;
	}

	/**
	 * @param fieldLables
	 *            the fieldLables to set
	 */
	@Override
	public void setFieldLables(String[] fieldLables) {
		this.fieldLables = fieldLables;
	}

	/**
	 * @return the displayFields
	 */
	@Override
	public String[] getDisplayFields() {
		return displayFields;
	}

	/**
	 * @param displayFields
	 *            the displayFields to set
	 */
	@Override
	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}

	/**
	 * @return the sortByString
	 */
	@Override
	public String getSortByString() {
		return sortByString;
	}

	/**
	 * @param sortByString
	 *            the sortByString to set
	 */
	@Override
	public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	}

	/**
	 * @return the formAction
	 */
	@Override
	public String getFormAction() {
		return formAction;
	}

	/**
	 * @param formAction
	 *            the formAction to set
	 */
	@Override
	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	/**
	 * @return the addFormAction
	 */
	@Override
	public String getAddFormAction() {
		return addFormAction;
	}

	/**
	 * @param addFormAction
	 *            the addFormAction to set
	 */
	@Override
	public void setAddFormAction(String addFormAction) {
		this.addFormAction = addFormAction;
	}

	/**
	 * @return the editFormAction
	 */
	@Override
	public String getEditFormAction() {
		return editFormAction;
	}

	/**
	 * @param editFormAction
	 *            the editFormAction to set
	 */
	@Override
	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}

	/**
	 * @return the editDeleteFormAction
	 */
	@Override
	public String getEditDeleteFormAction() {
		return editDeleteFormAction;
	}

	/**
	 * @param editDeleteFormAction
	 *            the editDeleteFormAction to set
	 */
	@Override
	public void setEditDeleteFormAction(String editDeleteFormAction) {
		this.editDeleteFormAction = editDeleteFormAction;
	}

	/**
	 * @return the childEditAction
	 */
	@Override
	public String getChildEditAction() {
		return childEditAction;
	}

	/**
	 * @param childEditAction
	 *            the childEditAction to set
	 */
	@Override
	public void setChildEditAction(String childEditAction) {
		this.childEditAction = childEditAction;
	}

	public String[] getOrderDeliveryID() {
		return orderDeliveryID;
	}

	public void setOrderDeliveryID(String[] orderDeliveryID) {
		this.orderDeliveryID = orderDeliveryID;
	}

	public String[] getOrderItemID() {
		return orderItemID;
	}

	public void setOrderItemID(String[] orderItemID) {
		this.orderItemID = orderItemID;
	}

	public String[] getExtra1() {
		return extra1;
	}

	public void setExtra1(String[] extra1) {
		this.extra1 = extra1;
	}

	public String[] getExtra2() {
		return extra2;
	}

	public void setExtra2(String[] extra2) {
		this.extra2 = extra2;
	}

	public String[] getExtra3() {
		return extra3;
	}

	public void setExtra3(String[] extra3) {
		this.extra3 = extra3;
	}

	public String[] getExtra4() {
		return extra4;
	}

	public void setExtra4(String[] extra4) {
		this.extra4 = extra4;
	}

	public String[] getExtra5() {
		return extra5;
	}

	public void setExtra5(String[] extra5) {
		this.extra5 = extra5;
	}

	public String[] getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String[] shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String[] getDecrementedSKUs() {
		return decrementedSKUs;
	}

	public void setDecrementedSKUs(String[] decrementedSKUs) {
		this.decrementedSKUs = decrementedSKUs;
	}

	/**
	 * @return the childName
	 */
	@Override
	public String getChildName() {
		return childName;
	}

	/**
	 * @param childName
	 *            the childName to set
	 */
	@Override
	public void setChildName(String childName) {
		this.childName = childName;
	}

	/**
	 * @return the entity
	 */
	@Override
	public Class getEntity() {
		return entity;
	}

	/**
	 * @param entity
	 *            the entity to set
	 */
	@Override
	public void setEntity(Class entity) {
		this.entity = entity;
	}

	/**
	 * @return the entityProperty
	 */
	@Override
	public String getEntityProperty() {
		return entityProperty;
	}

	/**
	 * @param entityProperty
	 *            the entityProperty to set
	 */
	@Override
	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}

	/**
	 * @return the nameField
	 */
	@Override
	public String getNameField() {
		return nameField;
	}

	/**
	 * @param nameField
	 *            the nameField to set
	 */
	@Override
	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	/**
	 * @return the searchableFields
	 */
	@Override
	public String[] getSearchableFields() {
		return searchableFields;
	}

	/**
	 * @param searchableFields
	 *            the searchableFields to set
	 */
	@Override
	public void setSearchableFields(String[] searchableFields) {
		this.searchableFields = searchableFields;
	}

	/**
	 * @return the searchableIntFields
	 */
	@Override
	public String[] getSearchableIntFields() {
		return searchableIntFields;
	}

	/**
	 * @param searchableIntFields
	 *            the searchableIntFields to set
	 */
	@Override
	public void setSearchableIntFields(String[] searchableIntFields) {
		this.searchableIntFields = searchableIntFields;
	}

	/**
	 * Validate the properties that have been set from this HTTP request, and
	 * return an <code>ActionErrors</code> object that encapsulates any problems
	 * that are found.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param request
	 *            The HTTP request we are processing
	 * @return errors ActionErrors for any validation errors
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		// Runs before any check so the arrays below hold this request's values.
		setProperties(request);
		ActionErrors errors = new ActionErrors();

		// With no orderItemID rows the form always passes, whatever the other arrays hold.
		if (this.getOrderItemID() != null) {
			for (int i = 0; i < this.getOrderItemID().length; i++) {
				// An array shorter than orderItemID counts as a missing value for that row. For
				// example, 3 item IDs and 2 codes give a "Code" required error for the third row.
				if (Arrays.asList(getDisplayFields()).contains("code")
						&& (this.getCode() == null || this.getCode().length < i + 1
								|| this.getCode()[i] == null || (this
								.getCode()[i].equals("")))) {
					// Errors are global, not tied to a row, so each blank row adds its own copy of
					// the message. Two rows with a blank code give two "Code" messages.
					errors.add(ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage("errors.required", "Code"));
				}
				if (Arrays.asList(getDisplayFields()).contains("name")
						&& (this.getName() == null || this.getName().length < i + 1
								|| this.getName()[i] == null || (this.getName()[i]
								.equals("")))) {
					errors.add(ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage("errors.required", "Name"));
				}
				if (Arrays.asList(getDisplayFields()).contains("isActive")
						&& (this.getIsActive() == null || this.getIsActive().length < i + 1
								|| this.getIsActive()[i] == null || (this
								.getIsActive()[i].equals("")))) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
							"errors.required", "Active"));
				}
				if (Arrays.asList(getDisplayFields()).contains("isTaxed")
						&& (this.getIsTaxed() == null || this.getIsTaxed().length < i + 1
								|| this.getIsTaxed()[i] == null || (this
								.getIsTaxed()[i].equals("")))) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
							"errors.required", "Taxed"));
				}
				if (Arrays.asList(getDisplayFields()).contains("productID")
						&& (this.getProductID() == null || this.getProductID().length < i + 1
								|| this.getProductID()[i] == null || (this
								.getProductID()[i].equals("")))) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
							"errors.required", "Product ID"));
				}
			}
		}
		// An empty ActionErrors means the form passed.
		return errors;
	}
}
