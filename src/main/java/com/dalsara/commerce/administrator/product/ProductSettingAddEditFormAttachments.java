/*
 * Extends the product setting form with one uploaded file field, read and written through its
 * getter and setter; it adds no validation of its own.
 */
package com.dalsara.commerce.administrator.product;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.upload.FormFile;

/**
 * The product setting form with the upload of a file attachment.
 */
public class ProductSettingAddEditFormAttachments extends ProductSettingAddEditForm {
	private static final long serialVersionUID = -2049466719353785120L;
	static Log log = LogFactory.getLog(ProductSettingAddEditFormAttachments.class);

	private FormFile fileUpload = null;

	public FormFile getFileUpload() { return fileUpload; }
	public void setFileUpload(FormFile fileUpload) { this.fileUpload = fileUpload; }
}
