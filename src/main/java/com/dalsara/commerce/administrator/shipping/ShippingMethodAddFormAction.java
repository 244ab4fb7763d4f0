package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the add-shipping-method page.
 */
public class ShippingMethodAddFormAction extends BaseAction {
    
	static Log log = LogFactory.getLog(ShippingMethodAddFormAction.class);

	/**
     * This method handles the reset logic, runs initializeProperties()
     * and sets the necessary request attributes.
     */
	@Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
                                 throws Exception {
		if(log.isDebugEnabled()){
			log.debug("Starting action.");
		}
		
		ShippingMethodAddEditForm baseForm = (ShippingMethodAddEditForm) form;
		
		/** if a previous action requested a reset, replace the form
		 * with a fresh instance; otherwise keep the submitted values.
		 * 
		 */
		if(request.getAttribute("reset") != null && request.getAttribute("reset").equals("true")){
			// A fresh instance drops the values of the previous submit, so after a reset the page
			// shows the field defaults again.
			Class classDefinition = baseForm.getClass();
			baseForm = (ShippingMethodAddEditForm) classDefinition.newInstance();
		}
		
		baseForm.initializeProperties(mapping, request);
		// The form, which may have been replaced, is stored under the form name so the page
		// renders it and not the one Struts bound.
		request.setAttribute("shippingMethodAddEditForm", baseForm);
        
		/** START load breadcrumbs **/
		Collection bcs = Arrays.asList(new String[] {"Home", "Shipping Methods", "Add Shipping Method"});
		request.setAttribute("breadcrumbs", bcs);
		/** END load breadcrumbs **/
        
        return mapping.findForward("success");
    }
    
}
