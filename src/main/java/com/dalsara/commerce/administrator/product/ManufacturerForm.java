/*
 * Backs the manufacturer list page: the first block of fields overrides the base class's getters
 * with the entity, id and name fields, columns, search fields, sort order and action paths, and
 * the second block holds the submitted rows as String arrays. validate reads the request through
 * setProperties, then walks the rows by their manufacturerID entries. For each displayed field
 * (code, name, active or order) missing in a row it adds a required error, plus an
 * unsafe-character error for codes. It builds and returns a new ActionErrors instead of the base
 * form's list.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.Manufacturer;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Backs the manufacturer list page of the administrator: each manufacturer field is a String[]
 * holding one value per listed row, with the same index across fields.
 */
public class ManufacturerForm extends BaseSerializableForm {

	private static final long serialVersionUID = -6348219073406625531L;
	static Log log = LogFactory.getLog(ManufacturerForm.class);

	/**
	 * The row key; it is also the first entry of fields and the only int search field.
	 */
	private String idField = "manufacturerID";
	private Class entity = Manufacturer.class;
	private String entityProperty = "manufacturer";
	private String nameField = "name";
	/**
	 * fields and fieldLables are parallel arrays: the label at each index belongs to the field at
	 * that index.
	 */
	private String fields[] = { "manufacturerID","code","name","description","isActive","smallImage","largeImage","websiteURL","address1","address2","city","state","postalCode","country","email","phone","isDropShipper","header","footer","extra1","extra2","extra3","manufacturerOrder" };
	/**
	 * Twenty-three labels for the twenty-three fields; a new field needs its label at the same
	 * index, or later labels shift onto the wrong fields.
	 */
	private String fieldLables[] = { "Manufacturer ID","Code","Name","Description","Active","Small Image","Large Image","Website","Address 1","Address 2","City","State","Postal Code","Country","Email","Phone","Drop Shipper","Header","Footer","Extra 1","Extra 2","Extra 3","Order" };
	/**
	 * validate checks only those of code, name, isActive and manufacturerOrder that appear here,
	 * so dropping one from this list also drops its required check.
	 */
	private String displayFields[] = { "code", "name", "isActive", "manufacturerOrder" };
	/**
	 * Only manufacturerID is listed as an int search field; the text search fields follow
	 * separately.
	 */
	private String searchableIntFields[] = { "manufacturerID" };
	private String searchableFields[] = { "code", "name", "description", "city", "state", "country", "email" };
	/**
	 * Default sort is manufacturerOrder with "ASC" from sortAscOrDesc below.
	 */
	private String sortByString = "manufacturerOrder";
	/**
	 * The long text fields are the ones marked as not sortable.
	 */
	private String cantSortByFields[] = { "description", "header", "footer" };
	private String sortAscOrDesc = "ASC";
	/**
	 * Struts paths for the list, add, edit and edit-delete actions, returned through the
	 * overridden getters below.
	 */
	private String formAction = "/Manufacturer.do";
	private String addFormAction = "/ManufacturerAddForm.do";
	private String editFormAction = "/ManufacturerEditForm.do";
	private String editDeleteFormAction = "/ManufacturerEditDelete.do";

	/**
	 * Row arrays stay null until the request supplies them; entry i of every array belongs to the
	 * same row, the one with manufacturerID[i].
	 */
	private String[] manufacturerID = null;
	private String[] code = null;
	private String[] name = null;
	private String[] description = null;
	private String[] isActive = null;
	private String[] smallImage = null;
	private String[] largeImage = null;
	private String[] websiteURL = null;
	private String[] address1 = null;
	private String[] address2 = null;
	private String[] city = null;
	private String[] state = null;
	private String[] postalCode = null;
	private String[] country = null;
	private String[] email = null;
	private String[] phone = null;
	private String[] isDropShipper = null;
	private String[] header = null;
	private String[] footer = null;
	private String[] extra1 = null;
	private String[] extra2 = null;
	private String[] extra3 = null;
	private String[] manufacturerOrder = null;

