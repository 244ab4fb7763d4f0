package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form holding parallel String arrays, one per field, for editing many order deliveries at once;
 * index i of each array belongs to the same row.
 */
public class OrderDeliveryForm extends BaseSerializableForm {

    private static final long serialVersionUID = 3257286915924702520L;

    static Log log = LogFactory.getLog(OrderDeliveryForm.class);

    /**
     * These field names must match properties of OrderDelivery and the getters of this form, as
     * they are resolved by reflection.
     */
    private String idField = "orderDeliveryID";
    private String parentIDField = "orderID";

    private String nameField = "address1";
    private String entityProperty = "orderDelivery";
    private Class entity = OrderDelivery.class;

    /**
     * Only the ID is listed as an integer search field; the ones below are searched as text.
     */
    private String[] searchableIntFields = { "orderDeliveryID" };

    private String[] searchableFields = { "trackingNumber", "status",
            "statusDetails", "firstName", "lastName", "organization",
            "address1", "address2", "city", "state", "postalCode", "country",
            "phone1", "phone2", "email1", "email2", "extra1", "extra2",
            "extra3", "extra4", "extra5" };

    /**
     * Must stay in the same order and length as fieldLables, which supplies the heading for each
     * entry here.
     */
    private String[] fields = { "orderDeliveryID", "trackingNumber", "total",
            "shipping", "tax", "taxableSubtotal", "subtotal", "weight",
            "quantity", "lastModified", "delivered", "status", "statusDetails",
            "firstName", "lastName", "organization", "address1", "address2",
            "city", "state", "postalCode", "country", "phone1", "phone2",
            "email1", "email2", "extra1", "extra2", "extra3", "extra4",
            "extra5", "notes" };

    /**
     * One label per entry in fields, matched by index: "Delivery ID" goes with "orderDeliveryID",
     * "Notes" with "notes".
     */
    private String[] fieldLables = { "Delivery ID", "Tracking #", "Total",
            "Shipping", "Tax", "Taxable Sub", "Subtotal", "Weight", "Quantity",
            "Last Modified", "Delivered", "Status", "Status Details",
            "First Name", "Last Name", "Organization", "Address 1",
            "Address 2", "City", "State", "Postal Code", "Country", "Phone 1",
            "Phone 2", "Email 1", "Email 2", "Extra 1", "Extra 2", "Extra 3",
            "Extra 4", "Extra 5", "Notes" };

    /**
     * OrderDeliveryEditDeleteAction copies each of these properties into the saved parameters, so
     * only these columns plus the ID are edited in bulk.
     */
    private String[] displayFields = { "total", "status", "lastName",
            "email1", "address1" };

    /**
     * Default sort column; it has to be a field that is not in cantSortByFields.
     */
    private String sortByString = "lastName";

    /**
     * "notes" is a field but is left out of sorting.
     */
    private String[] cantSortByFields = { "notes" };

    private String formAction = "/OrderDelivery.do";
    private String addFormAction = "/OrderDeliveryAddForm.do";
    private String editFormAction = "/OrderDeliveryEditForm.do";
    private String editDeleteFormAction = "/OrderDeliveryEditDelete.do";

    /**
     * Empty by default rather than null; the actions treat both null and empty as "no parent
     * order".
     */
    private String orderID = "";
    /**
     * Null until the request binds values; holds one ID per row in the edit list.
     */
    private String[] orderDeliveryID = null;

    /**
     * Each array below is null until bound and, once set, lines up with orderDeliveryID by index.
     */
    private String[] trackingNumber = null;
    private String[] total = null;
    private String[] shipping = null;
    private String[] tax = null;
    private String[] taxableSubtotal = null;
    private String[] subtotal = null;
    private String[] weight = null;
    private String[] quantity = null;
    private String[] lastModified = null;
    private String[] delivered = null;
    private String[] status = null;
    private String[] statusDetails = null;
    private String[] firstName = null;
    private String[] lastName = null;
    private String[] organization = null;
    private String[] address1 = null;
    private String[] address2 = null;
    private String[] city = null;
    private String[] state = null;
    private String[] postalCode = null;
    private String[] country = null;
    private String[] phone1 = null;
    private String[] phone2 = null;
    private String[] email1 = null;
    private String[] email2 = null;
    private String[] extra1 = null;
    private String[] extra2 = null;
    private String[] extra3 = null;
    private String[] extra4 = null;
    private String[] extra5 = null;
    private String[] notes = null;

