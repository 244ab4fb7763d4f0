/*
 * Holds the settings and posted values for the administrator list-and-edit screen. The settings
 * are fixed at construction: the id, name and parent fields, the searchable, editable and
 * displayed columns, the sort order, and the action paths. The posted values are one String array
 * per administrator property. validate first calls setProperties, which adds the many-to-many role
 * settings when the parent field is roleID. It then checks each posted row by index, where row i
 * of every property array belongs to administratorID[i].
 */
package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.administrator.Administrator;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Form definition for the Administrator portal.
 */
public class AdministratorForm extends BaseSerializableForm
{

	private static final long serialVersionUID = 3761407512603211575L;
	/**
	 * Shared by all instances and used only for the debug line at the start of validate.
	 */
	static Log log = LogFactory.getLog(AdministratorForm.class);
	/**
     * create Information for the main screen
     */
	private String idField = "administratorID";
	/**
	 * setProperties tests for the default value roleID before it sets the role link keys, so any
	 * other value turns that wiring off.
	 */
	private String parentIDField = "roleID";
	private String nameField = "userName";
	private String childName = "Roles";
	/**
	 * True by default, which marks Roles in childName as a many-to-many child; it goes with the
	 * many-to-many keys that setProperties sets.
	 */
	private boolean m2mChild = true;
	private String entityProperty = "administrator";
	private Class entity = Administrator.class;
	
	/**
	 * Kept separate from searchableFields, and only the id is listed here.
	 */
	private String searchableIntFields[] = {"administratorID"};
	private String searchableFields[]= {"userName", "passwordExpires", "lockedOutUntil"/*date*/};
	/**
	 * fields and fieldLables are parallel arrays: the label at index i names the field at index i,
	 * so both hold ten entries and must be changed together; for example, index 3 pairs isApiUser
	 * with Api User?.
	 */
	private String fields[] = {"userName","password", "lastLogin", "isApiUser", "passwordExpires", "numberOfFailedLogins","lockedOutUntil","previousPasswords", "allowedIPAddresses", "isActive"};
	private String fieldLables[] = {"User Name","Password", "Last Login", "Api User?", "Password Expires", "Failed Logins", "Locked Out Until", "Previous Passwords", "Allowed IPs", "Active"};
	/**
	 * A subset of fields; validate requires userName and isActive only while they appear here, so
	 * removing either entry switches off its required check.
	 */
	private String displayFields[] = {"userName", "lastLogin", "isApiUser", "passwordExpires","numberOfFailedLogins", "lockedOutUntil", "isActive"};
	/**
	 * The default list order is userName ascending, with sortAscOrDesc holding the direction as
	 * the text ASC.
	 */
	private String sortByString = "userName";
	private String sortAscOrDesc = "ASC";
	/**
	 * These are the paths for the list, add, edit, edit-delete and child screens; childEditAction
	 * points at the role screen, which matches Roles as the child.
	 */
	private String formAction = "/Administrator.do";
	private String addFormAction = "/AdministratorAddForm.do";
	private String editFormAction = "/AdministratorEditForm.do";
	private String editDeleteFormAction = "/AdministratorEditDelete.do";
	private String childEditAction = "/Role.do"; 
	/**
	 * Starts as an empty string rather than null, unlike the array properties below.
	 */
	private String roleID = "";

//Info for assigning roles
	public String getRoleID()
	{
		return roleID;
	}
	public void setRoleID(String roleID)
	{
		this.roleID = roleID;
	}
	
