/*
 * Shows the manufacturer list page. setProperties is called with the request, the form is exposed
 * as "mainForm", and the form is handed to the processor as a property map. The processor returns
 * a page of items and a total count. The request also gets the full manufacturer list, the edit
 * permission flag and breadcrumbs. The output mode then picks the plain layout for print or Excel,
 * or the normal page otherwise.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ManufacturerAction extends BaseAction {
	
	static Log log = LogFactory.getLog(ManufacturerAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) log.debug("Starting action.");
		ManufacturerForm baseForm = (ManufacturerForm) form;
		baseForm.setProperties(request);
		request.setAttribute("mainForm", baseForm);
		
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		// The factory must already be a request attribute, and the processor is looked up by its
		// interface class.
		ManufacturerProcessor processor = (ManufacturerProcessor) bof.createObject(ManufacturerProcessor.class);
		
		// Every readable property of the form goes into this map, so the processor gets all of the
		// form's settings in one call.
		Map manufacturersAndCount = processor.loadManufacturersAndCount(PropertyUtils.describe(baseForm));
		request.setAttribute("manufacturers", manufacturersAndCount.get("items"));
		request.setAttribute("itemCollection", manufacturersAndCount.get("items"));
		request.setAttribute("itemCount", manufacturersAndCount.get("itemCount"));
		Collection manufacturers = processor.loadAllManufacturers();
		// This replaces the page of items stored under "manufacturers" above with every
		// manufacturer, so the view sees the full list under that name.
		request.setAttribute("manufacturers", manufacturers);
		
		if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("manufacturerEdit")) {
	        request.setAttribute("editPermission", "true");
		} else {
	        request.setAttribute("editPermission", "false");
	        // For users without one of the three roles, edit mode is also forced off on the form,
	        // not just the flag.
	        baseForm.setEditMode("false");
		}
		
        Collection bcs = Arrays.asList("Home", "Manufacturers");
        request.setAttribute("breadcrumbs", bcs);
        
		if (baseForm.getOutputMode().equals("print")) {
        	request.setAttribute("outputMode", "print");
        	// The mode reaches the view through the request attribute, while the form itself is
        	// put back to screen.
        	baseForm.setOutputMode("screen");
        	return mapping.findForward("successSimpleLayout");
        }

        if (baseForm.getOutputMode().equals("excel")) {
        	request.setAttribute("outputMode", "excel");
        	baseForm.setOutputMode("screen");
        	// These headers make the browser treat the simple layout output as a file named
        	// manufacturers.xls.
        	response.setHeader("Content-Type", "application/vnd.ms-excel");
    		response.setHeader("Content-Disposition", "attachment; filename=manufacturers.xls");
        	return mapping.findForward("successSimpleLayout");
        }
        
		return mapping.findForward("success");
	}	
}