    /**
     * @return Returns the address1.
     */
    public String[] getAddress1() {
        return address1;
    }

    /**
     * @param address1
     *            The address1 to set.
     */
    public void setAddress1(String[] address1) {
        this.address1 = address1;
    }

    /**
     * @return Returns the address2.
     */
    public String[] getAddress2() {
        return address2;
    }

    /**
     * @param address2
     *            The address2 to set.
     */
    public void setAddress2(String[] address2) {
        this.address2 = address2;
    }

    /**
     * @return Returns the cantSortByFields.
     */
    public String[] getCantSortByFields() {
        return cantSortByFields;
    }

    /**
     * @param cantSortByFields
     *            The cantSortByFields to set.
     */
    public void setCantSortByFields(String[] cantSortByFields) {
        this.cantSortByFields = cantSortByFields;
    }

    /**
     * @return Returns the city.
     */
    public String[] getCity() {
        return city;
    }

    /**
     * @param city
     *            The city to set.
     */
    public void setCity(String[] city) {
        this.city = city;
    }

    /**
     * @return Returns the country.
     */
    public String[] getCountry() {
        return country;
    }

    /**
     * @param country
     *            The country to set.
     */
    public void setCountry(String[] country) {
        this.country = country;
    }

    /**
     * @return Returns the delivered.
     */
    public String[] getDelivered() {
        return delivered;
    }

    /**
     * @param delivered
     *            The delivered to set.
     */
    public void setDelivered(String[] delivered) {
        this.delivered = delivered;
    }

    /**
     * @return Returns the email1.
     */
    public String[] getEmail1() {
        return email1;
    }

    /**
     * @param email1
     *            The email1 to set.
     */
    public void setEmail1(String[] email1) {
        this.email1 = email1;
    }

    /**
     * @return Returns the email2.
     */
    public String[] getEmail2() {
        return email2;
    }

    /**
     * @param email2
     *            The email2 to set.
     */
    public void setEmail2(String[] email2) {
        this.email2 = email2;
    }

    /**
     * @return Returns the extra1.
     */
    public String[] getExtra1() {
        return extra1;
    }

    /**
     * @param extra1
     *            The extra1 to set.
     */
    public void setExtra1(String[] extra1) {
        this.extra1 = extra1;
    }

    /**
     * @return Returns the extra2.
     */
    public String[] getExtra2() {
        return extra2;
    }

    /**
     * @param extra2
     *            The extra2 to set.
     */
    public void setExtra2(String[] extra2) {
        this.extra2 = extra2;
    }

    /**
     * @return Returns the extra3.
     */
    public String[] getExtra3() {
        return extra3;
    }

    /**
     * @param extra3
     *            The extra3 to set.
     */
    public void setExtra3(String[] extra3) {
        this.extra3 = extra3;
    }

    /**
     * @return Returns the extra4.
     */
    public String[] getExtra4() {
        return extra4;
    }

    /**
     * @param extra4
     *            The extra4 to set.
     */
    public void setExtra4(String[] extra4) {
        this.extra4 = extra4;
    }

    /**
     * @return Returns the extra5.
     */
    public String[] getExtra5() {
        return extra5;
    }

    /**
     * @param extra5
     *            The extra5 to set.
     */
    public void setExtra5(String[] extra5) {
        this.extra5 = extra5;
    }

    /**
     * @return Returns the firstName.
     */
    public String[] getFirstName() {
        return firstName;
    }

    /**
     * @param firstName
     *            The firstName to set.
     */
    public void setFirstName(String[] firstName) {
        this.firstName = firstName;
    }

    /**
     * @return Returns the lastModified.
     */
    public String[] getLastModified() {
        return lastModified;
    }

