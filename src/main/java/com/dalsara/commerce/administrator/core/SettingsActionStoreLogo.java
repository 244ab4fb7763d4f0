/*
 * Handles a store logo upload before the normal settings save. When a non-empty file is posted,
 * the action works out where it goes on disk and what URL it gets, either from the imageSystemPath
 * setting or, when that is empty, from imagePathURL resolved inside the web application. The file
 * is stored through the configured file storage processor, and the URL it reports is put into the
 * form's storeLogo field, so SettingsAction.execute saves it along with the other settings. If
 * storing the file fails, the action returns "failure" without saving any settings.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.storage.FileStorageProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

/**
 * Settings Store Logo action
 *
 */
public class SettingsActionStoreLogo extends SettingsAction {
	static Log log = LogFactory.getLog(SettingsActionStoreLogo.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		SettingsForm baseForm = (SettingsForm) form;
		FormFile logoFile = (FormFile) baseForm.get("storeLogoFile");

		ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
		// A post with no file chosen has size 0 and goes straight to the settings save with
		// storeLogo as posted.
		if (logoFile != null && logoFile.getFileSize() > 0) {
			if (log.isDebugEnabled()) {
				log.debug("Logo file being uploaded.");
			}

			String imageSystemPath = baseForm.getSettings().getValue("imageSystemPath").toString();
			String imagePathURL = baseForm.getSettings().getValue("imagePathURL").toString();

			// A trailing slash is needed so a filename can be appended directly, for example
			// "images" becomes "images/".
			if (!imagePathURL.endsWith("/")) {
				imagePathURL = imagePathURL + "/";
			}

			// An empty system path means images are kept inside the web application, so both the
			// disk path and the public URL are derived from imagePathURL.
			if (imageSystemPath == null || imageSystemPath.length() == 0) {
				// For example, with imagePathURL "images/" and context path "/shop", the disk path
				// is the real path of "images/" plus the platform separator, and the URL becomes
				// "/shop/images/".
				imageSystemPath = this.getServlet().getServletContext().getRealPath(imagePathURL) + System.getProperty("file.separator");

				if (!imagePathURL.startsWith("/")) {
					imagePathURL = "/" + imagePathURL;
				}
				imagePathURL = request.getContextPath() + imagePathURL;
			}

			String filename = actionUtils.makeFilenameNice(logoFile.getFileName());
			// The stored file goes directly into the directory from the system path, using the
			// cleaned-up name of the uploaded file.
			String fullSystemPath = imageSystemPath + filename;

			if (log.isDebugEnabled()) {
				log.debug("Attempting to save logo file: " + fullSystemPath);
			}

			try {
				FileStorageProcessor fsp = (FileStorageProcessor) baseForm.getBusinessObjectFactory().createObject("fileStorageProcessorImplementer");
				// The same "storeLogo" argument is passed to storeFile and urlForFile.
				fsp.storeFile(logoFile.getInputStream(), fullSystemPath, "storeLogo");

				String fullURLPath = fsp.urlForFile(imagePathURL, filename, "storeLogo");

				if (log.isDebugEnabled()) {
					log.debug("Setting url path: " + fullURLPath);
				}
				// This is set before super.execute so the new logo URL is saved with the rest of
				// the form.
				baseForm.set("storeLogo", fullURLPath);

			} catch (Exception e) {
				if (log.isDebugEnabled()) {
					log.debug("Error saving logo file: ", e);
				}
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
				        new ActionMessage("errors.detail", "There was an error saving the logo file to " + fullSystemPath + ". Please check that the directory exists on the server and that the application has write permissions to it."));
				saveErrors(request, baseForm.getErrors());
				// Returning here skips super.execute, so none of the page's settings are saved
				// when the logo cannot be stored.
				return mapping.findForward("failure");
			}
		}

		// This also runs when no file was uploaded, saving the page's other settings unchanged by
		// the logo logic.
		ActionForward af = super.execute(mapping, form, request, response);
		if (log.isDebugEnabled()) {
			log.debug("Finishing action.");
		}
		return af;
	}
}