	/**
	 * @return Returns the parentIDField.
	 */
	public String getParentIDField()
	{
		return parentIDField;
	}
	/**
	 * @param parentIDField The parentIDField to set.
	 */
	public void setParentIDField(String parentIDField)
	{
		this.parentIDField = parentIDField;
	}
//EDIT
	private String[] isActive = null;
	/**
	 * @return Returns the isActive.
	 */
	public String[] getIsActive()
	{
		return isActive;
	}
	/**
	 * @param isActive The isActive to set.
	 */
	public void setIsActive(String[] isActive)
	{
		this.isActive = isActive;
	}
	/**
	 * Each property array can carry many rows from one request; the entry at index i goes with
	 * administratorID[i], which is how validate reads them.
	 */
	private String[] lastLogin = null;
	/**
	 * @return Returns the lastLogin.
	 */
	public String[] getLastLogin()
	{
		return lastLogin;
	}
	/**
	 * @param lastLogin The lastLogin to set.
	 */
	public void setLastLogin(String[] lastLogin)
	{
		this.lastLogin = lastLogin;
	}
	private String[] password = null;
	/**
	 * @return Returns the password.
	 */
	public String[] getPassword()
	{
		return password;
	}
	/**
	 * @param password The password to set.
	 */
	public void setPassword(String[] password)
	{
		this.password = password;
	}
	private String[] userName = null;
	/**
	 * @return Returns the userName.
	 */
	public String[] getUserName()
	{
		return userName;
	}
	/**
	 * @param userName The userName to set.
	 */
	public void setUserName(String[] userName)
	{
		this.userName = userName;
	}
	private String[] isApiUser = null;
	/**
	 * @return Returns the isApiUser.
	 */
	public String[] getIsApiUser()
	{
		return isApiUser;
	}
	/**
	 * @param isApiUser The isApiUser to set.
	 */
	public void setIsApiUser(String[] isApiUser)
	{
		this.isApiUser = isApiUser;
	}
	private String[] passwordExpires = null;
	/**
	 * @return Returns the passwordExpires.
	 */
	public String[] getPasswordExpires()
	{
		return passwordExpires;
	}
	/**
	 * @param passwordExpires The passwordExpires to set.
	 */
	public void setPasswordExpires(String[] passwordExpires)
	{
		this.passwordExpires = passwordExpires;
	}
	private String[] numberOfFailedLogins = null;
	/**
	 * @return Returns the numberOfFailedLogins.
	 */
	public String[] getNumberOfFailedLogins()
	{
		return numberOfFailedLogins;
	}
	/**
	 * @param numberOfFailedLogins The numberOfFailedLogins to set.
	 */
	public void setNumberOfFailedLogins(String[] numberOfFailedLogins)
	{
		this.numberOfFailedLogins = numberOfFailedLogins;
	}
	private String[] lockedOutUntil = null;
	/**
	 * @return Returns the lockedOutUntil.
	 */
	public String[] getLockedOutUntil()
	{
		return lockedOutUntil;
	}
	/**
	 * @param lockedOutUntil The lockedOutUntil to set.
	 */
	public void setLockedOutUntil(String[] lockedOutUntil)
	{
		this.lockedOutUntil = lockedOutUntil;
	}
	private String[] previousPasswords = null;
	/**
	 * @return Returns the previousPasswords.
	 */
	public String[] getPreviousPasswords()
	{
		return previousPasswords;
	}
	/**
	 * @param previousPasswords The previousPasswords to set.
	 */
	public void setPreviousPasswords(String[] previousPasswords)
	{
		this.previousPasswords = previousPasswords;
	}
	private String[] allowedIPAddresses = null;
	/**
	 * @return Returns the allowedIPAddresses.
	 */
	public String[] getAllowedIPAddresses()
	{
		return allowedIPAddresses;
	}
	/**
	 * @param allowedIPAddresses The allowedIPAddresses to set.
	 */
	public void setAllowedIPAddresses(String[] allowedIPAddresses)
	{
		this.allowedIPAddresses = allowedIPAddresses;
	}
	