    /**
     * @param lastModified
     *            The lastModified to set.
     */
    public void setLastModified(String[] lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * @return Returns the lastName.
     */
    public String[] getLastName() {
        return lastName;
    }

    /**
     * @param lastName
     *            The lastName to set.
     */
    public void setLastName(String[] lastName) {
        this.lastName = lastName;
    }

    /**
     * @return Returns the notes.
     */
    public String[] getNotes() {
        return notes;
    }

    /**
     * @param notes
     *            The notes to set.
     */
    public void setNotes(String[] notes) {
        this.notes = notes;
    }

    /**
     * @return Returns the organization.
     */
    public String[] getOrganization() {
        return organization;
    }

    /**
     * @param organization
     *            The organization to set.
     */
    public void setOrganization(String[] organization) {
        this.organization = organization;
    }

    /**
     * @return Returns the phone1.
     */
    public String[] getPhone1() {
        return phone1;
    }

    /**
     * @param phone1
     *            The phone1 to set.
     */
    public void setPhone1(String[] phone1) {
        this.phone1 = phone1;
    }

    /**
     * @return Returns the phone2.
     */
    public String[] getPhone2() {
        return phone2;
    }

    /**
     * @param phone2
     *            The phone2 to set.
     */
    public void setPhone2(String[] phone2) {
        this.phone2 = phone2;
    }

    /**
     * @return Returns the postalCode.
     */
    public String[] getPostalCode() {
        return postalCode;
    }

    /**
     * @param postalCode
     *            The postalCode to set.
     */
    public void setPostalCode(String[] postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * @return Returns the quantity.
     */
    public String[] getQuantity() {
        return quantity;
    }

    /**
     * @param quantity
     *            The quantity to set.
     */
    public void setQuantity(String[] quantity) {
        this.quantity = quantity;
    }

    /**
     * @return Returns the shipping.
     */
    public String[] getShipping() {
        return shipping;
    }

    /**
     * @param shipping
     *            The shipping to set.
     */
    public void setShipping(String[] shipping) {
        this.shipping = shipping;
    }

    /**
     * @return Returns the state.
     */
    public String[] getState() {
        return state;
    }

    /**
     * @param state
     *            The state to set.
     */
    public void setState(String[] state) {
        this.state = state;
    }

    /**
     * @return Returns the status.
     */
    public String[] getStatus() {
        return status;
    }

    /**
     * @param status
     *            The status to set.
     */
    public void setStatus(String[] status) {
        this.status = status;
    }

    /**
     * @return Returns the statusDetails.
     */
    public String[] getStatusDetails() {
        return statusDetails;
    }

    /**
     * @param statusDetails
     *            The statusDetails to set.
     */
    public void setStatusDetails(String[] statusDetails) {
        this.statusDetails = statusDetails;
    }

    /**
     * @return Returns the subtotal.
     */
    public String[] getSubtotal() {
        return subtotal;
    }

    /**
     * @param subtotal
     *            The subtotal to set.
     */
    public void setSubtotal(String[] subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * @return Returns the tax.
     */
    public String[] getTax() {
        return tax;
    }

    /**
     * @param tax
     *            The tax to set.
     */
    public void setTax(String[] tax) {
        this.tax = tax;
    }

    /**
     * @return Returns the taxableSubtotal.
     */
    public String[] getTaxableSubtotal() {
        return taxableSubtotal;
    }

    /**
     * @param taxableSubtotal
     *            The taxableSubtotal to set.
     */
    public void setTaxableSubtotal(String[] taxableSubtotal) {
        this.taxableSubtotal = taxableSubtotal;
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
     * @return Returns the trackingNumber.
     */
    public String[] getTrackingNumber() {
        return trackingNumber;
    }

    /**
     * @param trackingNumber
     *            The trackingNumber to set.
     */
    public void setTrackingNumber(String[] trackingNumber) {
        this.trackingNumber = trackingNumber;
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
     * @return the idField
     */
    public String getIdField() {
        // Its value is a property name, not an ID; callers pass it to PropertyUtils.getProperty.
        return idField;
    }

    /**
     * @param idField
     *            the idField to set
     */
    public void setIdField(String idField) {
        this.idField = idField;
    }

    /**
     * @return Returns the parentIDField.
     */
    public String getParentIDField() {
        // Names the form property that links a delivery to its parent order, "orderID" by default.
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
     * @return the fields
     */
    public String[] getFields() {
        return fields;
    }

    /**
     * @param fields
     *            the fields to set
     */
    public void setFields(String[] fields) {
        this.fields = fields;
    }

    /**
     * @return the fieldLables
     */
    public String[] getFieldLables() {
        return fieldLables;
    }

    /**
     * @param fieldLables
     *            the fieldLables to set
     */
    public void setFieldLables(String[] fieldLables) {
        this.fieldLables = fieldLables;
    }

    /**
     * @return the displayFields
     */
    public String[] getDisplayFields() {
        // Read each time OrderDeliveryEditDeleteAction builds its parameters, so changing it
        // changes which columns are saved.
        return displayFields;
    }

    /**
     * @param displayFields
     *            the displayFields to set
     */
    public void setDisplayFields(String[] displayFields) {
        this.displayFields = displayFields;
    }

    /**
     * @return the sortByString
     */
    public String getSortByString() {
        return sortByString;
    }

    /**
     * @param sortByString
     *            the sortByString to set
     */
    public void setSortByString(String sortByString) {
        this.sortByString = sortByString;
    }

    /**
     * @return the formAction
     */
    public String getFormAction() {
        return formAction;
    }

    /**
     * @param formAction
     *            the formAction to set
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
     * @return Returns the orderDeliveryID.
     */
    public String[] getOrderDeliveryID() {
        return orderDeliveryID;
    }

    /**
     * @param orderDeliveryID
     *            The orderDeliveryID to set.
     */
    public void setOrderDeliveryID(String[] orderDeliveryID) {
        this.orderDeliveryID = orderDeliveryID;
    }

    /**
     * @return the entity
     */
    public Class getEntity() {
        // The business object class the list pages work with, OrderDelivery by default.
        return entity;
    }

    /**
     * @param entity
     *            the entity to set
     */
    public void setEntity(Class entity) {
        this.entity = entity;
    }

    /**
     * @return the entityProperty
     */
    public String getEntityProperty() {
        // Request attribute name under which one delivery is exposed.
        return entityProperty;
    }

    /**
     * @param entityProperty
     *            the entityProperty to set
     */
    public void setEntityProperty(String entityProperty) {
        this.entityProperty = entityProperty;
    }

    /**
     * @return the nameField
     */
    public String getNameField() {
        // Property used as the readable name of a record, "address1" by default.
        return nameField;
    }

    /**
     * @param nameField
     *            the nameField to set
     */
    public void setNameField(String nameField) {
        this.nameField = nameField;
    }

    /**
     * @return the searchableFields
     */
    public String[] getSearchableFields() {
        return searchableFields;
    }

    /**
     * @param searchableFields
     *            the searchableFields to set
     */
    public void setSearchableFields(String[] searchableFields) {
        this.searchableFields = searchableFields;
    }

    /**
     * @return the searchableIntFields
     */
    public String[] getSearchableIntFields() {
        return searchableIntFields;
    }

    /**
     * @param searchableIntFields
     *            the searchableIntFields to set
     */
    public void setSearchableIntFields(String[] searchableIntFields) {
        this.searchableIntFields = searchableIntFields;
    }

    /**
     * Validate the properties that have been sent from the HTTP request, and
     * return an <code>ActionErrors</code> object that encapsulates any
     * validation errors that have been found. If no errors are found, return
     * <code>null</code> or an <code>ActionErrors</code> object with no
     * recorded error messages.
     * 
     * @param mapping
     *            The mapping used to select this instance
     * @param request
     *            The servlet request we are processing
     */
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }
        // Binds request values via setProperties before any checks; the returned errors are always
        // empty, so validation never blocks the request.
        setProperties(request);

        ActionErrors errors = new ActionErrors();

        return errors;
    }

}
