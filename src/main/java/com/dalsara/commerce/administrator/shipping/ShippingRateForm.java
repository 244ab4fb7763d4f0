/*
 * Holds the state of the admin screen for the shipping rates under one shipping method. It keeps
 * two kinds of data. The first is fixed configuration strings: the entity, its key fields, which
 * columns to show and label, the default sort and the Struts paths. The second is the submitted
 * row values, held as string arrays. Every member is a plain getter or setter except validate,
 * which binds request data through the inherited setProperties and then reports no errors. Getters
 * return the stored arrays themselves, so a caller that changes an element changes the form's own
 * data.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.shipping.ShippingRate;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/***
 * <p>
 * Class Name:ShippingRateForm.java 
 * </p>
 * <p>
 * Description: ShippingRate ActionForm
 * </p>
 *
 *
 */
public class ShippingRateForm extends BaseSerializableForm
{
	private static final long serialVersionUID = 3257849900287931960L;

	static Log log = LogFactory.getLog(ShippingRateForm.class);

	// 	Default values
	private String idField = "shippingRateID";
	/**
	 * Matches the name of the single String property shippingMethodID below, just as idField
	 * matches the name of the String[] property shippingRateID.
	 */
	private String parentIDField = "shippingMethodID";
	/**
	 * Left empty, so unlike the other names here it points at no property of this form.
	 */
	private String nameField = "";
	private String entityProperty = "shippingRate";
	private Class entity = ShippingRate.class;
	/**
	 * Only the ID is searchable as an integer. searchableFields is an empty array rather than
	 * null, so a loop over it runs zero times instead of throwing.
	 */
	private String[] searchableIntFields = {"shippingRateID"};
	private String[] searchableFields = {};
	/**
	 * fields and fieldLables are paired by position: index 0 pairs floor with Floor and index 3
	 * pairs isActive with Active. Keep them the same length and order when adding or moving a
	 * column.
	 */
	private String[] fields = {"floor", "ceiling", "amount", "isActive"};
	private String[] fieldLables = {"Floor", "Ceiling", "Amount", "Active"};
	/**
	 * Each entry is the name of one of the String[] properties below, so a value can be read by
	 * property name with PropertyUtils.getProperty, as the tax edit-delete action does with its
	 * own form.
	 */
	private String[] displayFields = {"floor", "ceiling", "amount", "isActive"};
	/**
	 * Together with sortAscOrDesc, the default ordering is floor ascending.
	 */
	private String sortByString = "floor"; 
	private String sortAscOrDesc = "ASC";
	/**
	 * Struts action paths; each is relative and begins with a slash.
	 */
	private String formAction = "/ShippingRate.do";
	private String addFormAction = "/ShippingRateAddForm.do";
	private String editFormAction = "/ShippingRateEditForm.do";
	private String editDeleteFormAction = "/ShippingRateEditDelete.do";

	// Form field declaration
	private String shippingMethodID = null;
	/**
	 * These five arrays stay null until request binding sets them and are read together by
	 * position.
	 */
	private String[] shippingRateID = null;
	private String[] floor = null;
	private String[] ceiling = null;
	private String[] amount = null;
	private String[] isActive = null;
	
	public String getShippingMethodID()
	{
		return shippingMethodID;
	}
	public void setShippingMethodID(String shippingMethodID)
	{
		this.shippingMethodID = shippingMethodID;
	}
	public String getIdField()
	{
		return this.idField;
	}
	public void setIdField(String idField)
	{
		this.idField = idField;
	}
	public String getParentIDField()
	{
		return this.parentIDField;
	}
	public void setParentIDField(String parentIDField)
	{
		this.parentIDField = parentIDField;
	}	
	public String[] getFields()
	{
		return fields;
	}
	public void setFields(String[] fields)
	{
		this.fields = fields	;
	}
	public String[] getFieldLables()
	{
		return fieldLables;
	}
	public void setFieldLables(String[] fieldLables)
	{
		this.fieldLables = fieldLables;
	}
	public String[] getDisplayFields()
	{
		return displayFields;
	}
	public void setDisplayFields(String[] displayFields)
	{
		this.displayFields = displayFields;
	}
	public String getSortByString()
	{
		return sortByString;
	}
	public void setSortByString(String sortByString)
	{
		this.sortByString = sortByString;
	}
	public String getFormAction()
	{
		return formAction;
	}
	public void setFormAction(String formAction)
	{
		this.formAction = formAction;
	}
	public String getAddFormAction()
	{
		return addFormAction;
	}
	public void setAddFormAction(String addFormAction)
	{
		this.addFormAction = addFormAction;
	}
	public String getEditFormAction()
	{
		return editFormAction;
	}
	public void setEditFormAction(String editFormAction)
	{
		this.editFormAction = editFormAction;
	}

	public String getEditDeleteFormAction()
	{
		return editDeleteFormAction;
	}

	public void setEditDeleteFormAction(String editDeleteFormAction)
	{
		this.editDeleteFormAction = editDeleteFormAction;
	}

	public String[] getShippingRateID()
	{
		return shippingRateID;
	}
	public void setShippingRateID(String[] shippingRateID)
	{
		this.shippingRateID = shippingRateID;
	}
	public String[] getAmount()
	{
		return amount;
	}
	public void setAmount(String[] amount)
	{
		this.amount = amount;
	}
	public String[] getCeiling()
	{
		return ceiling;
	}
	public void setCeiling(String[] ceiling)
	{
		this.ceiling = ceiling;
	}
	public String[] getFloor()
	{
		return floor;
	}
	public void setFloor(String[] floor)
	{
		this.floor = floor;
	}
	public String[] getIsActive()
	{
		return isActive;
	}
	public void setIsActive(String[] isActive)
	{
		this.isActive = isActive;
	}
	public String getSortAscOrDesc()
	{
		return sortAscOrDesc;
	}
	public void setSortAscOrDesc(String sortAscOrDesc)
	{
		this.sortAscOrDesc = sortAscOrDesc;
	}
	public Class getEntity()
	{
		return entity;
	}
	public void setEntity(Class entity)
	{
		this.entity = entity;
	}
	public String getEntityProperty()
	{
		return entityProperty;
	}
	public void setEntityProperty(String entityProperty)
	{
		this.entityProperty = entityProperty;
	}
	public String getNameField()
	{
		return nameField;
	}
	public void setNameField(String nameField)
	{
		this.nameField = nameField;
	}
	public String[] getSearchableFields()
	{
		return this.searchableFields;
	}
	public void setSearchableFields(String[] searchableFields)
	{
		this.searchableFields = searchableFields;
	}
	public String[] getSearchableIntFields()
	{
		return this.searchableIntFields;
	}
	public void setSearchableIntFields(String[] searchableIntFields)
	{
		this.searchableIntFields = searchableIntFields;
	}
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request)
	{
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");    
		}

		// Request values are bound through the inherited setProperties before anything else. The
		// returned ActionErrors is freshly created and never filled, so this validation never
		// stops a submission.
		setProperties(request);

		ActionErrors errors = new ActionErrors();

		return errors;
	}
}