    public String getIdField()
    {
        return idField;
    }
    public void setIdField(String idField)
    {
        this.idField = idField;
    }    
    public String[] getFields()
    {
        return fields;
    }
    public void setFields(String[] fields)
    {
        this.fields = fields;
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
    public String getSortAscOrDesc()
    {
        return sortAscOrDesc;
    }
    public void setSortAscOrDesc(String sortAscOrDesc)
    {
        this.sortAscOrDesc = sortAscOrDesc;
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

    public String getChildEditAction()
    {
        return childEditAction;
    }
    public void setChildEditAction(String childEditAction)
    {
        this.childEditAction = childEditAction;
    }
    public void setEditDeleteFormAction(String editDeleteFormAction)
    {
        this.editDeleteFormAction = editDeleteFormAction;
    }
    /**
     * The length of this array sets how many rows validate checks; when it is null, no row is
     * checked and validate returns an empty ActionErrors.
     */
    private String[] administratorID = null;
    public String[] getAdministratorID() {
        return administratorID;
    }
    public void setAdministratorID(String[] administratorID) {
        this.administratorID = administratorID;
    }
    /**
     * @return Returns the childName.
     */
    public String getChildName()
    {
        return childName;
    }
    /**
     * @param childName The childName to set.
     */
    public void setChildName(String childName)
    {
        this.childName = childName;
    }
    /**
     * @return Returns the entity.
     */
    public Class getEntity()
    {
        return entity;
    }
    /**
     * @param entity The entity to set.
     */
    public void setEntity(Class entity)
    {
        this.entity = entity;
    }
	/**
	 * @return Returns the entityProperty.
	 */
	public String getEntityProperty()
	{
		return entityProperty;
	}
	/**
	 * @param entityProperty The entityProperty to set.
	 */
	public void setEntityProperty(String entityProperty)
	{
		this.entityProperty = entityProperty;
	}
    /**
     * @return Returns the m2mChild.
     */
    public boolean isM2mChild()
    {
        return m2mChild;
    }
    /**
     * @param child The m2mChild to set.
     */
    public void setM2mChild(boolean child)
    {
        m2mChild = child;
    }
    
    public String getNameField()
    {
        return nameField;
    }
    
    public void setNameField(String nameField)
    {
        this.nameField = nameField;
    }
    /**
	 * @return Returns the searchableFields.
	 */
	public String[] getSearchableFields() {
		return searchableFields;
	}
    
	/**
	 * @param searchableFields The searchableFields to set.
	 */
	public void setSearchableFields(String[] searchableFields)
	{
		this.searchableFields = searchableFields;
	}
	/**
	 * @return Returns the searchableIntFields.
	 */
	public String[] getSearchableIntFields()
	{
		return searchableIntFields;
	}
	/**
	 * @param searchableIntFields The searchableIntFields to set.
	 */
	public void setSearchableIntFields(String[] searchableIntFields)
	{
		this.searchableIntFields = searchableIntFields;
	}
    /* (non-Javadoc)
     * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    	if (log.isDebugEnabled()) {
    		log.debug("Starting validation.");
    	}
    	// Runs before any check, so the properties it sets exist even when validation then fails.
    	setProperties(request);
    	// A new collection on each call, so messages from an earlier validate are not carried
    	// over.
    	ActionErrors errors = new ActionErrors();
    	if (getAdministratorID() != null) {
    	    // Each failing row adds its own message; with three ids posted and no userName array,
    	    // three User Name errors are added.
    	    for (int i = 0; i < getAdministratorID().length; i++) { 
    	    	if (Arrays.asList(getDisplayFields()).contains("userName")) {
    	    		// The length test guards the index: if administratorID has length 2 and
    	    		// userName has length 1, then at i = 1 the length 1 is less than 2, so the row
    	    		// counts as missing instead of throwing ArrayIndexOutOfBoundsException.
    	    		if (getUserName() == null || getUserName().length < i + 1 || getUserName()[i] == null || getUserName()[i].equals("")) {
    	    			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "User Name"));
    	    		}
    	    	}
    	    	// This check is separate from the userName test, so one row can add both messages.
    	    	if (Arrays.asList(getDisplayFields()).contains("isActive")) {
    	    		// If isActive is listed in displayFields but was never posted, getIsActive()
    	    		// returns null and a required-field error is added.
    	    		if (getIsActive() == null || getIsActive().length < i + 1 || getIsActive()[i] == null || getIsActive()[i].equals("")) {
    	    			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Is Active"));
    	    		}
    	    	}
    	    }
    	}
    	// An empty collection lets Struts accept the form, while any entry sends the request back
    	// to the mapping's input.
    	return errors;
    }
    @Override
    public void setProperties(HttpServletRequest request)
    {
    	// The base class runs first, and the role settings below are then applied on top of it.
    	super.setProperties(request);
    	// Only the default parent field roleID gets these settings; the null check lets a cleared
    	// parentIDField skip them instead of throwing.
    	if (getParentIDField() != null && getParentIDField().equals("roleID")) {
	    	setParentKey("roleImplementer");
    		setManyToManyKey("administratorRoleImplementer");
			setManyToManyProp("administratorRoles");
			// Given as a fully qualified class name string rather than a Class object.
			setManyToManyClass("com.dalsara.commerce.businessobjects.administrator.AdministratorRole");
			setParentProperty("role");
    	}
    }
}
