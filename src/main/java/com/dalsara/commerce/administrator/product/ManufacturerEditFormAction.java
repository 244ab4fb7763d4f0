/*
 * Prepares the manufacturer detail page. It initializes the submitted form and looks up a
 * manufacturer by ID, or by code when that finds nothing. It copies a found record onto the form,
 * then publishes the edit permission, breadcrumbs, record and form as request attributes and
 * forwards to "success". Lookup criteria reach the processor as the form's whole property map from
 * PropertyUtils.describe, so the processor sees every key the form exposes.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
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

public class ManufacturerEditFormAction extends BaseAction {
    /**
     * Shared class-level logger; the debug guard avoids building messages when debug logging is
     * off.
     */
    static Log log = LogFactory.getLog(ManufacturerEditFormAction.class);
	
    public ActionForward execute(ActionMapping mapping, 
    							 ActionForm  form, 
    							 HttpServletRequest  request,
                                 HttpServletResponse response) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        ManufacturerAddEditForm baseForm = (ManufacturerAddEditForm) form;
        // Initialization comes before the lookups, which read the form's properties and its
        // business object factory.
        baseForm.initializeProperties(mapping, request);

        // create the processor that loads the manufacturer
        ManufacturerProcessor processor = 
        	(ManufacturerProcessor) baseForm.getBusinessObjectFactory().
        	createObject("manufacturerProcessorImplementer");
        
        // see if a form field named manufacturerID was sent. if
        // so then find the record with a matching ID.
        Manufacturer manufacturer = null;
        if (baseForm.getManufacturerID() != null) {
        	// Only a non-null manufacturerID takes this branch, so an empty string still counts as
        	// present and is sent to the ID lookup.
        	manufacturer = processor.loadManufacturerFromID(PropertyUtils.describe(form));
        }

        // if we didn't find anything by ID, try loading by Code
        if (manufacturer == null && baseForm.getCode() != null) {
        	// Code lookup is a fallback, reached when no ID was sent or the ID matched no record.
        	manufacturer = processor.loadManufacturerFromCode(PropertyUtils.describe(form));
        }

        if (manufacturer != null) {
        	// Copies the record's bean properties onto the form so the page shows stored values;
        	// when nothing is found the form keeps the submitted values.
        	BeanUtils.copyProperties(baseForm, manufacturer);
        }
        
        // Only admins and users with rights can see and use editing tools
        if (request.isUserInRole("superuser") ||
        	request.isUserInRole("administrator") ||
        	request.isUserInRole("manufacturerEdit")) {
        	
			// The flag is the string "true" or "false", not a boolean, and holding any one of the
			// three roles is enough.
			request.setAttribute("editPermission", "true");
        
        } else {
        	request.setAttribute("editPermission", "false");
        }
        
		Collection bcs = Arrays.asList(new String[] { "Home", "Manufacturers", "Manufacturer Details" });
		request.setAttribute("breadcrumbs", bcs);
        // Null when neither the ID nor the code lookup found a record.
        request.setAttribute("manufacturer", manufacturer);
        request.setAttribute("manufacturerAddEditForm", baseForm);
        
        return mapping.findForward("success");
    }
}
