/*
 * Deletes one manufacturer. The form's properties go to the processor, the manufacturer data is
 * reloaded, the form is initialized, a deleted message is added and the search index is updated
 * for that id. The result of the delete is not checked, so the message is added in every case that
 * does not throw.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.customer.product.ProductInitializer;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ManufacturerDeleteAction extends ManufacturerEditAction {
	
	static Log log = LogFactory.getLog(ManufacturerDeleteAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) log.debug("Starting action.");
		
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		// Here the factory comes from the request attribute, not from the form.
		ManufacturerProcessor processor = (ManufacturerProcessor) bof.createObject(ManufacturerProcessor.class);
		
		Map parameters = PropertyUtils.describe(form);
				
		processor.deleteManufacturer(parameters);
	    
		// refresh the manufacturer data
		ProductInitializer pi = new ProductInitializer();
		pi.setServlet(servlet);
		pi.initializeManufacturers(bof);
	    ManufacturerAddEditForm baseForm = (ManufacturerAddEditForm) form;
		// Runs only after the delete and the reload.
		baseForm.initializeProperties(mapping, request);
	    
	    baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordDeleted"));
	    
		// The id is read from the form as text. A value that is not a number throws
		// NumberFormatException here, after the delete has already run.
		updateAdvancedSearchIndex(baseForm, Integer.parseInt(baseForm.getManufacturerID()));
	    
		saveErrors(baseForm.getRequest(), baseForm.getErrors());
    	// Errors go to the form's request, and messages go to the request passed in.
    	saveMessages(request, baseForm.getMessages());
    	
		return mapping.findForward("success");	
	}	
}
