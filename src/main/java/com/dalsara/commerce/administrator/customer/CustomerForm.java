package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.customer.Customer;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Admin form for customers. Every data property is a String[] so that one request can carry
 * several customer rows. Element i of each array belongs to the same row, and the row count comes
 * from customerID.
 */
public class CustomerForm extends BaseSerializableForm {

  /**
   * Changing this value makes previously serialized instances of the form fail to deserialize.
   */
  private static final long serialVersionUID = 3257572801865986610L;

  static Log log = LogFactory.getLog(CustomerForm.class);

  // Basic form details
  private String idField = "customerID";
  private String nameField = "userName";
  /**
   * Child collection name paired with childEditAction below.
   */
  private String childName = "Addresses";
  private String entityProperty = "customer";
  private Class entity = Customer.class;
  /**
   * customerID is kept apart from searchableFields, so it is searched as an integer rather than as
   * text.
   */
  private String[] searchableIntFields = {"customerID"};
  /**
   * Password, notes, dates and counters that appear in fields are left out here and so are not
   * offered as search fields.
   */
  private String[] searchableFields = {"userName", "created", "lastLogin",
      "autoLoginToken", "status", "firstName", "lastName", "organization",
      "address1", "address2", "city", "state", "postalCode", "country",
      "phone1", "phone2", "email1", "email2", "extra1", "extra2", "extra3",
      "extra4", "extra5", "cimProfileID", "passwordToken"};
  /**
   * Every name here has a matching String[] getter and setter on this form, and validate looks
   * names up by the same strings. A renamed property must be renamed here too.
   */
  private String[] fields = {"customerID", "userName", "password", "created",
      "lastLogin", "autoLoginToken", "status", "firstName", "lastName",
      "organization", "address1", "address2", "city", "state", "postalCode",
      "country", "phone1", "phone2", "email1", "email2", "extra1", "extra2",
      "extra3", "extra4", "extra5", "notes", "cimProfileID", "passwordToken",
      "passwordTokenDate", "canUsePO", "passwordExpires",
      "numberOfFailedLogins", "lockedOutUntil"};
  /**
   * Parallel to fields: both hold 33 entries, and each label sits at the same index as its field
   * name. For example, index 5 "autoLoginToken" is shown as "Login Token". Adding or reordering
   * one array without the other mislabels every later column.
   */
  private String[] fieldLables = {"Customer ID", "User Name", "Password", "Created",
      "Last Login", "Login Token", "Status", "First Name",
      "Last Name", "Organization", "Address 1", "Address 2", "City", "State",
      "Postal Code", "Country", "Phone 1", "Phone 2", "Email 1", "Email 2",
      "Extra 1", "Extra 2", "Extra 3", "Extra 4", "Extra 5", "Notes",
      "CIM Profile ID", "PW Token", "PW Token Date", "Can Use PO?",
      "Password Expires", "No. Failed Logins", "Locked Out Until"};
  /**
   * With these defaults only the userName check in validate runs. The password, cimProfileID and
   * canUsePO checks apply only once those names are added to this array.
   */
  private String[] displayFields = {"userName", "status", "firstName", "lastName"};
  /**
   * The listing sorts by lastLogin until this value is changed.
   */
  private String sortByString = "lastLogin";
  /**
   * notes is excluded from sorting even though it appears in fields.
   */
  private String[] cantSortByFields = {"notes"};
  private String formAction = "/Customer.do";
  private String addFormAction = "/CustomerAddForm.do";
  private String editFormAction = "/CustomerEditForm.do";
  private String editDeleteFormAction = "/CustomerEditDelete.do";
  /**
   * Action used for the Addresses child rows named by childName.
   */
  private String childEditAction = "/CustomerAddress.do";

  // Fields for this object
  private String[] customerID = null;
  private String[] userName = null;
  private String[] password = null;
  private String[] created = null;
  private String[] lastLogin = null;
  private String[] autoLoginToken = null;
  private String[] status = null;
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
  private String[] cimProfileID = null;
  private String[] canUsePO = null;
  private String[] passwordToken = null;
  private String[] passwordTokenDate = null;
  private String[] passwordExpires = null;
  private String[] numberOfFailedLogins = null;
  private String[] lockedOutUntil = null;

  /**
   * @return the address1
   */
  public String[] getAddress1() {
    return address1;
  }

  /**
   * @param address1 the address1 to set
   */
  public void setAddress1(String[] address1) {
    this.address1 = address1;
  }

  /**
   * @return the address2
   */
  public String[] getAddress2() {
    return address2;
  }

  /**
   * @param address2 the address2 to set
   */
  public void setAddress2(String[] address2) {
    this.address2 = address2;
  }

  /**
   * @return the city
   */
  public String[] getCity() {
    return city;
  }

  /**
   * @param city the city to set
   */
  public void setCity(String[] city) {
    this.city = city;
  }

  /**
   * @return the country
   */
  public String[] getCountry() {
    return country;
  }

  /**
   * @param country the country to set
   */
  public void setCountry(String[] country) {
    this.country = country;
  }

  /**
   * @return the created
   */
  public String[] getCreated() {
    return created;
  }

