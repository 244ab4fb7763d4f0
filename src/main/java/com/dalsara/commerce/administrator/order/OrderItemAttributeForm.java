package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.order.OrderItemAttribute;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This class contains the data to handle grouped Adds, Deletes or Edits of OrderItemAttributes.
 * 
 */
public class OrderItemAttributeForm extends BaseSerializableForm {
    /**
     * Holds one array entry per listed row for every field, so that adds, edits and deletes of
     * several order item attributes can be sent in one submit.
     */
    static Log log = LogFactory.getLog(OrderItemAttributeForm.class);

    private static final long serialVersionUID = 3256441387271598900L;

    /**
     * These names are read reflectively by the actions, and each must match a property getter on
     * this form.
     */
    private String idField = "orderItemAttributeID";

    private String parentIDField = "orderItemID";

    private String grandparentIDField = "orderDeliveryID";

    private String greatGrandparentIDField = "orderID";

    private String nameField = "attributeCode";

    private String entityProperty = "orderItemAttribute";

    private Class entity = OrderItemAttribute.class;

    private String[] searchableIntFields = { "orderItemAttributeID" };

    private String[] searchableFields = { "attributeValue", "attributeCode", "attributeName", "optionCode", "optionName" };

    /**
     * fields and fieldLables are parallel arrays, so the label at an index belongs to the field at
     * the same index; both have 18 entries and must be changed together.
     */
    private String[] fields = { "orderItemAttributeID", "total", "weight", "attributeValue", "attributeID", "attributeCode", "attributeName",
            "attributeUnitCost", "attributeUnitPrice", "attributeAltPrice", "attributeWeight", "optionID", "optionCode", "optionName",
            "optionUnitCost", "optionUnitPrice", "optionAltPrice", "optionWeight" };

    private String[] fieldLables = { "Item Attr ID", "Total", "Weight", "Value", "Attr ID", "Attr Code", "Attr Name", "Attr U Cost", "Attr U Price",
            "Attr Alt Price", "Attr U Weight", "Opt ID", "Opt Code", "Opt Name", "Opt U Cost", "Opt U Price", "Opt Alt Price", "Opt U Weight" };

    /**
     * Only these columns are put into the edit or delete parameters, and only the ones listed here
     * are checked by validate.
     */
    private String[] displayFields = { "total", "weight", "attributeValue", "attributeCode", "attributeName", "optionCode", "optionName" };

    private String sortByString = "attributeCode";

    private String formAction = "/OrderItemAttribute.do";

    private String addFormAction = "/OrderItemAttributeAddForm.do";

    private String editFormAction = "/OrderItemAttributeEditForm.do";

    private String editDeleteFormAction = "/OrderItemAttributeEditDelete.do";

    /**
     * The parent IDs start as empty strings, not null, so a length check on them reports no parent
     * instead of throwing.
     */
    private String orderItemID = "";

    private String orderDeliveryID = "";

    private String orderID = "";

    private String[] orderItemAttributeID = null;

    private String[] total = null;

    private String[] weight = null;

    private String[] attributeValue = null;

    private String[] attributeID = null;

    private String[] attributeCode = null;

    private String[] attributeName = null;

    private String[] attributeUnitCost = null;

    private String[] attributeUnitPrice = null;

    private String[] attributeAltPrice = null;

    private String[] attributeWeight = null;

    private String[] optionID = null;

    private String[] optionCode = null;

    private String[] optionName = null;

    private String[] optionUnitCost = null;

    private String[] optionUnitPrice = null;

    private String[] optionAltPrice = null;

    private String[] optionWeight = null;

    public OrderItemAttributeForm() {
        super();
    }

    /**
     * @return Returns the attributeAltPrice.
     */
    public String[] getAttributeAltPrice() {
        return attributeAltPrice;
    }

    /**
     * @param attributeAltPrice
     *            The attributeAltPrice to set.
     */
    public void setAttributeAltPrice(String[] attributeAltPrice) {
        this.attributeAltPrice = attributeAltPrice;
    }

    /**
     * @return Returns the attributeCode.
     */
    public String[] getAttributeCode() {
        return attributeCode;
    }

