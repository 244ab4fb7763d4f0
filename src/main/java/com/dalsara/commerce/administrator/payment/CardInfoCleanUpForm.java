/*
 * Holds the age threshold for card-info clean-up as two strings, days and hours, and checks only
 * that neither is null or empty. The values stay as text and no numeric parsing or range check
 * happens here. A non-empty value such as "abc" or "-3" therefore passes validation, and
 * interpreting it is left to whatever consumes the properties.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CardInfoCleanUpForm extends BaseAdministratorForm
{
    private static final long serialVersionUID = -5169775873458732217L;

    static Log log = LogFactory.getLog(CardInfoCleanUpForm.class);

    ///////////////////////////////// BEGIN PROPERTY DEFINITIONS /////////////////////////////////////

    private String olderThanDays = "1";
    /**
     * Paired with olderThanDays above. A fresh form asks for data older than 1 day plus 0 hours,
     * and both values are strings because Struts binds them straight from request parameters.
     */
    private String olderThanHours = "0";

    ////////////////////////////////// END PROPERTY DEFINITIONS //////////////////////////////////////

    ////////////////////////////////////// BEGIN ACCESSORS ///////////////////////////////////////////

    /**
     * @return Returns the olderThanDays.
     */
    public String getOlderThanDays()
    {
        return olderThanDays;
    }

    /**
     * @param olderThanDays The olderThanDays to set.
     */
    public void setOlderThanDays(String olderThanDays)
    {
        this.olderThanDays = olderThanDays;
    }

    /**
     * @return Returns the olderThanHours.
     */
    public String getOlderThanHours()
    {
        return olderThanHours;
    }

    /**
     * @param olderThanHours The olderThanHours to set.
     */
    public void setOlderThanHours(String olderThanHours)
    {
        this.olderThanHours = olderThanHours;
    }

    /////////////////////////////////////// END ACCESSORS ////////////////////////////////////////////

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting validation.");
        }

        // Base-form setup for this mapping and request is done before getErrors() is used below.
        initializeProperties(mapping, request);

        // A null or empty string is reported as required. Whitespace such as " " counts as
        // non-empty and passes.
        if (getOlderThanDays() == null || getOlderThanDays().equals(""))
        {
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                new ActionMessage("errors.required", "Older Than Days"));
        }

        // This is checked independently of days, so when both fields are missing two separate
        // global messages are added.
        if (getOlderThanHours() == null || getOlderThanHours().equals(""))
        {
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                new ActionMessage("errors.required", "Older Than Hours"));
        }

        // Struts treats a non-empty result as failed validation and returns to the mapping's input
        // page instead of running the action.
        return getErrors();
    }
}
