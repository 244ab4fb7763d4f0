/*
 * Saves an edited delivery address. The form's readable properties go as a map to the address
 * processor that the form's business object factory creates by name. A record-saved message is
 * then stored on the form's request before forwarding to "success". Unlike the add action, it sets
 * no reset attribute.
 */
package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Saves changes to an existing CustomerAddress.
 */
public class CustomerAddressEditAction extends BaseAction {

    /**
     * A <code>Log</code> instance used to log messages during processing.
	 */
	static Log log = LogFactory.getLog(CustomerAddressEditAction.class);
    
	public ActionForward execute(ActionMapping mapping,
						ActionForm form,
						HttpServletRequest request,
						HttpServletResponse response)
		throws	Exception{
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
 		}

        //Following is the required form for this function.
        //Notice the cast.
 		BaseAdministratorForm baseForm=(BaseAdministratorForm)form;

		BusinessObjectFactory businessObjectFactory=baseForm.getBusinessObjectFactory();
        // The cast assumes the object created under this name implements CustomerAddressProcessor;
        // if it does not, a ClassCastException ends the request before anything is saved.
        CustomerAddressProcessor processor=(CustomerAddressProcessor)businessObjectFactory.createObject("customerAddressProcessorImplementer");

        
        // No outcome is checked, so the saved message below is added whenever this call returns
        // without throwing an exception.
        processor.editCustomerAddress(PropertyUtils.describe(form));

       	baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",new ActionMessage("messages.recordSaved"));
       	
       	saveMessages(baseForm.getRequest(),baseForm.getMessages());

		return mapping.findForward("success");

    }   
}
