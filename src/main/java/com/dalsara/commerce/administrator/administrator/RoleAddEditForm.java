/*
 * Carries one role's values as plain strings for both the add and the edit screens. validate calls
 * initializeProperties from the base class first and then requires code and name. Its messages go
 * into the form's own error collection, which it returns; description, roleID and administratorID
 * are optional.
 */
package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class RoleAddEditForm extends BaseAdministratorForm 
{

	private static final long serialVersionUID = 3256442491094708281L;
	static Log log = LogFactory.getLog(RoleAddEditForm.class);
    /**
     * RoleEditFormAction passes this form, described as a map, to the role lookup and then copies
     * the found role's properties back onto it.
     */
    private String roleID = null;
//private property string
	private String administratorID = null;
	private String code = null;
	private String name = null;
	private String description = null;


    /**
	 * @return Returns the roleID.
	 */
	public String getRoleID() {
		return roleID;
	}
	/**
	 * @param roleID The roleID to set.
	 */
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	//private property set and get methods
	   /**
     * @return Returns the administratorID.
     */
    public String getAdministratorID()
    {
        return administratorID;
    }
    /**
     * @param administratorID The administratorID to set.
     */
    public void setAdministratorID(String administratorID)
    {
        this.administratorID = administratorID;
    }	

//end private property set and get methods
	                                
	public String getCode()
	{
		return code;
	}
	public void setCode(String code)
	{
		this.code = code;
	}
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	
    /* (non-Javadoc)
     * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    	if (log.isDebugEnabled()) {
    		log.debug("Starting validation.");
    	}
    	initializeProperties(mapping, request);
		// Only null and the empty string fail this check, so a value made of spaces passes.
		if (getCode() == null || getCode().equals("")) {
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));
		}
		if (getName() == null || getName().equals("")) {
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
		}

    	// Returns getErrors rather than a new ActionErrors, so both required checks report into
    	// the same collection.
    	return getErrors();
    }
}
