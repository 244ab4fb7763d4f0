/*
 * Validates the store settings form, adding one required-field error for each of five empty
 * fields: customer URL, customer secure URL, administrator URL, store name and currency code.
 * Every check runs regardless of earlier failures, so the user sees all missing fields at once.
 * Properties are prepared for the mapping and request before any field is examined.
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
 * StoreSettingsForm is form populated with new installer settings, which are
 * validated.
 * 
 */
public class StoreSettingsForm extends BaseDynaForm {
    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 4048791260473407033L;

    /**
     * Class logger
     */
    static Log log = LogFactory.getLog(StoreSettingsForm.class);

    /*
    * (non-Javadoc)
    *
    * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping,
    *      javax.servlet.http.HttpServletRequest)
    */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        // This must come before the checks so that they inspect the properties prepared for this
        // mapping and request.
        initializeProperties(mapping, request);

        // validate
        if (!getFormUtils().stringExists(this, "customerURL")) {
            // The field's label is looked up under installer.customerURL and passed as the
            // argument of errors.required; each later check uses its own installer key in the same
            // way.
            String message = getMessage("installer/installer", "installer.customerURL", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        if (!getFormUtils().stringExists(this, "customerSecureURL")) {
            String message = getMessage("installer/installer", "installer.customerSecureURL", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        if (!getFormUtils().stringExists(this, "administratorURL")) {
            String message = getMessage("installer/installer", "installer.administratorURL", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        if (!getFormUtils().stringExists(this, "storeName")) {
            String message = getMessage("installer/installer", "installer.storeName", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        if (!getFormUtils().stringExists(this, "currencyCode")) {
            String message = getMessage("installer/installer", "installer.currencyCode", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        // The collected errors are returned. For example, if store name and currency code are both
        // empty, two global errors come back and the action does not run; with no entries, Struts
        // proceeds to StoreSettingsAction.
        return getErrors();
    }
}
