/*
 * Validates the security settings form before its action runs, reporting every empty required
 * field rather than stopping at the first. Properties are prepared for the mapping and request
 * first. Five fields are then checked in turn: the administrator user name and password, and the
 * payment, administrator and customer encryption types.
 */
package com.dalsara.commerce.installer;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * SecuritySettingsForm is form populated with new installer settings, which are
 * validated.
 * 
 */
public class SecuritySettingsForm extends BaseDynaForm {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 3258133548568295216L;

    /**
     * Class logger
     */
    static Log log = LogFactory.getLog(SecuritySettingsForm.class);

    /*
    * (non-Javadoc)
    *
    * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping,
    *      javax.servlet.http.HttpServletRequest)
    */
    @Override
    public ActionErrors validate(ActionMapping mapping,
                                 HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        // This is called before any check, so the checks below see the properties as set up for
        // this mapping and request.
        initializeProperties(mapping, request);

        // validate
        if (!getFormUtils().stringExists(this, "administratorUserName")) {
            // The field's label is looked up under the installer.administratorUserName key and
            // becomes the argument of the errors.required message, so the user sees which field is
            // missing; the other checks follow the same pattern with their own keys.
            String message = getMessage("installer/installer", "installer.administratorUserName", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        if (!getFormUtils().stringExists(this, "administratorPassword")) {
            String message = getMessage("installer/installer", "installer.administratorPassword", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        if (!getFormUtils().stringExists(this, "paymentEncryptionType")) {
            String message = getMessage("installer/installer", "installer.paymentEncryptionType", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        if (!getFormUtils().stringExists(this, "administratorEncryptionType")) {
            String message = getMessage("installer/installer", "installer.administratorEncryptionType", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        if (!getFormUtils().stringExists(this, "customerEncryptionType")) {
            String message = getMessage("installer/installer", "installer.customerEncryptionType", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        // Errors accumulate across all five checks. For example, if only the password and the
        // customer encryption type are empty, two global errors are returned. A result with no
        // entries lets Struts go on to the action.
        return getErrors();
    }
}