    /**
     * @param attributeCode
     *            The attributeCode to set.
     */
    public void setAttributeCode(String[] attributeCode) {
        this.attributeCode = attributeCode;
    }

    /**
     * @return Returns the attributeID.
     */
    public String[] getAttributeID() {
        return attributeID;
    }

    /**
     * @param attributeID
     *            The attributeID to set.
     */
    public void setAttributeID(String[] attributeID) {
        this.attributeID = attributeID;
    }

    /**
     * @return Returns the attributeName.
     */
    public String[] getAttributeName() {
        return attributeName;
    }

    /**
     * @param attributeName
     *            The attributeName to set.
     */
    public void setAttributeName(String[] attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * @return Returns the attributeUnitCost.
     */
    public String[] getAttributeUnitCost() {
        return attributeUnitCost;
    }

    /**
     * @param attributeUnitCost
     *            The attributeUnitCost to set.
     */
    public void setAttributeUnitCost(String[] attributeUnitCost) {
        this.attributeUnitCost = attributeUnitCost;
    }

    /**
     * @return Returns the attributeUnitPrice.
     */
    public String[] getAttributeUnitPrice() {
        return attributeUnitPrice;
    }

    /**
     * @param attributeUnitPrice
     *            The attributeUnitPrice to set.
     */
    public void setAttributeUnitPrice(String[] attributeUnitPrice) {
        this.attributeUnitPrice = attributeUnitPrice;
    }

    /**
     * @return Returns the attributeValue.
     */
    public String[] getAttributeValue() {
        return attributeValue;
    }

    /**
     * @param attributeValue
     *            The attributeValue to set.
     */
    public void setAttributeValue(String[] attributeValue) {
        this.attributeValue = attributeValue;
    }

    /**
     * @return Returns the attributeWeight.
     */
    public String[] getAttributeWeight() {
        return attributeWeight;
    }

    /**
     * @param attributeWeight
     *            The attributeWeight to set.
     */
    public void setAttributeWeight(String[] attributeWeight) {
        this.attributeWeight = attributeWeight;
    }

    /**
     * @return Returns the grandparentIDField.
     */
    public String getGrandparentIDField() {
        return grandparentIDField;
    }

    /**
     * @param grandaParentIDField
     *            The grandparentIDField to set.
     */
    public void setGrandparentIDField(String grandaParentIDField) {
        this.grandparentIDField = grandaParentIDField;
    }

    /**
     * @return Returns the greatGrandparentIDField.
     */
    public String getGreatGrandparentIDField() {
        return greatGrandparentIDField;
    }

    /**
     * @param greatGrandparentIDField
     *            The greatGrandparentIDField to set.
     */
    public void setGreatGrandparentIDField(String greatGrandparentIDField) {
        this.greatGrandparentIDField = greatGrandparentIDField;
    }

    /**
     * @return Returns the optionAltPrice.
     */
    public String[] getOptionAltPrice() {
        return optionAltPrice;
    }

    /**
     * @param optionAltPrice
     *            The optionAltPrice to set.
     */
    public void setOptionAltPrice(String[] optionAltPrice) {
        this.optionAltPrice = optionAltPrice;
    }

    /**
     * @return Returns the optionCode.
     */
    public String[] getOptionCode() {
        return optionCode;
    }

    /**
     * @param optionCode
     *            The optionCode to set.
     */
    public void setOptionCode(String[] optionCode) {
        this.optionCode = optionCode;
    }

    /**
     * @return Returns the optionID.
     */
    public String[] getOptionID() {
        return optionID;
    }

    /**
     * @param optionID
     *            The optionID to set.
     */
    public void setOptionID(String[] optionID) {
        this.optionID = optionID;
    }

    /**
     * @return Returns the optionName.
     */
    public String[] getOptionName() {
        return optionName;
    }

    /**
     * @param optionName
     *            The optionName to set.
     */
    public void setOptionName(String[] optionName) {
        this.optionName = optionName;
    }

    /**
     * @return Returns the optionUnitCost.
     */
    public String[] getOptionUnitCost() {
        return optionUnitCost;
    }

    /**
     * @param optionUnitCost
     *            The optionUnitCost to set.
     */
    public void setOptionUnitCost(String[] optionUnitCost) {
        this.optionUnitCost = optionUnitCost;
    }

    /**
     * @return Returns the optionUnitPrice.
     */
    public String[] getOptionUnitPrice() {
        return optionUnitPrice;
    }

    /**
     * @param optionUnitPrice
     *            The optionUnitPrice to set.
     */
    public void setOptionUnitPrice(String[] optionUnitPrice) {
        this.optionUnitPrice = optionUnitPrice;
    }

    /**
     * @return Returns the optionWeight.
     */
    public String[] getOptionWeight() {
        return optionWeight;
    }

    /**
     * @param optionWeight
     *            The optionWeight to set.
     */
    public void setOptionWeight(String[] optionWeight) {
        this.optionWeight = optionWeight;
    }

    /**
     * @return Returns the orderDeliveryID.
     */
    public String getOrderDeliveryID() {
        return orderDeliveryID;
    }

    /**
     * @param orderDeliveryID
     *            The orderDeliveryID to set.
     */
    public void setOrderDeliveryID(String orderDeliveryID) {
        this.orderDeliveryID = orderDeliveryID;
    }

    /**
     * @return Returns the orderID.
     */
    public String getOrderID() {
        return orderID;
    }

    /**
     * @param orderID
     *            The orderID to set.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * @return Returns the total.
     */
    public String[] getTotal() {
        return total;
    }

    /**
     * @param total
     *            The total to set.
     */
    public void setTotal(String[] total) {
        this.total = total;
    }

    /**
     * @return Returns the weight.
     */
    public String[] getWeight() {
        return weight;
    }

    /**
     * @param weight
     *            The weight to set.
     */
    public void setWeight(String[] weight) {
        this.weight = weight;
    }

    /**
     * @return Returns the idField.
     */
    public String getIdField() {
        return idField;
    }

    /**
     * @param idField
     *            The idField to set.
     */
    public void setIdField(String idField) {
        this.idField = idField;
    }

    /**
     * @return Returns the parentIDField.
     */
    public String getParentIDField() {
        return parentIDField;
    }

    /**
     * @param parentIDField
     *            The parentIDField to set.
     */
    public void setParentIDField(String parentIDField) {
        this.parentIDField = parentIDField;
    }

    /**
     * @return Returns the fields.
     */
    public String[] getFields() {
        return fields;
    }

    /**
     * @param fields
     *            The fields to set.
     */
    public void setFields(String[] fields) {
        this.fields = fields;
    }

    /**
     * @return Returns the fieldLables.
     */
    public String[] getFieldLables() {
        return fieldLables;
    }

    /**
     * @param fieldLables
     *            The fieldLables to set.
     */
    public void setFieldLables(String[] fieldLables) {
        this.fieldLables = fieldLables;
    }

    /**
     * @return Returns the displayFields.
     */
    public String[] getDisplayFields() {
        return displayFields;
    }

    /**
     * @param displayFields
     *            The displayFields to set.
     */
    public void setDisplayFields(String[] displayFields) {
        this.displayFields = displayFields;
    }

    /**
     * @return Returns the sortByString.
     */
    public String getSortByString() {
        return sortByString;
    }

    /**
     * @param sortByString
     *            The sortByString to set.
     */
    public void setSortByString(String sortByString) {
        this.sortByString = sortByString;
    }

    /**
     * @return Returns the formAction.
     */
    public String getFormAction() {
        return formAction;
    }

    /**
     * @param formAction
     *            The formAction to set.
     */
    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    /**
     * @return Returns the addFormAction.
     */
    public String getAddFormAction() {
        return addFormAction;
    }

    /**
     * @param addFormAction
     *            The addFormAction to set.
     */
    public void setAddFormAction(String addFormAction) {
        this.addFormAction = addFormAction;
    }

    /**
     * @return Returns the editFormAction.
     */
    public String getEditFormAction() {
        return editFormAction;
    }

    /**
     * @param editFormAction
     *            The editFormAction to set.
     */
    public void setEditFormAction(String editFormAction) {
        this.editFormAction = editFormAction;
    }

    /**
     * @return Returns the editDeleteFormAction.
     */
    public String getEditDeleteFormAction() {
        return editDeleteFormAction;
    }

    /**
     * @param editDeleteFormAction
     *            The editDeleteFormAction to set.
     */
    public void setEditDeleteFormAction(String editDeleteFormAction) {
        this.editDeleteFormAction = editDeleteFormAction;
    }

    /**
     * @return Returns the orderItemID.
     */
    public String getOrderItemID() {
        return orderItemID;
    }

    /**
     * @param orderItemID
     *            The orderItemID to set.
     */
    public void setOrderItemID(String orderItemID) {
        this.orderItemID = orderItemID;
    }

    /**
     * @return Returns the orderItemAttributeID.
     */
    public String[] getOrderItemAttributeID() {
        return orderItemAttributeID;
    }

    /**
     * @param orderItemAttributeID
     *            The orderItemAttributeID to set.
     */
    public void setOrderItemAttributeID(String[] orderItemAttributeID) {
        this.orderItemAttributeID = orderItemAttributeID;
    }

    /**
     * @return Returns the entity.
     */
    public Class getEntity() {
        return entity;
    }

    /**
     * @param entity
     *            The entity to set.
     */
    public void setEntity(Class entity) {
        this.entity = entity;
    }

    /**
     * @return Returns the entityProperty.
     */
    public String getEntityProperty() {
        return entityProperty;
    }

    /**
     * @param entityProperty
     *            The entityProperty to set.
     */
    public void setEntityProperty(String entityProperty) {
        this.entityProperty = entityProperty;
    }

    /**
     * @return Returns the nameField.
     */
    public String getNameField() {
        return nameField;
    }

    /**
     * @param nameField
     *            The nameField to set.
     */
    public void setNameField(String nameField) {
        this.nameField = nameField;
    }

    /**
     * @return Returns the searchableFields.
     */
    public String[] getSearchableFields() {
        return searchableFields;
    }

    /**
     * @param searchableFields
     *            The searchableFields to set.
     */
    public void setSearchableFields(String[] searchableFields) {
        this.searchableFields = searchableFields;
    }

    /**
     * @return Returns the searchableIntFields.
     */
    public String[] getSearchableIntFields() {
        return searchableIntFields;
    }

    /**
     * @param searchableIntFields
     *            The searchableIntFields to set.
     */
    public void setSearchableIntFields(String[] searchableIntFields) {
        this.searchableIntFields = searchableIntFields;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        setProperties(request);

        ActionErrors errors = new ActionErrors();

        // With no ID array, nothing is validated and the returned error list is empty.
        if (getOrderItemAttributeID() != null) {
            for (int i = 0; i < getOrderItemAttributeID().length; i++) {
                // A required check runs only when its field is in displayFields; attributeID is
                // not in the default list, so that check is skipped unless the list is changed.
                if (Arrays.asList(getDisplayFields()).contains("attributeValue")) {
                    // A value array shorter than the ID array counts as missing for that row; for
                    // example, with 3 IDs and 2 values, row 3 reports an error. A value array that
                    // is null counts as missing for every row.
                    if (getAttributeValue() == null || getAttributeValue().length < (i + 1) || getAttributeValue()[i] == null || getAttributeValue()[i].equals("")) {
                        // The error is added once for each failing row, so two blank rows give two
                        // identical messages.
                        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Attribute Value"));
                    }
                }
                if (Arrays.asList(getDisplayFields()).contains("attributeCode")) {
                    if (getAttributeCode() == null || getAttributeCode().length < (i + 1) || getAttributeCode()[i] == null || getAttributeCode()[i].equals("")) {
                        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Attribute Code"));
                    }
                }
                if (Arrays.asList(getDisplayFields()).contains("attributeID")) {
                    if (getAttributeID() == null || getAttributeID().length < (i + 1) || getAttributeID()[i] == null || getAttributeID()[i].equals("")) {
                        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Attribute ID"));
                    }
                }
            }
        }
        return errors;
    }

}
