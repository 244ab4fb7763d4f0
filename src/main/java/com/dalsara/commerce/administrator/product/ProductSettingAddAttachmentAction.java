/*
 * Stores an uploaded file on disk and records it as a new product setting whose fields describe
 * the stored file. The Struts execute method reads the upload from the attachments form, resolves
 * a filesystem directory and a public URL prefix from the form's settings, and writes the file
 * through a storage processor. It then fills the form with the file's metadata and passes the
 * form's bean properties to the product setting processor. Finally it replaces the request's form
 * with a fresh instance so the page renders an empty form.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.ProductSettingProcessor;
import com.dalsara.commerce.businessobjects.storage.FileStorageProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.io.InputStream;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

public class ProductSettingAddAttachmentAction extends BaseAction {
	static Log log = LogFactory.getLog(ProductSettingAddAttachmentAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		ProductSettingAddEditFormAttachments baseForm;

		baseForm = (ProductSettingAddEditFormAttachments) form;
		baseForm.initializeProperties(mapping, request);

		FormFile theFile = baseForm.getFileUpload();

		// A missing upload or a zero-byte file skips storage and record creation entirely; control
		// goes straight to the message and form reset below.
		if ((theFile != null) && (theFile.getFileSize() > 0)) {
			ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
			FileStorageProcessor fsp = (FileStorageProcessor) baseForm.getBusinessObjectFactory().createObject("fileStorageProcessorImplementer");
			ProductSettingProcessor processor = (ProductSettingProcessor) baseForm.getBusinessObjectFactory().createObject("productSettingProcessorImplementer");

			String imageSystemPath = baseForm.getSettings().getValue("imageSystemPath").toString();
			String imagePathURL = baseForm.getSettings().getValue("imagePathURL").toString();

			// Normalises the URL prefix to end in a slash, e.g. "images" becomes "images/", so a
			// filename can be appended directly.
			if (!imagePathURL.endsWith("/")) {
				imagePathURL += "/";
			}

			// This fallback must run before the context path is prepended below, because
			// getRealPath expects a path relative to the web application, not one carrying its
			// context path.
			if ((imageSystemPath == null) || (imageSystemPath.length() == 0)) {
				imageSystemPath = (getServlet().getServletContext().getRealPath(imagePathURL) + System.getProperty("file.separator"));
			}

			if (!imageSystemPath.endsWith(System.getProperty("file.separator"))) {
				imageSystemPath += System.getProperty("file.separator");
			}

			// this needs to account for a context path.
			imagePathURL = baseForm.getRequest().getContextPath() + imagePathURL;

			// The stored name comes from the sanitised client filename, so both the disk path and
			// the URL use the same name.
			String filename = actionUtils.makeFilenameNice(baseForm.getFileUpload().getFileName());
			InputStream fileIS = null;

			try {
				fileIS = baseForm.getFileUpload().getInputStream();

				// The same "fileDownload" argument is passed to urlForFile below so the storage
				// and the URL lookup agree.
				fsp.storeFile(fileIS, (imageSystemPath + filename), "fileDownload");

				// These form fields are what describe(form) sends to the processor: a random UUID
				// as the code, the file name, the size in bytes as a decimal string (2048 becomes
				// "2048"), and the public URL.
				baseForm.setCode(UUID.randomUUID().toString());
				baseForm.setName(filename);
				baseForm.setIntegerValue(Integer.toString(baseForm.getFileUpload().getFileSize()));
				baseForm.setTextValue(fsp.urlForFile(imagePathURL, filename, "fileDownload"));

				processor.addProductSetting(PropertyUtils.describe(form));
			} finally {
				// The stream is closed even when storing or adding the setting throws; the
				// exception still propagates out of execute.
				if (fileIS != null) {
					fileIS.close();
				}
			}
		}

		baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.recordAdded"));
		saveMessages(baseForm.getRequest(), baseForm.getMessages());
		Class classDefinition = baseForm.getClass();
		// A new instance of the form's runtime class replaces the request attribute, so the page
		// shows blank fields while the saved message stays on the request.
		baseForm = (ProductSettingAddEditFormAttachments) classDefinition.newInstance();
		baseForm.initializeProperties(mapping, request);
		request.setAttribute("productSettingAddEditForm", baseForm);

		return mapping.findForward("success");
	}
}
