package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethodProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the add-shipping-rate page for a given parent shipping method.
 */
public class ShippingRateAddFormAction extends BaseAction {
    
	static Log log = LogFactory.getLog(ShippingRateAddFormAction.class);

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
		
		ShippingRateAddEditForm baseForm = (ShippingRateAddEditForm) form;
		
		/** if a previous action requested a reset, replace the form
		 * with a fresh instance; otherwise keep the submitted values.
		 * 
		 */
		if(request.getAttribute("reset") != null && request.getAttribute("reset").equals("true")){
			Class classDefinition = baseForm.getClass();
			// After a reset, a fresh instance makes the page show default values rather than those
			// of the previous submit.
			baseForm = (ShippingRateAddEditForm) classDefinition.newInstance();
		}
		
		baseForm.initializeProperties(mapping, request);
        // The form is stored before its parent fields are set. Because it is the same object, the
        // stored attribute sees the values set below.
        request.setAttribute("shippingRateAddEditForm", baseForm);
        
		// The parent ID and name are set from request parameters after any reset, so a fresh
		// instance still knows its parent. A missing parameter sets null.
		baseForm.setShippingMethodID(request.getParameter("shippingMethodID"));
		baseForm.setParentName(request.getParameter("parentName"));
		
        /** START load viewBean (the shipping method from whichever we're viewing
         * shipping rates) */
        BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
        ShippingMethod shippingMethod = null;
        if (baseForm.getShippingMethodID() != null && baseForm.getShippingMethodID().length() > 0) {
        	ShippingMethodProcessor processor = bof.createObject(ShippingMethodProcessor.class);
        	// The parent is loaded only for a non-empty ID. The described form already holds the
        	// shippingMethodID set above.
        	shippingMethod = processor.loadShippingMethodFromID(PropertyUtils.describe(baseForm));
        	request.setAttribute("shippingMethod", shippingMethod);
        }
        /** END load viewBean (the shipping method from whichever we're viewing
         * shipping rates) */

		/** START load breadcrumbs **/
		Collection bcs = Arrays.asList(new String[] {"Home", "Shipping Methods", "Shipping Method Details", "Shipping Rates", "Add Shipping Rate"});
		request.setAttribute("breadcrumbs", bcs);
		/** END load breadcrumbs **/
        
        return mapping.findForward("success");
    }
    
}