  /**
   * @param created the created to set
   */
  public void setCreated(String[] created) {
    this.created = created;
  }

  /**
   * @return the email1
   */
  public String[] getEmail1() {
    return email1;
  }

  /**
   * @param email1 the email1 to set
   */
  public void setEmail1(String[] email1) {
    this.email1 = email1;
  }

  /**
   * @return the email2
   */
  public String[] getEmail2() {
    return email2;
  }

  /**
   * @param email2 the email2 to set
   */
  public void setEmail2(String[] email2) {
    this.email2 = email2;
  }

  /**
   * @return the extra1
   */
  public String[] getExtra1() {
    return extra1;
  }

  /**
   * @param extra1 the extra1 to set
   */
  public void setExtra1(String[] extra1) {
    this.extra1 = extra1;
  }

  /**
   * @return the extra2
   */
  public String[] getExtra2() {
    return extra2;
  }

  /**
   * @param extra2 the extra2 to set
   */
  public void setExtra2(String[] extra2) {
    this.extra2 = extra2;
  }

  /**
   * @return the extra3
   */
  public String[] getExtra3() {
    return extra3;
  }

  /**
   * @param extra3 the extra3 to set
   */
  public void setExtra3(String[] extra3) {
    this.extra3 = extra3;
  }

  /**
   * @return the extra4
   */
  public String[] getExtra4() {
    return extra4;
  }

  /**
   * @param extra4 the extra4 to set
   */
  public void setExtra4(String[] extra4) {
    this.extra4 = extra4;
  }

  /**
   * @return the extra5
   */
  public String[] getExtra5() {
    return extra5;
  }

  /**
   * @param extra5 the extra5 to set
   */
  public void setExtra5(String[] extra5) {
    this.extra5 = extra5;
  }

  /**
   * @return the firstName
   */
  public String[] getFirstName() {
    return firstName;
  }

  /**
   * @param firstName the firstName to set
   */
  public void setFirstName(String[] firstName) {
    this.firstName = firstName;
  }

  /**
   * @return the lastLogin
   */
  public String[] getLastLogin() {
    return lastLogin;
  }

  /**
   * @param lastLogin the lastLogin to set
   */
  public void setLastLogin(String[] lastLogin) {
    this.lastLogin = lastLogin;
  }

  /**
   * @return the autoLoginToken
   */
  public String[] getAutoLoginToken() {
    return autoLoginToken;
  }

  /**
   * @param autoLoginToken the autoLoginToken to set
   */
  public void setAutoLoginToken(String[] autoLoginToken) {
    this.autoLoginToken = autoLoginToken;
  }

  /**
   * @return the lastName
   */
  public String[] getLastName() {
    return lastName;
  }

  /**
   * @param lastName the lastName to set
   */
  public void setLastName(String[] lastName) {
    this.lastName = lastName;
  }

  /**
   * @return the notes
   */
  public String[] getNotes() {
    return notes;
  }

  /**
   * @param notes the notes to set
   */
  public void setNotes(String[] notes) {
    this.notes = notes;
  }

  /**
   * @return the organization
   */
  public String[] getOrganization() {
    return organization;
  }

  /**
   * @param organization the organization to set
   */
  public void setOrganization(String[] organization) {
    this.organization = organization;
  }

  /**
   * @return the password
   */
  public String[] getPassword() {
    return password;
  }

  /**
   * @param password the password to set
   */
  public void setPassword(String[] password) {
    this.password = password;
  }

  /**
   * @return the phone1
   */
  public String[] getPhone1() {
    return phone1;
  }

  /**
   * @param phone1 the phone1 to set
   */
  public void setPhone1(String[] phone1) {
    this.phone1 = phone1;
  }

  /**
   * @return the phone2
   */
  public String[] getPhone2() {
    return phone2;
  }

  /**
   * @param phone2 the phone2 to set
   */
  public void setPhone2(String[] phone2) {
    this.phone2 = phone2;
  }

  /**
   * @return the postalCode
   */
  public String[] getPostalCode() {
    return postalCode;
  }

  /**
   * @param postalCode the postalCode to set
   */
  public void setPostalCode(String[] postalCode) {
    this.postalCode = postalCode;
  }

  /**
   * @return the state
   */
  public String[] getState() {
    return state;
  }

  /**
   * @param state the state to set
   */
  public void setState(String[] state) {
    this.state = state;
  }

  /**
   * @return the status
   */
  public String[] getStatus() {
    return status;
  }

  /**
   * @param status the status to set
   */
  public void setStatus(String[] status) {
    this.status = status;
  }

  /**
   * @return the userName
   */
  public String[] getUserName() {
    return userName;
  }

  /**
   * @param userName the userName to set
   */
  public void setUserName(String[] userName) {
    this.userName = userName;
  }

  /**
   * @return the CIM Profile ID
   */
  public String[] getCimProfileID() {
    return cimProfileID;
  }

  /**
   * @param cimProfileID the CIM Profile ID to set
   */
  public void setCimProfileID(String[] cimProfileID) {
    this.cimProfileID = cimProfileID;
  }

