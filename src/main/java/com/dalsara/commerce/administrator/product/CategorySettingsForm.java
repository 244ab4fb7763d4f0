/*
 * Holds a category's display settings as parallel arrays, where index i of code, name,
 * description, value and valueType all describe the same setting, and starts with four settings
 * and their defaults. Struts fills the arrays through the setters; validate only runs
 * initializeProperties and returns whatever errors the base form already holds.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * <p>CategorySettingsForm</p>
 *
 * The display settings of a category or content page that the storefront's CategoryAction reads,
 * with their defaults; the category counterpart of ProductSettingsFormDisplay.
 */
public class CategorySettingsForm extends BaseForm {
	private static final long serialVersionUID = 4671250139488563917L;
	static Log log = LogFactory.getLog(CategorySettingsForm.class);

	private String categoryID = null;
	/**
	 * The settings group is "DISPLAY" unless a request sets another value.
	 */
	private String type = "DISPLAY";
	/**
	 * All five arrays must keep the same length and order; replacing one array alone through its
	 * setter can leave an index pointing at different settings in different arrays.
	 */
	private String[] code = {"pageLayoutStyle", "seoTitleTag", "seoAppendToTitleTag", "seoMetaDescription"};
	private String[] name = {"Page Layout Style", "SEO Title Tag", "SEO Append Names to Title Tag?", "SEO Meta Description"};
	private String[] description = {"The style of layout used for the page.", "The title used in the page's title tag.",
			"If yes, the store name and the page name are added to the title tag.", "The description used in the page's meta description tag."};
	/**
	 * Defaults line up with code by index: the layout style starts as "leftLayout", the
	 * append-to-title flag as "1", and both SEO texts as empty strings.
	 */
	private String[] value = {"leftLayout", "", "1", ""};
	/**
	 * Each entry names the kind of value stored at that index, e.g. index 2 (seoAppendToTitleTag,
	 * default "1") is a booleanValue.
	 */
	private String[] valueType = {"smallValue", "mediumValue", "booleanValue", "textValue"};

	public String getCategoryID() { return categoryID; }
	public void setCategoryID(String categoryID) { this.categoryID = categoryID; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String[] getCode() { return code; }
	public void setCode(String[] code) { this.code = code; }
	public String[] getName() { return name; }
	public void setName(String[] name) { this.name = name; }
	public String[] getDescription() { return description; }
	public void setDescription(String[] description) { this.description = description; }
	public String[] getValue() { return value; }
	public void setValue(String[] value) { this.value = value; }
	public String[] getValueType() { return valueType; }
	public void setValueType(String[] valueType) { this.valueType = valueType; }

	/** Only sets the form up; no field is checked. */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		initializeProperties(mapping, request);
		return getErrors();
	}
}
