/*
 * Applies the list page's bulk edits and deletes. The form's property map is topped up with each
 * display field, the id field and deleteID, then passed to the processor in one call. The
 * manufacturer data is then reloaded and a saved message is shown. The processor's result is not
 * read, so no errors are reported back.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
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

public class ManufacturerEditDeleteAction extends BaseAction {
	
	static Log log = LogFactory.getLog(ManufacturerEditDeleteAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) log.debug("Starting action.");
		
		ManufacturerForm baseForm = (ManufacturerForm) form;
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		ManufacturerProcessor processor = (ManufacturerProcessor) bof.createObject(ManufacturerProcessor.class);
		
		Map parameters = PropertyUtils.describe(form);
	
		// Each display field name is read from the form with getProperty and stored under the same
		// name, so a name with no matching property throws here.
		for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
			String displayField = baseForm.getDisplayFields()[j];
	        parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
		}
		
        // The value of the property named by getIdField is stored under that same name.
        parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
        
        parameters.put("deleteID", baseForm.getDeleteID());
        
		processor.editDeleteManufacturers(parameters);
	    
		// refresh the manufacturer data
		ProductInitializer pi = new ProductInitializer();
		pi.setServlet(servlet);
		pi.initializeManufacturers(bof);
	    
	    // A new collection is used here rather than the form's own, and no errors are saved.
	    ActionMessages messages = new ActionMessages();
	    messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
    	saveMessages(request, messages);
    	
		return mapping.findForward("success");	
	}	
}