  /**
   * @return the canUsePO Indicator
   */
  public String[] getCanUsePO() {
    return canUsePO;
  }

  /**
   * @param canUsePO the canUsePO Indicator
   */
  public void setCanUsePO(String[] canUsePO) {
    this.canUsePO = canUsePO;
  }

  @Override
  public String getIdField() {
    return idField;
  }

  @Override
  public void setIdField(String idField) {
    this.idField = idField;
  }

  @Override
  public String[] getFields() {
    return fields;
  }

  @Override
  public void setFields(String[] fields) {
    // Replace fieldLables at the same time so that names and labels stay aligned by index.
    this.fields = fields;
  }

  @Override
  public String[] getFieldLables() {
    return fieldLables;
  }

  @Override
  public void setFieldLables(String[] fieldLables) {
    // Must keep the same length and order as fields.
    this.fieldLables = fieldLables;
  }

  @Override
  public String[] getDisplayFields() {
    return displayFields;
  }

  @Override
  public void setDisplayFields(String[] displayFields) {
    // Names given here switch the matching checks in validate on or off.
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

  @Override
  public String getChildEditAction() {
    return childEditAction;
  }

  @Override
  public void setChildEditAction(String childEditAction) {
    this.childEditAction = childEditAction;
  }

  public String[] getCustomerID() {
    return customerID;
  }

  public void setCustomerID(String[] customerID) {
    this.customerID = customerID;
  }

  @Override
  public String getChildName() {
    return childName;
  }

  @Override
  public void setChildName(String childName) {
    this.childName = childName;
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

  public String[] getPasswordToken() {
    return passwordToken;
  }

  public void setPasswordToken(String[] passwordToken) {
    this.passwordToken = passwordToken;
  }

  public String[] getPasswordTokenDate() {
    return passwordTokenDate;
  }

  public void setPasswordTokenDate(String[] passwordTokenDate) {
    this.passwordTokenDate = passwordTokenDate;
  }

  public String[] getPasswordExpires() {
    return passwordExpires;
  }

  public void setPasswordExpires(String[] passwordExpires) {
    this.passwordExpires = passwordExpires;
  }

  public String[] getNumberOfFailedLogins() {
    return numberOfFailedLogins;
  }

  public void setNumberOfFailedLogins(String[] numberOfFailedLogins) {
    this.numberOfFailedLogins = numberOfFailedLogins;
  }

  public String[] getLockedOutUntil() {
    return lockedOutUntil;
  }

  public void setLockedOutUntil(String[] lockedOutUntil) {
    this.lockedOutUntil = lockedOutUntil;
  }

  @Override
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

    if (log.isDebugEnabled())
      log.debug("Starting validation.");

    // Runs before any check, so the checks below read the arrays as they stand after this call.
    setProperties(request);

    // Create an ActionErrors collection to store our validation errors in
    ActionErrors errors = new ActionErrors();

    // With no customerID array the loop never runs and validate returns an empty collection, so
    // nothing is checked at all.
    if (this.getCustomerID() != null) {
      for (int i = 0; i < this.getCustomerID().length; i++) {

        // Make sure it has a User Name if it is displayed
        if (Arrays.asList(this.getDisplayFields()).contains("userName")) {
          // A userName array shorter than the row count counts as empty for the missing rows. Each
          // failing row adds its own message, so three bad rows give three identical messages.
          if (this.getUserName() == null || this.getUserName().length < (i + 1) || this.getUserName()[i] == null || this.getUserName()[i].equals(""))

            // If not, add an error
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "User Name"));
        }

        // Make sure it has a Password if it is displayed and submitted
        if (Arrays.asList(this.getDisplayFields()).contains("password")) {
          // A missing password array passes, so a submission that leaves the field out is
          // accepted. Only a submitted row that is short, null or empty fails.
          if (this.getPassword() != null
              && (this.getPassword().length < (i + 1) || this.getPassword()[i] == null || this.getPassword()[i].equals("")))

            // If not, add an error
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Password"));
        }

        // Make sure CIM Profile ID is a valid number
        if (Arrays.asList(this.getDisplayFields()).contains("cimProfileID")) {
          // A blank CIM Profile ID is allowed. Only a non-blank value that Long.parseLong rejects
          // adds the error. "12345" passes, while "12a", "1.5" and values beyond the long range
          // fail.
          if (this.getCimProfileID() != null && StringUtils.isNotBlank(this.getCimProfileID()[i])) {
            try {
              Long.parseLong(this.getCimProfileID()[i]);
            } catch (Exception ex) {
              // The message reuses the "errors.required" key, with the label text carrying the
              // hint that a number is expected.
              errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Valid CIM Profile ID (number)"));
            }
          }
        }

        // Make sure Can Use PO is present if it is displayed
        if (Arrays.asList(this.getDisplayFields()).contains("canUsePO")) {
          // Same rule as userName: a short array, null or empty string for row i counts as
          // missing.
          if (this.getCanUsePO() == null || this.getCanUsePO().length < (i + 1) || this.getCanUsePO()[i] == null || this.getCanUsePO()[i].equals(""))

            // If not, add an error
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Can Use PO"));
        }
      }
    }

    return errors;
  }
}