	/**
	 * Getters hand out the stored arrays themselves, not copies, so a caller that changes an entry
	 * changes the form's row.
	 */
	public String[] getManufacturerID() { return manufacturerID; }
	public void setManufacturerID(String[] manufacturerID) { this.manufacturerID = manufacturerID; }
	public String[] getCode() { return code; }
	public void setCode(String[] code) { this.code = code; }
	public String[] getName() { return name; }
	public void setName(String[] name) { this.name = name; }
	public String[] getDescription() { return description; }
	public void setDescription(String[] description) { this.description = description; }
	public String[] getIsActive() { return isActive; }
	public void setIsActive(String[] isActive) { this.isActive = isActive; }
	public String[] getSmallImage() { return smallImage; }
	public void setSmallImage(String[] smallImage) { this.smallImage = smallImage; }
	public String[] getLargeImage() { return largeImage; }
	public void setLargeImage(String[] largeImage) { this.largeImage = largeImage; }
	public String[] getWebsiteURL() { return websiteURL; }
	public void setWebsiteURL(String[] websiteURL) { this.websiteURL = websiteURL; }
	public String[] getAddress1() { return address1; }
	public void setAddress1(String[] address1) { this.address1 = address1; }
	public String[] getAddress2() { return address2; }
	public void setAddress2(String[] address2) { this.address2 = address2; }
	public String[] getCity() { return city; }
	public void setCity(String[] city) { this.city = city; }
	public String[] getState() { return state; }
	public void setState(String[] state) { this.state = state; }
	public String[] getPostalCode() { return postalCode; }
	public void setPostalCode(String[] postalCode) { this.postalCode = postalCode; }
	public String[] getCountry() { return country; }
	public void setCountry(String[] country) { this.country = country; }
	public String[] getEmail() { return email; }
	public void setEmail(String[] email) { this.email = email; }
	public String[] getPhone() { return phone; }
	public void setPhone(String[] phone) { this.phone = phone; }
	public String[] getIsDropShipper() { return isDropShipper; }
	public void setIsDropShipper(String[] isDropShipper) { this.isDropShipper = isDropShipper; }
	public String[] getHeader() { return header; }
	public void setHeader(String[] header) { this.header = header; }
	public String[] getFooter() { return footer; }
	public void setFooter(String[] footer) { this.footer = footer; }
	public String[] getExtra1() { return extra1; }
	public void setExtra1(String[] extra1) { this.extra1 = extra1; }
	public String[] getExtra2() { return extra2; }
	public void setExtra2(String[] extra2) { this.extra2 = extra2; }
	public String[] getExtra3() { return extra3; }
	public void setExtra3(String[] extra3) { this.extra3 = extra3; }
	public String[] getManufacturerOrder() { return manufacturerOrder; }
	public void setManufacturerOrder(String[] manufacturerOrder) { this.manufacturerOrder = manufacturerOrder; }
	@Override public String getIdField() { return idField; }
	@Override public void setIdField(String idField) { this.idField = idField; }
	@Override public Class getEntity() { return entity; }
	@Override public void setEntity(Class entity) { this.entity = entity; }
	@Override public String getEntityProperty() { return entityProperty; }
	@Override public void setEntityProperty(String entityProperty) { this.entityProperty = entityProperty; }
	@Override public String getNameField() { return nameField; }
	@Override public void setNameField(String nameField) { this.nameField = nameField; }
	@Override public String[] getFields() { return fields; }
	@Override public void setFields(String[] fields) { this.fields = fields; }
	@Override public String[] getFieldLables() { return fieldLables; }
	@Override public void setFieldLables(String[] fieldLables) { this.fieldLables = fieldLables; }
	@Override public String[] getDisplayFields() { return displayFields; }
	@Override public void setDisplayFields(String[] displayFields) { this.displayFields = displayFields; }
	@Override public String[] getSearchableIntFields() { return searchableIntFields; }
	@Override public void setSearchableIntFields(String[] searchableIntFields) { this.searchableIntFields = searchableIntFields; }
	@Override public String[] getSearchableFields() { return searchableFields; }
	@Override public void setSearchableFields(String[] searchableFields) { this.searchableFields = searchableFields; }
	@Override public String getSortByString() { return sortByString; }
	@Override public void setSortByString(String sortByString) { this.sortByString = sortByString; }
	@Override public String[] getCantSortByFields() { return cantSortByFields; }
	@Override public void setCantSortByFields(String[] cantSortByFields) { this.cantSortByFields = cantSortByFields; }
	@Override public String getSortAscOrDesc() { return sortAscOrDesc; }
	@Override public void setSortAscOrDesc(String sortAscOrDesc) { this.sortAscOrDesc = sortAscOrDesc; }
	@Override public String getFormAction() { return formAction; }
	@Override public void setFormAction(String formAction) { this.formAction = formAction; }
	@Override public String getAddFormAction() { return addFormAction; }
	@Override public void setAddFormAction(String addFormAction) { this.addFormAction = addFormAction; }
	@Override public String getEditFormAction() { return editFormAction; }
	@Override public void setEditFormAction(String editFormAction) { this.editFormAction = editFormAction; }
	@Override public String getEditDeleteFormAction() { return editDeleteFormAction; }
	@Override public void setEditDeleteFormAction(String editDeleteFormAction) { this.editDeleteFormAction = editDeleteFormAction; }

