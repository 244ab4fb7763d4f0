/*
 * Holds one e-mail template for the administrator add and edit screens: its code, type, subject,
 * description, HTML and plain-text bodies, and an active flag. validate initializes the base form
 * and then requires a code.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for adding or editing one e-mail template; values are strings as posted.
 */
public class TemplateAddEditForm extends BaseAdministratorForm {

	private static final long serialVersionUID = 3906652683461342581L;
	static Log log = LogFactory.getLog(TemplateAddEditForm.class);

	private String templateID = null;
	private String code = null;
	private String type = null;
	private String subject = null;
	private String description = null;
	/**
	 * The two bodies are independent properties, so one can be set while the other stays null.
	 */
	private String bodyHtml = null;
	private String bodyText = null;
	private String isActive = null;

	public String getTemplateID() { return templateID; }
	public void setTemplateID(String templateID) { this.templateID = templateID; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getBodyHtml() { return bodyHtml; }
	public void setBodyHtml(String bodyHtml) { this.bodyHtml = bodyHtml; }
	public String getBodyText() { return bodyText; }
	public void setBodyText(String bodyText) { this.bodyText = bodyText; }
	public String getIsActive() { return isActive; }
	public void setIsActive(String isActive) { this.isActive = isActive; }

	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		initializeProperties(mapping, request);
		// Both null and "" fail this check. A code made only of spaces passes because it is not
		// trimmed.
		if (getCode() == null || getCode().equals("")) {
			// This literal is the value of ActionMessages.GLOBAL_MESSAGE, so the error joins the
			// same global group that the other forms use.
			getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", "Code"));
		}
		return getErrors();
	}
}
