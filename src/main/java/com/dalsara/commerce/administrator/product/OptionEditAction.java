/*
 * Handles a submitted option edit. It readies the form and stores any uploaded small or large
 * image through a file storage processor, pointing the form's image fields at the URLs for those
 * files. It then passes the form's parameters to an option processor. A result code other than "0"
 * takes the refusal path, which adds errors only when the processor also returns the clashing
 * record. Otherwise the updated record goes into the request with a saved message, and both paths
 * forward to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Option;
import com.dalsara.commerce.businessobjects.product.OptionProcessor;
import com.dalsara.commerce.businessobjects.storage.FileStorageProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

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

public class OptionEditAction extends BaseAction {

	static Log log = LogFactory.getLog(OptionEditAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		if (log.isInfoEnabled()) {
			log.info("Starting Option Edit Action.");
		}
		
		// Initialize Form and Required Objects
		OptionAddEditForm baseForm = (OptionAddEditForm) form;
		// Called before any of the form's factory, settings, request or message holders are read
		// below.
		baseForm.initializeProperties(mapping,request);
		
		// Create any needed processors.
		ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
		
		// Store any uploaded images and point the form at their URLs
		FileStorageProcessor fsp = (FileStorageProcessor)baseForm.getBusinessObjectFactory().createObject("fileStorageProcessorImplementer");
		String imageSystemPath = baseForm.getSettings().getValue("imageSystemPath").toString();
		String imagePathURL = baseForm.getSettings().getValue("imagePathURL").toString();
		// Normalised to end in a slash, e.g. "/images" becomes "/images/", so it names a folder
		// both for getRealPath and for the public URL.
		if(!imagePathURL.endsWith("/"))
			imagePathURL =  imagePathURL+"/";
		// With no configured disk path, falls back to the folder the web app maps the image URL
		// to. This must happen before the context path is prepended below, because getRealPath
		// takes a path inside the application.
		if((imageSystemPath==null)||(imageSystemPath.length()==0)) {
			imageSystemPath = getServlet().getServletContext().getRealPath(imagePathURL)+System.getProperty("file.separator");
		} 
		// Without the trailing separator, joining "/var/img" and "a.png" below would give
		// "/var/imga.png" instead of a file in that folder.
		if(!imageSystemPath.endsWith(System.getProperty("file.separator")))
			imageSystemPath =  imageSystemPath+System.getProperty("file.separator");
		// The public URL gains the context path, e.g. "/shop" and "/images/" give "/shop/images/".
		imagePathURL = (baseForm.getRequest().getContextPath()+imagePathURL);
		// Only a present, non-empty upload is stored; a missing or zero-byte file leaves the
		// form's small image value as submitted.
		if((baseForm.getSmallImageUpload()!=null)&&(baseForm.getSmallImageUpload().getFileSize()>0)) {
			// The same cleaned name is used for the stored path and the URL, so they point at the
			// same file; the "smallOption" tag is likewise passed to both calls.
			String filename = actionUtils.makeFilenameNice(baseForm.getSmallImageUpload().getFileName());
			fsp.storeFile(baseForm.getSmallImageUpload().getInputStream(), imageSystemPath+filename,"smallOption");
			baseForm.setOptionSmallImage(fsp.urlForFile(imagePathURL, filename, "smallOption"));
		}
		// Same handling as the small image, under the "largeOption" tag.
		if((baseForm.getLargeImageUpload()!=null)&&(baseForm.getLargeImageUpload().getFileSize()>0)) {
			String filename = actionUtils.makeFilenameNice(baseForm.getLargeImageUpload().getFileName());
			fsp.storeFile(baseForm.getLargeImageUpload().getInputStream(), imageSystemPath+filename,"largeOption");
			baseForm.setOptionLargeImage(fsp.urlForFile(imagePathURL, filename, "largeOption"));
		}
		OptionProcessor processor = (OptionProcessor) baseForm.getBusinessObjectFactory().createObject("optionProcessorImplementer");
		// The uploads are handled first, so any new image URLs are already on the form when its
		// parameters are gathered.
		Map results = processor.editOption(baseForm.mapOfIncomingParams());
		// A null map, a missing code or "0" count as success. Any other code, e.g. "3", takes this
		// branch and never reaches the success message.
		if ((results != null) && (!((results.get("resultCode") == null) || (results.get("resultCode").equals("0"))))) {
			// Errors are added only when the clashing record is returned; a refusal without it
			// forwards with no message.
			if ((results != null) && (results.get("existingRecord") != null)) {
        		Option existingRecord = (Option) results.get("existingRecord");
        		String duplicateField = (String) results.get("duplicateField");
        		// Values from the stored record and the form are XML-escaped before they go into
        		// the message text.
        		String existingCode = StringEscapeUtils.escapeXml11(existingRecord.getOptionCode());
        		request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
        		String link = "OptionEditForm.do?optionID="+existingRecord.getOptionID();
        		// The product ID is read by property name and appended only when non-null, so the
        		// link returns to the option within its product.
        		if (PropertyUtils.getProperty(baseForm, "productID")!= null) link = link + "&productID="+StringEscapeUtils.escapeXml11(String.valueOf(PropertyUtils.getProperty(baseForm, "productID")));
    			// The message key is built from the code, e.g. "3" looks up "errors.resultCode3",
    			// with the duplicate field and code as arguments.
    			baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.resultCode" + results.get("resultCode"), duplicateField, existingCode));
    			baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.editExistingRecord", link, duplicateField, existingCode));
        		saveErrors(baseForm.getRequest(), baseForm.getErrors());
    		}
    		return mapping.findForward("success");
		}
		// Reached on success; the processor's updated record is exposed to the page as "option".
		request.setAttribute("option", results.get("updatedRecord"));
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
		saveMessages(baseForm.getRequest(), baseForm.getMessages());
		return mapping.findForward("success");
		
	}

}
