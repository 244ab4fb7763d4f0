/*
 * Holds a category's editable values as strings, plus three image uploads and an index flag. The
 * defaults make a new form an active, non-content category in tree "1" at order "0". validate
 * first sets up the form's properties, then passes this form's ID, code and name to
 * ProductAddEditForm.validateIdCodeName with the label "categoryID or code", and returns the
 * form's errors.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * Form for the Add New and Edit Category idiom; content pages are categories with isContentPage
 * "true". productID only carries the product context into links and breadcrumbs.
 */
public class CategoryAddEditForm extends BaseAdministratorForm {
	/**
	 * Fixed serialization version; changing it makes forms serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 4610963392788201737L;
	static Log log = LogFactory.getLog(CategoryAddEditForm.class);

	/**
	 * Fields without a default start null.
	 */
	private String categoryID = null;
	/**
	 * productID is not passed to validateIdCodeName; only categoryID, code and name are.
	 */
	private String productID = null;
	private String workWithCategories = null;
	private String parentCategory = null;
	private String code = null;
	private String name = null;
	private String keywords = null;
	/**
	 * Description, header and footer are free text with no length or content check here.
	 */
	private String description = null;
	private String header = null;
	private String footer = null;
	/**
	 * Flags are the strings "true" and "false", not booleans.
	 */
	private String isActive = "true";
	private String isContentPage = "false";
	/**
	 * Tree and order default to "1" and "0" as text; nothing here parses them.
	 */
	private String categoryTreeID = "1";
	private String categoryOrder = "0";
	/**
	 * Each image size has a name here and a separate FormFile below; the form does not link the
	 * two.
	 */
	private String smallImage = null;
	private String mediumImage = null;
	private String largeImage = null;
	/**
	 * extra1 to extra3 are plain string slots with no checks.
	 */
	private String extra1 = null;
	private String extra2 = null;
	private String extra3 = null;
	/**
	 * Each upload stays null until its setter is called.
	 */
	private FormFile smallImageUpload = null;
	private FormFile mediumImageUpload = null;
	private FormFile largeImageUpload = null;
	/**
	 * The only primitive field: it cannot be null, starts true, and its getter is named get rather
	 * than is.
	 */
	private boolean updateAdvancedSearchIndex = true;

	/**
	 * Each accessor is a one-line read or write with no checks.
	 */
	public String getCategoryID() { return categoryID; }
	public void setCategoryID(String categoryID) { this.categoryID = categoryID; }
	public String getProductID() { return productID; }
	public void setProductID(String productID) { this.productID = productID; }
	public String getWorkWithCategories() { return workWithCategories; }
	public void setWorkWithCategories(String workWithCategories) { this.workWithCategories = workWithCategories; }
	public String getParentCategory() { return parentCategory; }
	public void setParentCategory(String parentCategory) { this.parentCategory = parentCategory; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getKeywords() { return keywords; }
	public void setKeywords(String keywords) { this.keywords = keywords; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getHeader() { return header; }
	public void setHeader(String header) { this.header = header; }
	public String getFooter() { return footer; }
	public void setFooter(String footer) { this.footer = footer; }
	public String getIsActive() { return isActive; }
	public void setIsActive(String isActive) { this.isActive = isActive; }
	public String getIsContentPage() { return isContentPage; }
	public void setIsContentPage(String isContentPage) { this.isContentPage = isContentPage; }
	public String getCategoryTreeID() { return categoryTreeID; }
	public void setCategoryTreeID(String categoryTreeID) { this.categoryTreeID = categoryTreeID; }
	public String getCategoryOrder() { return categoryOrder; }
	public void setCategoryOrder(String categoryOrder) { this.categoryOrder = categoryOrder; }
	public String getSmallImage() { return smallImage; }
	public void setSmallImage(String smallImage) { this.smallImage = smallImage; }
	public String getMediumImage() { return mediumImage; }
	public void setMediumImage(String mediumImage) { this.mediumImage = mediumImage; }
	public String getLargeImage() { return largeImage; }
	public void setLargeImage(String largeImage) { this.largeImage = largeImage; }
	public String getExtra1() { return extra1; }
	public void setExtra1(String extra1) { this.extra1 = extra1; }
	public String getExtra2() { return extra2; }
	public void setExtra2(String extra2) { this.extra2 = extra2; }
	public String getExtra3() { return extra3; }
	public void setExtra3(String extra3) { this.extra3 = extra3; }
	public FormFile getSmallImageUpload() { return smallImageUpload; }
	public void setSmallImageUpload(FormFile smallImageUpload) { this.smallImageUpload = smallImageUpload; }
	public FormFile getMediumImageUpload() { return mediumImageUpload; }
	public void setMediumImageUpload(FormFile mediumImageUpload) { this.mediumImageUpload = mediumImageUpload; }
	public FormFile getLargeImageUpload() { return largeImageUpload; }
	public void setLargeImageUpload(FormFile largeImageUpload) { this.largeImageUpload = largeImageUpload; }
	public boolean getUpdateAdvancedSearchIndex() { return updateAdvancedSearchIndex; }
	public void setUpdateAdvancedSearchIndex(boolean updateAdvancedSearchIndex) { this.updateAdvancedSearchIndex = updateAdvancedSearchIndex; }

	/**
	 * This validates the fields and sets up the form for use.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		// set up the form's properties for this request
		initializeProperties(mapping, request);

		// Runs after initializeProperties, so the form is already set up when it is handed over;
		// the label and the trailing true are passed through unchanged.
		ProductAddEditForm.validateIdCodeName(this, getCategoryID(), getCode(), getName(), "categoryID or code", true, request);

		// Returns the form's own errors object, so whatever it holds at this point reaches Struts.
		return getErrors();
	}
}
