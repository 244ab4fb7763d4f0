/*
 * Form bean for the CIM profile management page. Its validate adds no field checks of its own and
 * only runs the base initialization, so it returns whatever errors that step recorded.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class AccountCIMManageProfilesForm extends BaseForm {

	private static final long serialVersionUID = 7056078744557576100L;

	static Log log = LogFactory.getLog(AccountCIMManageProfilesForm.class);

    
    /**
     * Null unless set through setFromPage, for example when the framework copies a request
     * parameter of that name.
     */
    private String fromPage = null;
    
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        
        if (log.isInfoEnabled()) { log.info("Starting validation."); }
        
        initializeProperties(mapping, request);

        if (log.isDebugEnabled()) { log.debug("Finished validation."); }
        
        if (log.isInfoEnabled() && !getErrors().isEmpty()) {
            log.info("Validation error(s): " + getErrors().toString());
        }
        
        return getErrors();
    }

	/**
	 * @return the fromPage
	 */
	public String getFromPage() {
		return fromPage;
	}

	/**
	 * @param fromPage the fromPage to set
	 */
	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
	}

    

}
