/*
 * Configures the generic search and list form for shipping methods and carries the submitted
 * values as string arrays. The constructor tells the base form which entity, ID and name fields to
 * use, which fields are searched, shown and labelled, and how results sort. It also names the
 * actions that handle add, edit and edit-delete. validate only copies request values in.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Search form bean for Shipping Methods.
 */
public class ShippingMethodForm extends BaseSerializableForm {

	private static final long serialVersionUID = 3689065407513360691L;
	static Log log = LogFactory.getLog(ShippingMethodForm.class);

	/**
	 * Each property is an array so a request may carry several values for it, one per listed row.
	 */
	private String[] shippingMethodID = null;
	private String[] code = null;
	private String[] name = null;
	private String[] methodType = null;
	private String[] base = null;
	private String[] minimum = null;
	private String[] numberDaysToShip = null;
	private String[] methodOrder = null;
	private String[] isActive = null;

	public ShippingMethodForm() {
		super();
		setEntity(ShippingMethod.class);
		setIdField("shippingMethodID");
		setNameField("name");
		setChildName("Rates");
		// The base form is given Rates as the child name and /ShippingRate.do as the action for
		// editing them.
		setChildEditAction("/ShippingRate.do");
		setEntityProperty("shippingMethod");
		// shippingMethodID is searched as an integer; code, name and methodType are searched as
		// text.
		setSearchableIntFields(new String[]{"shippingMethodID"});
		setSearchableFields(new String[]{"code", "name", "methodType"});
		// Fields and the labels below match by position, eight of each, so "numberDaysToShip" is
		// labelled "Days To Ship"; a new field needs a label at the same index.
		setFields(new String[]{"code", "name", "methodType", "base", "minimum", "numberDaysToShip", "methodOrder", "isActive"});
		setFieldLables(new String[]{"Code", "Name", "Type", "Base", "Minimum", "Days To Ship", "Order", "Active"});
		// The list shows six of the eight fields, leaving out numberDaysToShip and methodOrder.
		setDisplayFields(new String[]{"code", "name", "methodType", "base", "minimum", "isActive"});
		// Results sort by methodOrder ascending.
		setSortByString("methodOrder");
		setSortAscOrDesc("ASC");
		setFormAction("/ShippingMethod.do");
		setAddFormAction("/ShippingMethodAddForm.do");
		setEditFormAction("/ShippingMethodEditForm.do");
		setEditDeleteFormAction("/ShippingMethodEditDelete.do");
	}

	public String[] getShippingMethodID() { return shippingMethodID; }
	public void setShippingMethodID(String[] shippingMethodID) { this.shippingMethodID = shippingMethodID; }
	public String[] getCode() { return code; }
	public void setCode(String[] code) { this.code = code; }
	public String[] getName() { return name; }
	public void setName(String[] name) { this.name = name; }
	public String[] getMethodType() { return methodType; }
	public void setMethodType(String[] methodType) { this.methodType = methodType; }
	public String[] getBase() { return base; }
	public void setBase(String[] base) { this.base = base; }
	public String[] getMinimum() { return minimum; }
	public void setMinimum(String[] minimum) { this.minimum = minimum; }
	public String[] getNumberDaysToShip() { return numberDaysToShip; }
	public void setNumberDaysToShip(String[] numberDaysToShip) { this.numberDaysToShip = numberDaysToShip; }
	public String[] getMethodOrder() { return methodOrder; }
	public void setMethodOrder(String[] methodOrder) { this.methodOrder = methodOrder; }
	public String[] getIsActive() { return isActive; }
	public void setIsActive(String[] isActive) { this.isActive = isActive; }

	/**
	 * Reads the submitted rows (ids, values) before the edit-delete action uses them; never reports an error.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		setProperties(request);
		return new ActionErrors();
	}
}
