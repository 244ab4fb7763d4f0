/*
 * Holds the request values and the list-screen settings for administering one customer's
 * addresses. The instance fields fall into two groups. The first is configuration: id, parent id,
 * name, searchable, listed, labelled, shown and unsortable field names, plus the Struts action
 * paths, all exposed through getters and setters that override BaseSerializableForm. The second is
 * one String[] property per address attribute, each with a public getter and setter. The names in
 * the configuration arrays match this class's bean property names, for example
 * "creditCardNumberDisplay" and getCreditCardNumberDisplay. validate calls the inherited
 * setProperties with the request and then returns an ActionErrors with nothing added.
 */
package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.customer.CustomerAddress;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class CustomerAddressForm extends BaseSerializableForm {

    /**
     * Fixed so that instances serialized by one build can still be read after recompiling. Change
     * it only when a field change should make older serialized forms unreadable.
     */
    private static final long serialVersionUID = 3256727273196500537L;

    /**
     * Shared by all instances and used only by the debug line in validate.
     */
    static Log log = LogFactory.getLog(CustomerAddressForm.class);

    /**
     * Names the key property. It matches the String[] customerAddressID property below and is the
     * only entry in searchableIntFields.
     */
    private String idField = "customerAddressID";
    /**
     * Matches the single-valued customerID property, which starts as an empty string rather than
     * null.
     */
    private String parentIDField = "customerID";
    /**
     * The same property, address1, also serves as the default sort (sortByString) and heads
     * displayFields.
     */
    private String nameField = "address1";
    private String entityProperty = "customerAddress";
    /**
     * Raw Class, the form of the type returned by the overridden getEntity.
     */
    private Class entity = CustomerAddress.class;
    /**
     * customerAddressID is searched as a number and is deliberately absent from searchableFields,
     * so it is never searched as text.
     */
    private String[] searchableIntFields = { "customerAddressID" };
    /**
     * Lists 22 text-searchable names. notes, isDefault, isBilling, creditCardType, creditCardDate
     * and creditCardNumberDisplay appear in fields but are not searchable.
     */
    private String[] searchableFields = { "firstName", "lastName", "status", "organization", "address1", "address2", "city", "state", "postalCode", "country",
            "phone1", "phone2", "email1", "email2", "extra1", "extra2", "extra3", "extra4", "extra5", "paymentToken", "creditCardName", "identifier" };
    /**
     * Lists 29 names, each a property with a getter and setter in this class. The order here sets
     * the pairing with fieldLables.
     */
    private String[] fields = { "customerAddressID", "status", "firstName", "lastName", "organization", "address1", "address2", "city", "state", "postalCode",
            "country", "phone1", "phone2", "email1", "email2", "extra1", "extra2", "extra3", "extra4", "extra5", "notes", "isDefault", "paymentToken",
            "creditCardName", "creditCardType", "creditCardDate", "creditCardNumberDisplay", "identifier", "isBilling" };
    /**
     * Pairs with fields by index: index 0 customerAddressID gives "Address ID", index 21 isDefault
     * gives "Default?" and index 28 isBilling gives "Billing?". Adding or removing an entry in
     * only one array shifts every later pairing.
     */
    private String[] fieldLables = { "Address ID", "Status", "First Name", "Last Name", "Organization", "Address 1", "Address 2", "City", "State", "Postal Code",
            "Country", "Phone 1", "Phone 2", "Email 1", "Email 2", "Extra 1", "Extra 2", "Extra 3", "Extra 4", "Extra 5", "Notes", "Default?", "Payment Token",
            "CC Name", "CC Type", "CC Date", "CC Display", "Identifier", "Billing?" };
    /**
     * A six-name subset of fields. Every name also appears in fields.
     */
    private String[] displayFields = { "address1", "status", "firstName", "lastName", "isDefault", "isBilling" };
    private String sortByString = "address1";
    /**
     * notes is the only field excluded from sorting. It is also left out of searchableFields.
     */
    private String[] cantSortByFields = { "notes" };
    /**
     * Context-relative Struts paths, one each for the list, add form, edit form and bulk
     * edit-delete.
     */
    private String formAction = "/CustomerAddress.do";
    private String addFormAction = "/CustomerAddressAddForm.do";
    private String editFormAction = "/CustomerAddressEditForm.do";
    private String editDeleteFormAction = "/CustomerAddressEditDelete.do";
    private String customerID = "";

    /**
     * Every per-attribute array starts null, so its getter returns null until a setter stores an
     * array. The setters keep the caller's array reference as given.
     */
    private String[] customerAddressID = null;
    private String[] status = null;
    private String[] firstName = null;
    private String[] lastName = null;
    private String[] organization = null;

    public String[] getAddress1() {
        return address1;
    }

    public void setAddress1(String[] address1) {
        this.address1 = address1;
    }

    public String[] getAddress2() {
        return address2;
    }

    public void setAddress2(String[] address2) {
        this.address2 = address2;
    }

    public String[] getCity() {
        return city;
    }

    public void setCity(String[] city) {
        this.city = city;
    }

    public String[] getCountry() {
        return country;
    }

    public void setCountry(String[] country) {
        this.country = country;
    }

    public String[] getEmail1() {
        return email1;
    }

    public void setEmail1(String[] email1) {
        this.email1 = email1;
    }

    public String[] getEmail2() {
        return email2;
    }

    public void setEmail2(String[] email2) {
        this.email2 = email2;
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

    public String[] getFirstName() {
        return firstName;
    }

    public void setFirstName(String[] firstName) {
        this.firstName = firstName;
    }

    public String[] getLastName() {
        return lastName;
    }

    public void setLastName(String[] lastName) {
        this.lastName = lastName;
    }

    public String[] getNotes() {
        return notes;
    }

    public void setNotes(String[] notes) {
        this.notes = notes;
    }

    public String[] getOrganization() {
        return organization;
    }

    public void setOrganization(String[] organization) {
        this.organization = organization;
    }

    public String[] getPhone1() {
        return phone1;
    }

    public void setPhone1(String[] phone1) {
        this.phone1 = phone1;
    }

    public String[] getPhone2() {
        return phone2;
    }

    public void setPhone2(String[] phone2) {
        this.phone2 = phone2;
    }

    public String[] getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String[] postalCode) {
        this.postalCode = postalCode;
    }

    public String[] getState() {
        return state;
    }

    public void setState(String[] state) {
        this.state = state;
    }

    public String[] getStatus() {
        return status;
    }

    public void setStatus(String[] status) {
        this.status = status;
    }

    /**
     * These address, contact and extra properties are declared after their accessors but behave
     * like those above: null until set.
     */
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
     * Yes/no flags such as isDefault and isBilling are kept as String[] like the other properties.
     * This class does no boolean conversion.
     */
    private String[] isDefault = null;

    public String[] getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String[] isDefault) {
        this.isDefault = isDefault;
    }

    private String[] paymentToken = null;

    public String[] getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String[] paymentToken) {
        this.paymentToken = paymentToken;
    }

    private String[] creditCardName = null;

    public String[] getCreditCardName() {
        return creditCardName;
    }

    public void setCreditCardName(String[] creditCardName) {
        this.creditCardName = creditCardName;
    }

    private String[] creditCardType = null;

    public String[] getCreditCardType() {
        return creditCardType;
    }

    public void setCreditCardType(String[] creditCardType) {
        this.creditCardType = creditCardType;
    }

    private String[] creditCardDate = null;

    public String[] getCreditCardDate() {
        return creditCardDate;
    }

    public void setCreditCardDate(String[] creditCardDate) {
        this.creditCardDate = creditCardDate;
    }

    private String[] creditCardNumberDisplay = null;

    public String[] getCreditCardNumberDisplay() {
        return creditCardNumberDisplay;
    }

    public void setCreditCardNumberDisplay(String[] creditCardNumberDisplay) {
        this.creditCardNumberDisplay = creditCardNumberDisplay;
    }

    private String[] isBilling = null;

    public String[] getIsBilling() {
        return isBilling;
    }

    public void setIsBilling(String[] isBilling) {
        this.isBilling = isBilling;
    }

    private String[] identifier = null;

    public String[] getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String[] identifier) {
        this.identifier = identifier;
    }

    /**
     * The configuration accessors work on instance fields initialized per object, so a setter
     * changes the setting only for this form instance.
     */
    @Override
    public String getIdField() {
        return idField;
    }

    @Override
    public void setIdField(String idField) {
        this.idField = idField;
    }

    @Override
    public String getParentIDField() {
        return parentIDField;
    }

    @Override
    public void setParentIDField(String parentIDField) {
        this.parentIDField = parentIDField;
    }

    @Override
    public String[] getFields() {
        return fields;
    }

    @Override
    public void setFields(String[] fields) {
        this.fields = fields;
    }

    @Override
    public String[] getFieldLables() {
        return fieldLables;
    }

    @Override
    public void setFieldLables(String[] fieldLables) {
        this.fieldLables = fieldLables;
    }

    @Override
    public String[] getDisplayFields() {
        return displayFields;
    }

    @Override
    public void setDisplayFields(String[] displayFields) {
        this.displayFields = displayFields;
    }

    @Override
    public String getSortByString() {
        return sortByString;
    }

    @Override
    public void setSortByString(String sortByString) {
        this.sortByString = sortByString;
    }

    @Override
    public String[] getCantSortByFields() {
        return cantSortByFields;
    }

    @Override
    public void setCantSortByFields(String[] cantSortByFields) {
        this.cantSortByFields = cantSortByFields;
    }

    @Override
    public String getFormAction() {
        return formAction;
    }

    @Override
    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    @Override
    public String getAddFormAction() {
        return addFormAction;
    }

    @Override
    public void setAddFormAction(String addFormAction) {
        this.addFormAction = addFormAction;
    }

    @Override
    public String getEditFormAction() {
        return editFormAction;
    }

    @Override
    public void setEditFormAction(String editFormAction) {
        this.editFormAction = editFormAction;
    }

    @Override
    public String getEditDeleteFormAction() {
        return editDeleteFormAction;
    }

    @Override
    public void setEditDeleteFormAction(String editDeleteFormAction) {
        this.editDeleteFormAction = editDeleteFormAction;
    }

    /**
     * Returns "" rather than null when no customer has been set.
     */
    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String[] getCustomerAddressID() {
        return customerAddressID;
    }

    public void setCustomerAddressID(String[] customerAddressID) {
        this.customerAddressID = customerAddressID;
    }

    @Override
    public Class getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Class entity) {
        this.entity = entity;
    }

    @Override
    public String getEntityProperty() {
        return entityProperty;
    }

    @Override
    public void setEntityProperty(String entityProperty) {
        this.entityProperty = entityProperty;
    }

    @Override
    public String getNameField() {
        return nameField;
    }

    @Override
    public void setNameField(String nameField) {
        this.nameField = nameField;
    }

    @Override
    public String[] getSearchableFields() {
        return searchableFields;
    }

    @Override
    public void setSearchableFields(String[] searchableFields) {
        this.searchableFields = searchableFields;
    }

    @Override
    public String[] getSearchableIntFields() {
        return searchableIntFields;
    }

    @Override
    public void setSearchableIntFields(String[] searchableIntFields) {
        this.searchableIntFields = searchableIntFields;
    }

    /**
     * setProperties runs on every validation before the error collection is created. No check adds
     * an error, so the returned ActionErrors is always empty and Struts goes on to the action.
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        if (log.isDebugEnabled())
            log.debug("Starting validation.");

        setProperties(request);

        // ----- Declare the object instances
        ActionErrors errors = new ActionErrors();

        return errors;
    }

}
