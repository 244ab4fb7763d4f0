package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Option;
import com.dalsara.commerce.businessobjects.product.OptionProcessor;
import com.dalsara.commerce.businessobjects.storage.FileStorageProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This action adds an Option to the database
 * when it is submitted from a form.
 */

public class OptionAddAction extends BaseAction {
    static Log log = LogFactory.getLog(OptionAddAction.class);

    /**
     * Adds one option. It stores any uploaded images, derives a code from the name when none is
     * given, and calls the processor. Every path forwards to "success", with errors or messages
     * attached.
     */
    public ActionForward execute(ActionMapping mapping, 
    							 ActionForm    form, 
    							 HttpServletRequest    request,
                                 HttpServletResponse   response) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }
        
        OptionAddEditForm baseForm = (OptionAddEditForm) form;
        baseForm.initializeProperties(mapping, request);

        // setup the various objects we need to do our work
        ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().
        	 		createUtilsObject("actionUtilsImplementer");
        	 		
        FileStorageProcessor fsp = (FileStorageProcessor) baseForm.getBusinessObjectFactory().
			createObject("fileStorageProcessorImplementer");
			
		// get the admin settings for paths
		String imageSystemPath = baseForm.getSettings().getValue("imageSystemPath").toString();
		// Forced to end in "/" so a filename can be appended straight on.
		String imagePathURL = baseForm.getSettings().getValue("imagePathURL").toString();
		if (! imagePathURL.endsWith("/")) {
			imagePathURL = imagePathURL + "/";
		}

		// if there is no path specified, assume that the files should be
		// stored in a path that matches the rest of the webapp
		if ( (imageSystemPath == null) || (imageSystemPath.length() == 0) ) {
	    	imageSystemPath = 
	    		getServlet().getServletContext().getRealPath(imagePathURL) +
	    		System.getProperty("file.separator");
		}
		// Keeps imageSystemPath + filename a valid path, e.g. "/data/img" becomes "/data/img/".
		if (!imageSystemPath.endsWith(System.getProperty("file.separator"))) {
			imageSystemPath = imageSystemPath + System.getProperty("file.separator");
		}
		// Makes the URL absolute for the browser, e.g. context "/shop" and "/images/" give
		// "/shop/images/".
		imagePathURL = baseForm.getRequest().getContextPath() + imagePathURL;
    	
        // Deal with any uploaded files
        if ( (baseForm.getSmallImageUpload() != null) &&
             (baseForm.getSmallImageUpload().getFileSize() > 0) ) {
			String filename = 
				actionUtils.makeFilenameNice(baseForm.getSmallImageUpload().getFileName());
			fsp.storeFile(
				baseForm.getSmallImageUpload().getInputStream(),
				imageSystemPath + filename, 
				"smallOption");
			baseForm.setOptionSmallImage(fsp.urlForFile(imagePathURL, filename, "smallOption"));
			
		}
        
        // Deal with any uploaded files
        if ( (baseForm.getLargeImageUpload() != null) &&
             (baseForm.getLargeImageUpload().getFileSize() > 0) ) {
			String filename = 
				actionUtils.makeFilenameNice(baseForm.getLargeImageUpload().getFileName());
			fsp.storeFile(
				baseForm.getLargeImageUpload().getInputStream(),
				imageSystemPath + filename, 
				"largeOption");
			baseForm.setOptionLargeImage(fsp.urlForFile(imagePathURL, filename, "largeOption"));
			
		}
        
        // no code has been set, so generate it from the Name
        if ( (baseForm.getOptionCode() == null || baseForm.getOptionCode().equals("")) &&
        	 (baseForm.getOptionName() != null && ! baseForm.getOptionName().equals("")) ) {
        	baseForm.setOptionCode(actionUtils.generateCodeFromName 
        		(baseForm.getOptionName()));
        }
        
        OptionProcessor processor = (OptionProcessor) baseForm.getBusinessObjectFactory().
			createObject("optionProcessorImplementer");
			
        // pass the form's properties to the processor to add the record
        Map results = processor.addOption(PropertyUtils.describe(form));

		// A resultCode of "0" means success. A null result map or a null resultCode also takes the
		// success path.
		if ((results != null) &&
			(results.get("resultCode") != null) &&
			(results.get("resultCode").equals("0") == false) ) {            
			// we have a problem, so setup error messages
			// and return the user to the page they were on
            

			if ( (results != null) && 
				 (results.get("existingRecord") != null) ) {
				// setup the error message for the existing record
				Option existingRecord = (Option) results.get("existingRecord");
				String duplicateField = (String) results.get("duplicateField");
				String existingCode   = existingRecord.getOptionCode();
				// Escaped because messages are rendered without Struts escaping once
				// okNotToEscapeMessages is set.
				existingCode = StringEscapeUtils.escapeXml11(existingCode);
				// prevent struts tags from converting < and > to the HTML escapes;
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
                
				// Builds a link to edit the record that already holds the duplicate value.
				String link = "OptionEditForm.do?optionID=" + 
					existingRecord.getOptionID();    
                
				if (PropertyUtils.getProperty(baseForm, "productID") != null) {
					// Carries the product context into the edit link, URL-encoded so any character
					// in the ID stays in one parameter.
					link += "&productID=" + URLEncoder.encode(
						String.valueOf(PropertyUtils.getProperty(baseForm, "productID")), "UTF-8");
				}
				
				// The message key is built from the result code, e.g. "NoParentFound" gives
				// "errors.resultCodeNoParentFound".
				baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"errors.resultCode" + results.get("resultCode") , 
					duplicateField,
					existingCode));
				baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"errors.editExistingRecord" ,
					link,
					duplicateField,
					existingCode));                    
				saveErrors(baseForm.getRequest(), baseForm.getErrors());                    
			} else if ( (results != null) && 
						(results.get("resultCode") != null) &&
						(results.get("resultCode").equals("NoParentFound")) ) {
				// setup the error message for orphan records
				baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"errors.resultCode" + results.get("resultCode")));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
			}
			// reset is not set on failure, so the submitted values stay in the form for
			// correction.
			return mapping.findForward("success");
		}

		// we are here because the record has been successfully stored
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
			"messages.recordAdded"));

		// setup the success message that includes the Edit link
		if ( (results != null) && (results.get("newRecord") != null) ) {
			Option newRecord = (Option) results.get("newRecord");
			// populate the form on fields with the newRecord info
			request.setAttribute("option", newRecord);
			
			// Link to edit the new record, keeping the product context when one is present.
			String link = "OptionEditForm.do?optionID=" + 
				newRecord.getOptionID();
			if (PropertyUtils.getProperty(baseForm, "productID") != null) {
				link += "&productID=" + URLEncoder.encode(
					String.valueOf(PropertyUtils.getProperty(baseForm, "productID")), "UTF-8");
			}
			
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
				"messages.editNewRecord" , link));                    
			// prevent struts tags from converting < and > to the HTML escapes;
			request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
		}

		// save the messages to the request
		saveMessages(baseForm.getRequest(), baseForm.getMessages());
		
		// reset the add/edit form and reload it's content
		request.setAttribute("reset", "true");
        // reset was set to "true" above, so the next action that builds the add form starts blank.
        return mapping.findForward("success");
    }
}
