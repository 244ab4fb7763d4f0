/*
 * Holds the add/edit screen's shipping method values as request-bound strings and checks them
 * before a save action runs. `validate` first calls `initializeProperties` with the mapping and
 * request. It then adds any problems as global messages to the inherited `getErrors()` collection
 * and returns that same collection. `minimum` and `base` start at "0.00" and `isActive` at "true";
 * every other field starts as null until the request fills it.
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
 * Form data for adding or editing a shipping method.
 * 
 */
public class ShippingMethodAddEditForm extends BaseAdministratorForm {

	private static final long serialVersionUID = 4049353123816354608L;

	static Log log = LogFactory.getLog(ShippingMethodAddEditForm.class);
    
	private String shippingMethodID = null;
	private String code = null;
	private String name = null;
	/**
	 * Amounts are kept as text, not numbers, and nothing here checks that they parse; the "0.00"
	 * default only applies when the request leaves the field unset.
	 */
	private String minimum = "0.00";
	private String base = "0.00";
	private String methodType = null;
	private String isActive = "true";
	private String numberDaysToShip = null;
	private String methodOrder = null;
	
	
	public String getShippingMethodID(){
		return this.shippingMethodID;
	}
	
	public void setShippingMethodID(String shippingMethodID){
		this.shippingMethodID = shippingMethodID;
	}
	
	public String getBase(){
		return this.base;
	}
	
	public void setBase(String base){
		this.base = base;
	}
	
	public String getCode(){
		return this.code;
	}
	
	public void setCode(String code){
		this.code = code;
	}
	
	public String getIsActive(){
		return this.isActive;
	}
	
	public void setIsActive(String isActive){
		this.isActive = isActive;
	}
	
	public String getMethodType(){
		return this.methodType;
	}
	
	public void setMethodType(String methodType){
		this.methodType = methodType;
	}
	
	public String getMinimum(){
		return this.minimum;
	}
	
	public void setMinimum(String minimum){
		this.minimum = minimum;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getNumberDaysToShip(){
		return this.numberDaysToShip;
	}
	
	public void setNumberDaysToShip(String numberDaysToShip){
		this.numberDaysToShip = numberDaysToShip;
	}
	
	public String getMethodOrder(){
		return this.methodOrder;
	}
	
	public void setMethodOrder(String methodOrder){
		this.methodOrder = methodOrder;
	}
	
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
		if(log.isDebugEnabled()){
			log.debug("Starting validation.");
		}
		
		// Runs before any check, because the checks below go through inherited helpers
		// (`getErrors`, `addingNewRecord` and the blank/emptied-out tests).
		initializeProperties(mapping, request);
		
		// Applies only when `addingNewRecord()` is false, where either identifier is enough to
		// find the record. `StringUtils.isEmpty` treats null and "" alike, so an ID of null with a
		// code of "GROUND" passes, while both blank adds one error.
		if(!addingNewRecord() && StringUtils.isEmpty(this.getShippingMethodID()) && StringUtils.isEmpty(this.getCode())){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "shippingMethodID or code"));
		}
		
		// A blank code is skipped here. A non-null return from `containsUnsafeCharacter` marks a
		// hit, and that returned value becomes the second argument of the error message.
		if(this.getCode() != null && !this.getCode().equals("")){
			if(containsUnsafeCharacter(this.getCode(), request) != null){
				getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter", "The code " + this.getCode(), containsUnsafeCharacter(this.getCode(), request)));
			}
		}

		/** start validation of form values **/
		if(addingAndFieldIsBlank(this.getName()) || editingAndFieldIsBeingEmptiedOut(this.getName())){
			// On an add, a blank name is an error; on an edit, only a name being cleared is an
			// error.
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
		}
		
		if(addingAndFieldIsBlank(this.getMethodType()) || editingAndFieldIsBeingEmptiedOut(this.getMethodType())){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Method type"));
		}
		
		// The returned collection holds every message added above; under Struts, a non-empty
		// result stops the request before the action runs.
		return getErrors();
	}
}
