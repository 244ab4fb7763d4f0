/*
 * Holds one email opt-out as plain strings for both the add and edit actions: its id, email
 * address, created time and type. validate initializes the base form properties from the mapping
 * and request. It then requires a type and an email address, adding to the base form's error
 * collection and returning that same collection.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class EmailOptOutAddEditForm extends BaseAdministratorForm {

    private static final long serialVersionUID = 629859403441928256L;

    static Log log = LogFactory.getLog(EmailOptOutAddEditForm.class);

    private String emailOptOutID = null;
    public String getEmailOptOutID() {
        return emailOptOutID;
    }
    public void setEmailOptOutID(String emailOptOutID) {
        this.emailOptOutID = emailOptOutID;
    }
    private String emailAddress = null;
    public String getEmailAddress() {
        return emailAddress;
    }
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    private String createdTime = null;
    public String getCreatedTime() {
        return createdTime;
    }
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
    private String type = null;
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }
        initializeProperties(mapping, request);
        // StringUtils.isBlank is true for null, "" and whitespace-only values, so a type of "   "
        // fails just as a missing type does.
        if (StringUtils.isBlank(getType())) {
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Type"));
        }
        if (StringUtils.isBlank(getEmailAddress())) {
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Email Address"));
        }
        return getErrors();

    }

}
