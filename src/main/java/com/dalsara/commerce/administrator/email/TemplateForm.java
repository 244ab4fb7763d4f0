/*
 * Form bean for the template pages, with two kinds of state. One kind is table configuration: the
 * row key field, the entity class, searchable and displayed fields, labels, default sort and the
 * action paths. The other kind is one String[] per template property, where index i across all the
 * arrays describes row i. validate first passes the request to setProperties. Then, for each entry
 * in templateID, it requires a non-blank code and type, but only when those names appear in
 * displayFields.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.email.Template;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class TemplateForm extends BaseSerializableForm {

    private static final long serialVersionUID = -6945513750634596591L;
	
    static Log log = LogFactory.getLog(TemplateForm.class);
	
	//data table variables
	private String idField = "templateID";
	private String entityProperty = "template";
	private Class entity = Template.class;
	
	private String[] searchableIntFields = {"templateID" };
	private String nameField = "code";
	
	/**
	 * Text fields open to search. The numeric key is kept apart in searchableIntFields.
	 */
	private String[] searchableFields = {"code","type","subject","description","bodyHtml","bodyText"};
	/**
	 * fields and fieldLables line up by position, so fields[i] is labelled fieldLables[i]. A
	 * property added to one array needs an entry at the same index in the other.
	 */
	private String[] fields = {"templateID","code","type","subject","description","bodyHtml","bodyText","isActive"};
	private String[] fieldLables = {"Template ID","Code","Type","Subject","Description","Body HTML","Body Text","Is Active"};
	/**
	 * Besides choosing visible columns, this list gates validate: only "code" and "type" are
	 * checked there. Removing "type" from this array also drops the type requirement.
	 */
	private String[] displayFields = {"templateID","code","type","subject","isActive"};

	/**
	 * The default ordering is by code, ascending.
	 */
	private String sortByString = "code";
	private String sortAscOrDesc = "ASC";

	/**
	 * Paths for the list, add, edit and edit-or-delete actions, kept here so pages can read them
	 * from the form.
	 */
	private String formAction = "/Template.do";
	private String addFormAction = "/TemplateAddForm.do";
	private String editFormAction = "/TemplateEditForm.do";
	private String editDeleteFormAction = "/TemplateEditDelete.do";
	
	//getters and setters
	public String getIdField() {
		return idField;
	}
	public void setIdField(String idField) {
		this.idField = idField;
	}
	public String[] getFields() {
		return fields;
	}
	public void setFields(String[] fields) {
		this.fields = fields;
	}
	public String[] getFieldLables() {
		return fieldLables;
	}
	public void setFieldLables(String[] fieldLables) {
		this.fieldLables = fieldLables;
	}
	public String[] getDisplayFields() {
		return displayFields;
	}
	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}
	public String getSortByString() {
		return sortByString;
	}
	public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	}
	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}
	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}
	public String getFormAction() {
		return formAction;
	}
	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}
	public String getAddFormAction() {
		return addFormAction;
	}
	public void setAddFormAction(String addFormAction) {
		this.addFormAction = addFormAction;
	}
	public String getEditFormAction() {
		return editFormAction;
	}
	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}
	public String getEditDeleteFormAction() {
		return editDeleteFormAction;
	}
	public void setEditDeleteFormAction(String editDeleteFormAction) {
		this.editDeleteFormAction = editDeleteFormAction;
	}
	public Class getEntity() {
		return entity;
	}
	public void setEntity(Class entity) {
		this.entity = entity;
	}
	public String getEntityProperty() {
		return entityProperty;
	}
	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}
	public String getNameField() {
        return nameField;
    }
    public void setNameField(String nameField) {
        this.nameField = nameField;
    }
    public String[] getSearchableFields() {
        return searchableFields;
    }
    public void setSearchableFields(String[] searchableFields) {
        this.searchableFields = searchableFields;
    }
    public String[] getSearchableIntFields() {
        return searchableIntFields;
    }
    public void setSearchableIntFields(String[] searchableIntFields) {
        this.searchableIntFields = searchableIntFields;
    }




    /**
     * Each per-row array stays null until something sets it. A null templateID makes validate skip
     * every check.
     */
    private String[] templateID = null;

    public String[] getTemplateID() {
        return templateID;
    }
    public void setTemplateID(String[] templateID) {
        this.templateID = templateID;
    } 
        
    private String[] code = null;

    public String[] getCode() {
        return code;
    }
    public void setCode(String[] code) {
        this.code = code;
    } 
        
    private String[] type = null;

    public String[] getType() {
        return type;
    }
    public void setType(String[] type) {
        this.type = type;
    } 
        
    private String[] subject = null;

    public String[] getSubject() {
        return subject;
    }
    public void setSubject(String[] subject) {
        this.subject = subject;
    } 
        
    private String[] description = null;

    public String[] getDescription() {
        return description;
    }
    public void setDescription(String[] description) {
        this.description = description;
    } 
        
    private String[] bodyHtml = null;

    public String[] getBodyHtml() {
        return bodyHtml;
    }
    public void setBodyHtml(String[] bodyHtml) {
        this.bodyHtml = bodyHtml;
    } 
        
    private String[] bodyText = null;

    public String[] getBodyText() {
        return bodyText;
    }
    public void setBodyText(String[] bodyText) {
        this.bodyText = bodyText;
    } 
        
    private String[] isActive = null;

    public String[] getIsActive() {
        return isActive;
    }
    public void setIsActive(String[] isActive) {
        this.isActive = isActive;
    } 
        
	//special methods
    public void setProperties(HttpServletRequest request) {

        // Only delegates to the parent class. validate relies on this call running before any
        // checks.
        super.setProperties(request);
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }
        
        // Runs before the checks, so whatever the parent does with the request happens even when
        // validation then fails.
        setProperties(request);
        
        ActionErrors errors = new ActionErrors();
        
        // With no templateID values, errors stays empty and validation passes.
        if (getTemplateID() != null) {
            // One pass per row. For example, if templateID has 2 entries and code has 1, row 1
            // fails the length test (1 < 2) and adds a "Code" required message.
            for (int i=0; i<getTemplateID().length; i++){
 
                if (Arrays.asList(getDisplayFields()).contains("code")) {
                    // The tests are ordered so that short-circuiting prevents a
                    // NullPointerException or an out-of-bounds index. The order is: null array,
                    // array too short, null element, then blank after trim.
                    if (getCode() == null || getCode().length < (i+1) || getCode()[i] == null || getCode()[i].trim().equals("")) {
                        // Messages are global, not tied to a row, so two blank rows add two "Code"
                        // messages with the same text.
                        errors.add(ActionErrors.GLOBAL_MESSAGE,
                            new ActionMessage("errors.required", "Code")); 
                    }
                }
                if (Arrays.asList(getDisplayFields()).contains("type")) {
                    if (getType() == null || getType().length < (i+1) || getType()[i] == null || getType()[i].trim().equals("")) {
                        errors.add(ActionErrors.GLOBAL_MESSAGE,
                            new ActionMessage("errors.required", "Type")); 
                    }
                }
                
            }
        }
        
        // An empty ActionErrors tells Struts the form is valid.
        return errors;
    }
	
}
