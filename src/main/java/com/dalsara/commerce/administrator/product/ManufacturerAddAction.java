/*
 * Saves a new manufacturer from the add form. The processor is created by name from the form's
 * factory, gets the form as a property map and returns a result map. On success the manufacturer
 * data is reloaded, a link to edit the new record is added and the search index is updated. On a
 * duplicate the existing record is reported instead. Extending ManufacturerEditAction gives this
 * class updateAdvancedSearchIndex.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.customer.product.ProductInitializer;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ManufacturerAddAction extends ManufacturerEditAction {
	
	static Log log = LogFactory.getLog(ManufacturerAddAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) log.debug("Starting action.");
		ManufacturerAddEditForm baseForm = (ManufacturerAddEditForm) form;
		
		ManufacturerProcessor processor = (ManufacturerProcessor) ((BusinessObjectFactory) baseForm.getBusinessObjectFactory()).createObject("manufacturerProcessorImplementer");
		Map results = processor.addManufacturer(PropertyUtils.describe(form));
		// A null result, a missing resultCode and "0" all count as success.
		if (results == null || results.get("resultCode") == null || results.get("resultCode").equals("0")) {
			ProductInitializer pi = new ProductInitializer();
			pi.setServlet(servlet);
			// Runs only on success, so a failed add leaves the loaded manufacturer data as it was.
			pi.initializeManufacturers(baseForm.getBusinessObjectFactory());
			
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));
			
			if (results != null && results.get("newRecord") != null) {
				Manufacturer newRecord = (Manufacturer) results.get("newRecord");
				request.setAttribute("manufacturer", newRecord);
				baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.editNewRecord", "ManufacturerEditForm.do?manufacturerID=" + newRecord.getManufacturerID()));
				// The edit link message carries markup, so the view is told not to escape
				// messages.
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
				updateAdvancedSearchIndex(baseForm, newRecord.getManufacturerID());
			}
			
	    	// tells the add form to start over with a fresh form
	    	request.setAttribute("reset", "true");
		} else {
			// A non-zero code with no existingRecord adds no error, so the page then shows neither
			// a message nor an error.
			if (results != null && results.get("existingRecord") != null) {
				Manufacturer existingRecord = (Manufacturer) results.get("existingRecord");
				String duplicateField = (String) results.get("duplicateField");
				// The code is XML-escaped here because messages render unescaped once the flag
				// below is set.
				String existingCode = StringEscapeUtils.escapeXml11(existingRecord.getCode());
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
				// The message key is built from the code, so resultCode "3" looks up
				// "errors.resultCode3". Each code the processor returns needs its own key.
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.resultCode" + results.get("resultCode"), duplicateField, existingCode));
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.editExistingRecord", "ManufacturerEditForm.do?manufacturerID=" + existingRecord.getManufacturerID(), duplicateField, existingCode));
			}			
		}
		// Both collections are saved whichever branch ran, and control always goes to "success".
		saveMessages(baseForm.getRequest(), baseForm.getMessages());
		saveErrors(baseForm.getRequest(), baseForm.getErrors());
		return mapping.findForward("success");	
	}	
}
