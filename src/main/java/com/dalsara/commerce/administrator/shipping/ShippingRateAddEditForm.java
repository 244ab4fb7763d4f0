/*
 * Holds the values for one shipping rate belonging to a parent shipping method. `validate` calls
 * `initializeProperties`, then records any problems in the inherited errors collection and returns
 * it. On an edit the rate's own ID must be present, and the parent method ID is required on an add
 * and may not be cleared on an edit.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 *
 * Form data for adding or editing a shipping rate.
 * 
 */
public class ShippingRateAddEditForm extends BaseAdministratorForm {

	private static final long serialVersionUID = 4121130350979396152L;

	static Log log = LogFactory.getLog(ShippingRateAddEditForm.class);
    
	private String parentName = null;
	private String shippingMethodID = null;
	private String shippingRateID = null;
	/**
	 * `floor`, `ceiling` and `amount` start as "0" and `isActive` as "true"; nothing in this form
	 * checks that they are numeric or that the floor is below the ceiling.
	 */
	private String floor = "0";
	private String ceiling = "0";
	private String amount = "0";
	private String isActive = "true";
	
	public String getParentName(){
		return this.parentName;
	}
	
	public void setParentName(String parentName){
		this.parentName = parentName;
	}
	
	public String getShippingRateID(){
		return this.shippingRateID;
	}
	
	public void setShippingRateID(String shippingRateID){
		this.shippingRateID = shippingRateID;
	}
	
	
	public String getShippingMethodID(){
		return this.shippingMethodID;
	}
	
	public void setShippingMethodID(String shippingMethodID){
		this.shippingMethodID = shippingMethodID;
	}
	
	public String getAmount(){
		return this.amount;
	}
	
	public void setAmount(String amount){
		this.amount = amount;
	}
	
	public String getCeiling(){
		return this.ceiling;
	}
	
	public void setCeiling(String ceiling){
		this.ceiling = ceiling;
	}
	
	public String getFloor(){
		return this.floor;
	}
	
	public void setFloor(String floor){
		this.floor = floor;
	}
	
	public String getIsActive(){
		return this.isActive;
	}
	
	public void setIsActive(String isActive){
		this.isActive = isActive;
	}
	
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
		if(log.isDebugEnabled()){
			log.debug("Starting validation.");
		}
		
		// Runs before the checks so that `getErrors()` and the adding/editing helpers have the
		// current mapping and request.
		initializeProperties(mapping, request);
		
		// Unlike shipping methods, a rate has no code to fall back on, so an edit with a null or
		// "" `shippingRateID` always adds this error.
		if(!addingNewRecord() && StringUtils.isEmpty(this.getShippingRateID())){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "shippingRateID"));
		}
		
		/** start validation of form values **/
		if(addingAndFieldIsBlank(this.getShippingMethodID()) || editingAndFieldIsBeingEmptiedOut(this.getShippingMethodID())){
			// Every rate needs a parent: an add with a blank `shippingMethodID`, or an edit that
			// empties it, adds this error.
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Parent shippingMethodID"));
		
		}
		
		// An empty collection means validation passed.
		return getErrors();
	}
}
