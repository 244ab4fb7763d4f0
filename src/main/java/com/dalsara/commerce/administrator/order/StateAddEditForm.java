package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form Bean for Adding and Editing Countries.
 */
public class StateAddEditForm extends BaseAdministratorForm {

	private static final long serialVersionUID = -4625148211930875236L;

	static Log log = LogFactory.getLog(StateAddEditForm.class);

    private String stateID = null;
    private String countryID = null;
    private String code = null;
    private String name = null;
    private String stateOrder = null;
    /**
     * New forms start active. Every other field starts null.
     */
    private String isActive = "true";
/**
 * @return Returns the code.
 */
public String getCode() {
	return code;
}
/**
 * @param code The code to set.
 */
public void setCode(String code) {
	this.code = code;
}
/**
 * @return Returns the stateOrder.
 */
public String getStateOrder() {
	return stateOrder;
}
/**
 * @param stateOrder The stateOrder to set.
 */
public void setStateOrder(String stateOrder) {
	this.stateOrder = stateOrder;
}
/**
 * @return Returns the isActive.
 */
public String getIsActive() {
	return isActive;
}
/**
 * @param isActive The isActive to set.
 */
public void setIsActive(String isActive) {
	this.isActive = isActive;
}
/**
 * @return Returns the name.
 */
public String getName() {
	return name;
}
/**
 * @param name The name to set.
 */
public void setName(String name) {
	this.name = name;
}
/**
 * @return Returns the countryID.
 */
public String getStateID() {
	return stateID;
}
public void setStateID(String stateID) {
	this.stateID = stateID;
}
public String getCountryID() {
	return countryID;
}
/**
 * @param countryID The countryID to set.
 */
public void setCountryID(String countryID) {
	this.countryID = countryID;
}
/* (non-Javadoc)
 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
 */
public ActionErrors validate(ActionMapping mapping,
        HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }
        initializeProperties(mapping,  request);
        // Only code, name, stateOrder and isActive are required. stateID and countryID are not
        // checked here. Null and empty both count as missing, while a blank such as " " passes.
        if (getCode()==null || getCode().equals("")){
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Code"));
        }
        if (getName()==null || getName().equals("")){
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Name"));
        }
        if (getStateOrder()==null || getStateOrder().equals("")){
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","State Order"));
        }
        // Because isActive defaults to "true", this fires only when something sets it to null or
        // empty.
        if (getIsActive()==null || getIsActive().equals("")){
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Active"));
        }

        // Each missing field adds one global "errors.required" message with its label. An empty
        // list means the form passed.
        return getErrors();

    }

}
