package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Provides validation for the add address page.
 * 
 */

public class AddressBookForm extends BaseForm {

    private static final long serialVersionUID = -3718076533015701796L;

    /** Commons logging instance. */
    static Log log = LogFactory.getLog(AddressBookForm.class);

    /**
     * This is stored as a String, not a boolean, and stays null until a value is set.
     */
    private String isBilling = null;

    
    /**
     * @return the isBilling
     */
    public String getIsBilling() {
        return isBilling;
    }

    /**
     * @param isBilling the isBilling to set
     */
    public void setIsBilling(String isBilling) {
        this.isBilling = isBilling;
    }

    /**
     * Initializes the form's properties and returns any errors collected.
     *
     * @param mapping	
     *            the action mapping used to select this instance
     * @param request
     *            the servlet request we are processing
     * @return action errors
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        if (log.isInfoEnabled()) {
            log.info("Starting validation.");
        }

        // validate performs no field checks of its own. It returns only the errors collected while
        // the properties are initialized, and an empty collection lets Struts go on to the action.
        initializeProperties(mapping, request);

        if (log.isDebugEnabled()) {
            log.debug("Finished validation.");
        }

        if (log.isInfoEnabled() && !getErrors().isEmpty()) {
            log.info("Validation error(s): " + getErrors().toString());
        }

        return (getErrors());
    }
}
