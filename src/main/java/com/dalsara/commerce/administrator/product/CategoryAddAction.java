/*
 * Handles an admin submission that creates a category or content page. It stores any uploaded
 * small, medium and large images and puts their URLs on the form, fills a blank code from the
 * name, then passes every form property to the category processor's add call. On success it
 * rebuilds the category tree and built-in categories, links to the new record and reindexes it
 * through the inherited updateAdvancedSearchIndex. On a duplicate it reports the clash and links
 * to the existing record. It reuses the edit action's preparation steps but not its execute, and
 * every path forwards to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.storage.FileStorageProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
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
import org.apache.struts.upload.FormFile;

/**
 * Call the CategoryProcessor to add a category, and report any errors found.
 */

public class CategoryAddAction extends CategoryEditAction {

	static Log log = LogFactory.getLog(CategoryAddAction.class);
	
    /**
     * Overrides the parent's execute completely, so the editCategory call and category list
     * loading in the parent never run for an add.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response)
                                throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		CategoryAddEditForm baseForm = (CategoryAddEditForm) form;
        ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
		FileStorageProcessor fsp = (FileStorageProcessor) baseForm.getBusinessObjectFactory().createObject("fileStorageProcessorImplementer");
		// the system path to the location the image will be stored
		String imageSystemPath = baseForm.getSettings().getValue("imageSystemPath").toString(); 
		// the Web path for the given image
		String imagePathURL = baseForm.getSettings().getValue("imagePathURL").toString();
		// A trailing slash is needed because this value is used both as a real-path lookup and as
		// the URL prefix; for example "images" becomes "images/".
		if (!imagePathURL.endsWith("/")) {
            imagePathURL = imagePathURL + "/";
        } 
		// calculate an absolute system file path if none was given
		if (imageSystemPath == null || imageSystemPath.length() == 0) {
			// With no configured system path, the image directory is resolved from the web path
			// inside the deployed application.
			imageSystemPath = getServlet().getServletContext().getRealPath(imagePathURL) + System.getProperty("file.separator");			
		}
		// The separator must end the path because filenames are appended directly; "/data/img"
		// plus "a.png" would otherwise give "/data/imga.png".
		if (!imageSystemPath.endsWith(System.getProperty("file.separator"))) {
            imageSystemPath = imageSystemPath + System.getProperty("file.separator");
        }		
		// include the context path in the image URL
		imagePathURL = baseForm.getRequest().getContextPath() + imagePathURL;
        
        // The suffix picks the storage profile passed to storeFile and urlForFile, so a content
        // page uses "smallContent" and a normal category uses "smallCategory".
        String categoryOrContent = "Category";
        if (baseForm.getIsContentPage() != null && baseForm.getIsContentPage().equals("true")) {
            categoryOrContent = "Content";
        }

		FormFile smallImageFormFile = baseForm.getSmallImageUpload();
		// Only a present, non-empty upload is stored; a missing or zero-byte upload leaves the
		// form's existing smallImage value untouched.
		if (smallImageFormFile != null && smallImageFormFile.getFileSize() > 0) {
			String filename = actionUtils.makeFilenameNice(smallImageFormFile.getFileName());
			fsp.storeFile(smallImageFormFile.getInputStream(), imageSystemPath + filename, "small" + categoryOrContent);
			baseForm.setSmallImage( fsp.urlForFile(imagePathURL, filename, "small" + categoryOrContent) );
		}
		FormFile mediumImageFormFile = baseForm.getMediumImageUpload();
		if (mediumImageFormFile != null && mediumImageFormFile.getFileSize() > 0) {
			String filename = actionUtils.makeFilenameNice(mediumImageFormFile.getFileName());
			fsp.storeFile(mediumImageFormFile.getInputStream(), imageSystemPath + filename, "medium" + categoryOrContent);
			baseForm.setMediumImage( fsp.urlForFile(imagePathURL, filename, "medium" + categoryOrContent) );
		}
		FormFile largeImageFormFile = baseForm.getLargeImageUpload();
		if (largeImageFormFile != null && largeImageFormFile.getFileSize() > 0) {
			String filename = actionUtils.makeFilenameNice(largeImageFormFile.getFileName());
			fsp.storeFile(largeImageFormFile.getInputStream(), imageSystemPath + filename, "large" + categoryOrContent);
			baseForm.setLargeImage( fsp.urlForFile(imagePathURL, filename, "large" + categoryOrContent) );
		}
        // if no code was given, generate one based on the name of the object.
        if ((baseForm.getCode() == null || baseForm.getCode().equals("")) && baseForm.getName() != null && !baseForm.getName().equals("")) {
            // This must happen before the processor call below so the generated code is part of
            // the described properties.
            baseForm.setCode( actionUtils.generateCodeFromName(baseForm.getName()) );
         }

		CategoryProcessor processor = (CategoryProcessor) baseForm.getBusinessObjectFactory().createObject("categoryProcessorImplementer");
        // PropertyUtils.describe turns every readable form property into the map, so the image
        // URLs and code set above reach the processor only because they were set first.
        Map results = processor.addCategory(PropertyUtils.describe(form)); 
		// A null result or a missing or "0" resultCode is treated as success.
		if (results == null || results.get("resultCode") == null || results.get("resultCode").equals("0")) {
            // no problems adding
			// refresh the CategoryTree
			ProductInitializer pi = new ProductInitializer();
			// The initializer is given this action's servlet before the tree is rebuilt, so the
			// rebuilt tree reflects the added record.
			pi.setServlet(servlet);
			pi.initializeCategoryTree(baseForm.getBusinessObjectFactory());
			pi.initializeBuiltInCategories(baseForm.getBusinessObjectFactory());
			// add a status message
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));
			// show the record just added
			if (results != null && results.get("newRecord") != null) {
				// The newly stored category is exposed to the page as the "category" attribute.
				Category newRecord = (Category) results.get("newRecord");
				request.setAttribute("category", newRecord);
				// add an edit link to the message
				baseForm.getMessages().add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.editNewRecord", "CategoryEditForm.do?categoryID=" + newRecord.getCategoryID()));
				// make sure the message isn't escaped
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
                // Reindexing runs only when the processor returned the new record, since its ID is
                // needed.
                updateAdvancedSearchIndex(baseForm, newRecord.getCategoryID());
			}
			// set the reset flag
			request.setAttribute("reset", "true");
		} 
        else {
            // there was a problem adding the record.
			// generate an error message
			if (results != null && results.get("existingRecord") != null) {
				// A failure with no existingRecord in the result adds no error at all, so only the
				// forward happens.
				Category existingRecord = (Category) results.get("existingRecord");
				// The code is XML-escaped because the flag set next lets these messages render
				// unescaped for the edit link.
				String existingCode = org.apache.commons.lang3.StringEscapeUtils.escapeXml11(existingRecord.getCode());
				// add an error message
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
				// The message key is built from the result code, so a resultCode of "5" looks up
				// "errors.resultCode5", with the duplicate field and escaped code as arguments.
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.resultCode" + results.get("resultCode"), results.get("duplicateField"), existingCode));
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.editExistingRecord", "CategoryEditForm.do?categoryID=" + existingRecord.getCategoryID(), results.get("duplicateField"), existingCode));
			} 
            
		}
		// copy the errors and messages into the next Action
		saveMessages(baseForm.getRequest(), baseForm.getMessages());
		// Errors and messages are stored on the request so the forwarded page can display them.
		saveErrors(baseForm.getRequest(), baseForm.getErrors());

		// Success and failure both use the same forward; the page tells them apart through the
		// saved messages and errors.
		return mapping.findForward("success");
	}
}
