/*
 * Prepares the shipping method details page. It looks up one record, preferring the ID and falling
 * back to the code, and copies that record's properties into the form. It then sets an
 * edit-permission flag from the user's roles, breadcrumbs, the record and the form as request
 * attributes for the view.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethodProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShippingMethodEditFormAction extends BaseAction {
    
	static Log log = LogFactory.getLog(ShippingMethodAddFormAction.class);

	/**
     * This method runs initializeProperties(), loads the selected
     * shipping method and sets the necessary request attributes.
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

		// Called before the form's business object factory is read on the next line.
		baseForm.initializeProperties(mapping, request);

        ShippingMethodProcessor processor = (ShippingMethodProcessor)baseForm.getBusinessObjectFactory().createObject("shippingMethodProcessorImplementer");

        ShippingMethod shippingMethod = null; // load a record based on shippingMethodID (preferred) or code
        if (baseForm.getShippingMethodID() != null) {
            // The whole form is passed as a property map, so the processor picks out whatever keys
            // it needs.
            shippingMethod = processor.loadShippingMethodFromID(PropertyUtils.describe(form));
        }

        // Used when no ID was given or the ID lookup returned null, in which case the code is
        // tried instead.
        if (shippingMethod == null && baseForm.getCode() != null) {
        	shippingMethod = processor.loadShippingMethodFromCode(PropertyUtils.describe(form));
        }

        /** populate the form with the selected record **/
        if (shippingMethod != null) {
            // `BeanUtils.copyProperties(dest, orig)` copies every matching property from the
            // record into the form, converting types as needed; if nothing was found, the form
            // keeps the values it arrived with.
            BeanUtils.copyProperties(baseForm, shippingMethod);
        }

        /** START determine if user is allowed edit records */
        if (!request.isUserInRole("superuser") &&
            !request.isUserInRole("administrator") &&
                !request.isUserInRole("shippingEdit")) {
            // Editing is refused unless the user holds one of "superuser", "administrator" or
            // "shippingEdit".
            request.setAttribute("editPermission", "false");
        } else {
            request.setAttribute("editPermission", "true");
        }
        /** END determine if user is allowed edit records */

		/** START load breadcrumbs **/
		Collection bcs = Arrays.asList(new String[] {"Home", "Shipping Methods", "Shipping Method Details"});
		request.setAttribute("breadcrumbs", bcs);
		/** END load breadcrumbs **/

        request.setAttribute("shippingMethod", shippingMethod);
        // Stored under the form's attribute name so the page renders this populated instance.
        request.setAttribute("shippingMethodAddEditForm", baseForm);

        return mapping.findForward("success");
    }
    
}
