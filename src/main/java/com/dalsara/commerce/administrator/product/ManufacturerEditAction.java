/*
 * Saves changes to a manufacturer and holds the search index helper that the add and delete
 * actions inherit. The processor is created by name from the form's factory and gets the form's
 * incoming parameters. On success the manufacturer data is reloaded, the updated record goes to
 * the request and the index is refreshed for it. On a duplicate the clash is reported with a link
 * to the existing record.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.LuceneIndexer;
import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.product.ProductInitializer;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ManufacturerEditAction extends BaseAction {
	
	static Log log = LogFactory.getLog(ManufacturerEditAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) log.debug("Starting action.");
		ManufacturerAddEditForm baseForm = (ManufacturerAddEditForm) form;
		
		ManufacturerProcessor processor = (ManufacturerProcessor) ((BusinessObjectFactory) baseForm.getBusinessObjectFactory()).createObject("manufacturerProcessorImplementer");		
		// Unlike the add and delete actions, this passes mapOfIncomingParams rather than a map of
		// all the form's properties.
		Map results = processor.editManufacturer(baseForm.mapOfIncomingParams());
		if (results == null || results.get("resultCode") == null || results.get("resultCode").equals("0")) {
			ProductInitializer pi = new ProductInitializer();
			pi.setServlet(servlet);
			pi.initializeManufacturers(baseForm.getBusinessObjectFactory());

			// With a null result there is no record, so the request attribute is null and the
			// index is not touched.
			Manufacturer manufacturer = results == null ? null : (Manufacturer) results.get("updatedRecord");
			request.setAttribute("manufacturer", manufacturer);
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
	    	// Messages are saved here and again after the branch, and both calls save the same
	    	// collection.
	    	saveMessages(baseForm.getRequest(), baseForm.getMessages());		
	    	if (manufacturer != null) updateAdvancedSearchIndex(baseForm, manufacturer.getManufacturerID());
		} else {
			if (results != null && results.get("existingRecord") != null) {
				Manufacturer existingRecord = (Manufacturer) results.get("existingRecord");
				// Escaped because the flag below lets messages render without escaping.
				String existingCode = StringEscapeUtils.escapeXml11(existingRecord.getCode());
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
				// The key is "errors.resultCode" plus the code, so code "3" gives
				// "errors.resultCode3".
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.resultCode" + results.get("resultCode"), results.get("duplicateField"), existingCode));
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.editExistingRecord", "ManufacturerEditForm.do?manufacturerID=" + existingRecord.getManufacturerID(), results.get("duplicateField"), existingCode));
			}			
		}
		saveErrors(baseForm.getRequest(), baseForm.getErrors());
    	saveMessages(baseForm.getRequest(), baseForm.getMessages());
		return mapping.findForward("success");	
	}	
		
	/**
	 * Adds or updates one manufacturer in the index, but only when the setting advancedSearchOn is
	 * "1" and the form asks for it. The luceneIndexDir setting is a path inside the web app,
	 * turned into a disk path through the servlet context. A non-empty indexer message is added to
	 * the messages. Any exception is logged and added to the errors instead of being thrown, so
	 * the caller still forwards normally.
	 */
	protected void updateAdvancedSearchIndex(ManufacturerAddEditForm baseForm, int manufacturerID) {
	    if (baseForm.getSettings().getValue("advancedSearchOn").equals("1") && baseForm.getUpdateAdvancedSearchIndex()) {
		    Map indexerResults = null;
		    try {
				LuceneIndexer indexer = baseForm.getBusinessObjectFactory().createObject(LuceneIndexer.class);
			    String index = baseForm.getSettings().getValue("luceneIndexDir");
			    String indexDir = getServlet().getServletContext().getRealPath(index);
				indexerResults = indexer.addEditManufacturer(manufacturerID, indexDir);
				if (indexerResults.get("message") != null && ((String) indexerResults.get("message")).length() > 0) baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", indexerResults.get("message")));
			} catch (Exception e) {
				log.error("Exception reindexing manufacturer: ", e);
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.toString()));
			}
		}
	}
}