	/**
	 * Checks every row: for code, name, active and order, each one that is in displayFields, a
	 * missing, null or empty value adds a "required" error. Rows are counted by manufacturerID.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		// Loads this request's values first so the arrays checked below are the submitted ones.
		setProperties(request);
		// A new list is used rather than getErrors(), so only errors found here are returned.
		ActionErrors errors = new ActionErrors();
		// With no manufacturerID array nothing is checked and an empty list is returned, even if
		// other arrays were sent.
		if (getManufacturerID() != null) {
			// Rows are counted by manufacturerID, so a shorter array fails for the missing rows:
			// with 3 IDs and 2 codes, row index 2 adds a "Code" required error.
			for (int i=0; i<getManufacturerID().length; i++) {
				if (Arrays.asList(getDisplayFields()).contains("code")) {
					// A null array, a too-short array, a null entry or an empty string all count
					// as missing; a whitespace-only value passes.
					if ((getCode()==null)||(getCode().length<(i+1))||(getCode()[i]==null)||(getCode()[i].equals(""))) {
						errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));
					} else {
						// Only a present code is checked for unsafe characters; a non-null result
						// from containsUnsafeCharacter goes into the message as its reason, and
						// the code is XML-escaped before being shown.
						if (containsUnsafeCharacter(getCode()[i], request)!=null) errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter", "The code "+StringEscapeUtils.escapeXml11(getCode()[i]), containsUnsafeCharacter(getCode()[i], request)));
					}
				}
				// Each failing row adds its own error, so two rows without a name give two "Name"
				// messages.
				if (Arrays.asList(getDisplayFields()).contains("name")) {
					if ((getName()==null)||(getName().length<(i+1))||(getName()[i]==null)||(getName()[i].equals(""))) errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
				}
				// isActive and manufacturerOrder are checked only for presence here, not for what
				// their values are.
				if (Arrays.asList(getDisplayFields()).contains("isActive")) {
					if ((getIsActive()==null)||(getIsActive().length<(i+1))||(getIsActive()[i]==null)||(getIsActive()[i].equals(""))) errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Active"));
				}
				if (Arrays.asList(getDisplayFields()).contains("manufacturerOrder")) {
					if ((getManufacturerOrder()==null)||(getManufacturerOrder().length<(i+1))||(getManufacturerOrder()[i]==null)||(getManufacturerOrder()[i].equals(""))) errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Order"));
				}
			}
		}
		// An empty list means every row passed the checks for its displayed fields.
		return errors;
	}
}
