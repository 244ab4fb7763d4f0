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
public class CountryAddEditForm extends BaseAdministratorForm {

	private static final long serialVersionUID = 3256443620537021746L;

	static Log log = LogFactory.getLog(CountryAddEditForm.class);

    private String countryID = null;
    private String code = null;
    private String name = null;
    private String countryOrder = null;
    /**
     * These two fields default to "true". The other fields start as null and fail validation
     * unless the request supplies them.
     */
    private String allowOtherStates = "true";
    private String isActive = "true";
/**
 * @return Returns the allowOtherStates.
 */
public String getAllowOtherStates() {
	return allowOtherStates;
}
/**
 * @param allowOtherStates The allowOtherStates to set.
 */
public void setAllowOtherStates(String allowOtherStates) {
	this.allowOtherStates = allowOtherStates;
}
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
 * @return Returns the countryOrder.
 */
public String getCountryOrder() {
	return countryOrder;
}
/**
 * @param countryOrder The countryOrder to set.
 */
public void setCountryOrder(String countryOrder) {
	this.countryOrder = countryOrder;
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
        // Runs before any check adds to getErrors().
        initializeProperties(mapping,  request);
        // Each field is required, and both null and "" are rejected. Whitespace-only values pass,
        // and the country order is not checked as a number.
        if (getCode()==null || getCode().equals("")){
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Code"));
        }
        if (getName()==null || getName().equals("")){
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Name"));
        }
        if (getCountryOrder()==null || getCountryOrder().equals("")){
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Country Order"));
        }
        if (getIsActive()==null || getIsActive().equals("")){
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Active"));
        }
        if (getAllowOtherStates()==null || getAllowOtherStates().equals("")){
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Allow 'Other' States"));
        }

        // Struts treats a non-empty result as failure and returns to the input page without
        // running the action.
        return getErrors();

    }

}
