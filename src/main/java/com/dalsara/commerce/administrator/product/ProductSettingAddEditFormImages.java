/*
 * Adds a single uploaded image field to the product setting form. The parent's behaviour is
 * inherited unchanged, since nothing is overridden.
 */
package com.dalsara.commerce.administrator.product;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.upload.FormFile;

/**
 * The product setting form with the upload of an additional product image.
 */
public class ProductSettingAddEditFormImages extends ProductSettingAddEditForm {
	private static final long serialVersionUID = 7417803310569318220L;
	static Log log = LogFactory.getLog(ProductSettingAddEditFormImages.class);

	/**
	 * Stays null unless the request sets it.
	 */
	private FormFile additionalImageUpload = null;

	public FormFile getAdditionalImageUpload() { return additionalImageUpload; }
	public void setAdditionalImageUpload(FormFile additionalImageUpload) { this.additionalImageUpload = additionalImageUpload; }
}
