/*
 * Backs a multi-row category grid: each category column is held as a String array, and index i
 * across all arrays describes the same row. The fixed lists of fields, labels, display, search and
 * sort columns, action paths and the entity class are returned through overridden getters of
 * BaseSerializableForm. validate first runs setProperties, which applies the base setup and then,
 * for the default "productID" parent field, switches the many-to-many settings to product
 * categories. It then walks every submitted categoryID index and checks the same index in the
 * other arrays, but only for columns named in displayFields. Every problem becomes a global
 * message in one ActionErrors.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.Category;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class CategoryForm extends  BaseSerializableForm{

 private static final long serialVersionUID = 3977577017741161268L;
static Log log = LogFactory.getLog(CategoryForm.class);

 /**
  * Identifying property of a row; it is also the first entry of fields and the array that sets the
  * row count in validate.
  */
 private String idField = "categoryID";
 private String nameField = "code";
 private String childName = "Details";
 private boolean m2mChild = true;
 /**
  * setProperties compares this value with exactly "productID" to turn on the product-category link
  * settings, so changing the default or calling setParentIDField with anything else leaves those
  * settings as the base class left them.
  */
 private String parentIDField = "productID";
 private String entityProperty = "category";
 private Class entity = Category.class;
 /**
  * Eighteen property names in the same order as the eighteen fieldLables entries, so the i-th
  * label describes the i-th field; add or remove a column in both arrays together.
  */
 private String[] fields =
 {"categoryID","code","name","keywords","description","isActive","isContentPage","categoryTreeID","header","footer","smallImage","mediumImage","largeImage","extra1","extra2","extra3","parentCategory","categoryOrder"};

 private String[] fieldLables =
 {"Category ID","Code","Name","Keywords","Description","Active","Content Page?","Tree","Header","Footer","Small Image","Med Image","Large Image","Extra 1","Extra 2","Extra 3","Parent","Order"};

 /**
  * Besides choosing visible columns, this list gates validation: a required or parent check runs
  * only if its column is named here, so with this default list the isContentPage check never runs.
  */
 private String[] displayFields =
 {"code","name","isActive","categoryTreeID","parentCategory","categoryOrder"};

 /**
  * Only categoryID is treated as a numeric search column; the text search columns are listed
  * separately below.
  */
 private String[] searchableIntFields =
 {"categoryID"};
 private String[] searchableFields =
 {"code","name","keywords","extra1","extra2","extra3"};
 
 /**
  * Rows are ordered by parent category, ascending, unless the sort setters are called.
  */
 private String sortByString = "parentCategory";
 private String sortAscOrDesc = "ASC";

 /**
  * Long free-text columns that are excluded from sorting.
  */
 private String[] cantSortByFields = {"description","header","footer"};

 private String formAction = "/Category.do";
 private String addFormAction = "/CategoryAddForm.do";
 private String editFormAction = "/CategoryOverview.do";
 private String editDeleteFormAction = "/CategoryEditDelete.do";
 private String childEditAction = "/CategoryEditForm.do";

 /**
  * Starts as an empty string rather than null, unlike the per-row arrays below.
  */
 private String productID = "";
 /**
  * Per-row arrays stay null until a request supplies them; they may differ in length, which
  * validate allows for by checking the length before each index.
  */
 private String[] categoryID = null;
 private String[] code = null;
 private String[] name = null;
 private String[] keywords = null;
 private String[] description = null;
 private String[] isActive = null;
 private String[] categoryTreeID = null;
 private String[] header = null;
 private String[] footer = null;
 private String[] smallImage = null;
 private String[] mediumImage = null;
 private String[] largeImage = null;
 private String[] extra1 = null;
 private String[] extra2 = null;
 private String[] extra3 = null;
  private String[] parentCategory = null;
 private String[] categoryOrder = null;
 private String[] isContentPage  = null;

 private String workWithCategories = "Categories";

    /**
     * @return the childName
     */
    @Override
    public String getChildName() {
        return childName;
    }

    /**
     * @param childName the childName to set
     */
    @Override
    public void setChildName(String childName) {
        this.childName = childName;
    }

    /**
     * @return the m2mChild
     */
    @Override
    public boolean isM2mChild() {
        return m2mChild;
    }

    /**
     * @param child the m2mChild to set
     */
    @Override
    public void setM2mChild(boolean child) {
        m2mChild = child;
    }

    /**
     * @return the nameField
     */
    @Override
    public String getNameField() {
        return nameField;
    }

    /**
     * @param nameField the nameField to set
     */
    @Override
    public void setNameField(String nameField) {
        this.nameField = nameField;
    }
@Override
public String[] getCantSortByFields() {
		return cantSortByFields;
	    }


	    /**
	     * @param cantSortByFields the cantSortByFields to set
	     */
	    @Override
	    public void setCantSortByFields(String[] cantSortByFields) {
		this.cantSortByFields = cantSortByFields;
	    }

    /**
     * @return the categoryOrder
     */
    public String[] getCategoryOrder() {
        return categoryOrder;
    }

    /**
     * @param categoryOrder the categoryOrder to set
     */
    public void setCategoryOrder(String[] categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    /**
     * @return the categoryTreeID
     */
    public String[] getCategoryTreeID() {
        return categoryTreeID;
    }

    /**
     * @param categoryTreeID the categoryTreeID to set
     */
    public void setCategoryTreeID(String[] categoryTreeID) {
        this.categoryTreeID = categoryTreeID;
    }

    /**
     * @return the code
     */
    public String[] getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String[] code) {
        this.code = code;
    }

    /**
     * @return the description
     */
    public String[] getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String[] description) {
        this.description = description;
    }

    /**
     * @return the footer
     */
    public String[] getFooter() {
        return footer;
    }

    /**
     * @param footer the footer to set
     */
    public void setFooter(String[] footer) {
        this.footer = footer;
    }

    /**
     * @return the header
     */
    public String[] getHeader() {
        return header;
    }

    /**
     * @param header the header to set
     */
    public void setHeader(String[] header) {
        this.header = header;
    }

    /**
     * @return the isActive
     */
    public String[] getIsActive() {
        return isActive;
    }

    /**
     * @param isActive the isActive to set
     */
    public void setIsActive(String[] isActive) {
        this.isActive = isActive;
    }

    /**
     * @return the largeImage
     */
    public String[] getLargeImage() {
        return largeImage;
    }

    /**
     * @param largeImage the largeImage to set
     */
    public void setLargeImage(String[] largeImage) {
        this.largeImage = largeImage;
    }

    /**
     * @return the mediumImage
     */
    public String[] getMediumImage() {
        return mediumImage;
    }

    /**
     * @param mediumImage the mediumImage to set
     */
    public void setMediumImage(String[] mediumImage) {
        this.mediumImage = mediumImage;
    }

    /**
     * @return the extra1
     */
    public String[] getExtra1() {
        return extra1;
    }

    /**
     * @param extra1 the extra1 to set
     */
    public void setExtra1(String[] extra1) {
        this.extra1 = extra1;
    }

    /**
     * @return the extra2
     */
    public String[] getExtra2() {
        return extra2;
    }

    /**
     * @param extra2 the extra2 to set
     */
    public void setExtra2(String[] extra2) {
        this.extra2 = extra2;
    }

    /**
     * @return the extra3
     */
    public String[] getExtra3() {
        return extra3;
    }

    /**
     * @param extra3 the extra3 to set
     */
    public void setExtra3(String[] extra3) {
        this.extra3 = extra3;
    }

    /**
     * @return the keywords
     */
    public String[] getKeywords() {
        return keywords;
    }

    /**
     * @param keywords the keywords to set
     */
    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    /**
     * @return the name
     */
    public String[] getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String[] name) {
        this.name = name;
    }

    /**
     * @return the parentCategory
     */
    public String[] getParentCategory() {
        return parentCategory;
    }

    /**
     * @param parentCategory the parentCategory to set
     */
    public void setParentCategory(String[] parentCategory) {
        this.parentCategory = parentCategory;
    }

    /**
     * @return the smallImage
     */
    public String[] getSmallImage() {
        return smallImage;
    }

    /**
     * @param smallImage the smallImage to set
     */
    public void setSmallImage(String[] smallImage) {
        this.smallImage = smallImage;
    }



    @Override
    public String getIdField() {
	return idField;
    }
    @Override
    public void setIdField(String idField) {
	this.idField = idField;
    }
    @Override
    public String getParentIDField() {
       return parentIDField;
    }

    /**
     * Changing this value changes which branch setProperties takes on the next validation.
     */
    @Override
    public void setParentIDField(String parentIDField) {
        this.parentIDField = parentIDField;
    }
    @Override
    public String[] getFields() {
	return fields;
    }
    @Override
    public void setFields(String[] fields) {
	this.fields = fields;
    }
    @Override
    public String[] getFieldLables() {
	return fieldLables;
    }
    @Override
    public void setFieldLables(String[] fieldLables) {
	this.fieldLables = fieldLables;
    }
    @Override
    public String[] getDisplayFields() {
	return displayFields;
    }
    /**
     * Replacing this list also changes which required checks validate performs.
     */
    @Override
    public void setDisplayFields(String[] displayFields) {
	this.displayFields = displayFields;
    }
  @Override
    public Class getEntity() {
        return entity;
    }
    @Override
    public void setEntity(Class entity) {
        this.entity = entity;
    }
    @Override
    public String getEntityProperty() {
        return entityProperty;
    }
    @Override
    public void setEntityProperty(String entityProperty) {
        this.entityProperty = entityProperty;
    }
    @Override
    public String[] getSearchableFields() {
	return searchableFields;
    }
    @Override
    public void setSearchableFields(String[] searchableFields) {
	this.searchableFields = searchableFields;
    }

    @Override
    public String[] getSearchableIntFields() {
        return searchableIntFields;
    }

    @Override
    public void setSearchableIntFields(String[] searchableIntFields) {
        this.searchableIntFields = searchableIntFields;
    }
@Override
public String getSortByString() {
		return sortByString;
	    }

	    /**
	     * @param sortByString the sortByString to set
	     */
	    @Override
	    public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	    }

	    /**
	     * @return the sortAscOrDesc
	     */
	    @Override
	    public String getSortAscOrDesc() {
		return sortAscOrDesc;
	    }

	    /**
	     * @param sortAscOrDesc the sortAscOrDesc to set
	     */
	    @Override
	    public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	    }
    @Override
    public String getFormAction() {
	return formAction;
    }

    @Override
  
    public void setFormAction(String formAction) {
	this.formAction = formAction;
    }
   @Override
    public String getAddFormAction() {
	return addFormAction;
    }

    @Override
    public void setAddFormAction(String addFormAction) {
	this.addFormAction = addFormAction;
    }
    @Override
    public String getEditFormAction() {
	return editFormAction;
    }

    @Override
    public void setEditFormAction(String editFormAction) {
	this.editFormAction = editFormAction;
    }

 @Override
    public String getEditDeleteFormAction() {
        return editDeleteFormAction;
    }
    @Override
    public void setEditDeleteFormAction(String editDeleteFormAction) {
        this.editDeleteFormAction = editDeleteFormAction;
    }
    @Override
    public String getChildEditAction() {
        return childEditAction;
    }

    @Override
    public void setChildEditAction(String childEditAction) {
        this.childEditAction = childEditAction;
    }
    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }
    /**
     * The length of this array sets the number of rows validate checks; null means no rows.
     */
    public String[] getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String[] categoryID) {
        this.categoryID = categoryID;
    }

    public String getWorkWithCategories() {
        return workWithCategories;
    }

    public void setWorkWithCategories(String workWithCategories) {
        this.workWithCategories = workWithCategories;
    }

    /**
     * @return the isContentPage
     */
    public String[] getIsContentPage() {
        return isContentPage;
    }

    /**
     * @param isContentPage the isContentPage to set
     */
    public void setIsContentPage(String[] isContentPage) {
        this.isContentPage = isContentPage;
    }

    

     // ********************* Methods ***********************
    /**
     * Validate the collected fields.
     * <ol>
     * <li>Verify that the code has been entered.</li>
     * <li>Verify that the name has been entered.</li>
     * <li>Verify that the isActive has been entered.</li>
     * <li>Verify that the categoryTreeID has been entered.</li>
     * <li>Verify that the order has been entered.</li>
     * <li>Verify that code is safe and valid.</li>
     * <li>Verify that a category is not the parent category of itself.</li>
     * </ol>
     *
     * @param mapping The ActionMapping used to select this instance.
     * @param request The HTTP Request we are processing.
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
	if (log.isDebugEnabled()) {
	    log.debug("Starting validation.");
	}
		 // setProperties is run before any check, so the parent and many-to-many settings for this
		 // request are applied whether or not validation then fails.
		 setProperties(request);
	ActionErrors errors = new ActionErrors();

	// With no categoryID array, no row is checked and an empty ActionErrors is returned, so the
	// request passes validation.
	if(getCategoryID()!=null){
	    // Rows are counted from categoryID, and a shorter companion array counts as a missing
	    // value: with three category IDs and two names, row index 2 gets a "Name" required error.
	    for(int i = 0;i<getCategoryID().length;i++){
		//validate code
		if(Arrays.asList(getDisplayFields()).contains("code")){
		    // A code must be present and non-empty before it is tested for unsafe characters; a
		    // non-null result from containsUnsafeCharacter counts as failure and is also used as
		    // the message's second argument, so the method is called twice for a failing code.
		    if(getCode() != null && getCode().length >= (i+1) && getCode()[i] != null &&!getCode()[i].equals("")){
			if(containsUnsafeCharacter(getCode()[i], request)!=null){
			    // The submitted code is XML-escaped with escapeXml11 before it goes into the
			    // message text.
			    errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter", "The code "+StringEscapeUtils.escapeXml11(getCode()[i]), containsUnsafeCharacter(getCode()[i], request)));
			}
		    }else{
			// One message is added per failing row, and the message does not say which row, so two
			// rows without a code add two identical "Code" errors.
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));
		    }
		}
		//validate name
		if(Arrays.asList(getDisplayFields()).contains("name")){
		    // Null, a too-short array or an empty string all count as a missing name.
		    if(getName() == null || getName().length < (i+1) || getName()[i] == null || getName()[i].equals("")){
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
		    }
		}
		//validate isActive
		if(Arrays.asList(getDisplayFields()).contains("isActive")){
		    // isActive is required as text; any non-empty value passes, since the value itself is
		    // not checked.
		    if(getIsActive() == null || getIsActive().length < (i+1)|| getIsActive()[i] == null || getIsActive()[i].equals("")){
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Active"));
		    }
		}
		//validate isContentPage
		if(Arrays.asList(getDisplayFields()).contains("isContentPage")){
		    // Skipped with the default displayFields, which does not list isContentPage.
		    if(getIsContentPage() == null || getIsContentPage().length < (i+1)|| getIsContentPage()[i] == null || getIsContentPage()[i].equals("")){
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Content Page"));
		    }
		}
		//validate categoryTreeID
		if(Arrays.asList(getDisplayFields()).contains("categoryTreeID")){
		    if(getCategoryTreeID() == null || getCategoryTreeID().length < (i+1)|| getCategoryTreeID()[i] == null || getCategoryTreeID()[i].equals("")){
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Category Tree"));
		    }
		}
		//validate order
		if(Arrays.asList(getDisplayFields()).contains("categoryOrder")){
		    if(getCategoryOrder() == null || getCategoryOrder().length < (i+1)|| getCategoryOrder()[i] == null || getCategoryOrder()[i].equals("")){
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Order"));
		    }
		}
		//validate parent category
		if(Arrays.asList(getDisplayFields()).contains("parentCategory")){
		    // The parent is optional: a null or short array, or a null or empty entry, skips the
		    // check for that row.
		    if(getParentCategory() != null && getParentCategory().length >= (i+1)){
			if(getParentCategory()[i] != null && !getParentCategory()[i].equals("")){
			    // Only the row's own ID is compared, as strings: categoryID "12" with
			    // parentCategory "12" fails, while "12" with "012" or "7" passes.
			    if(getParentCategory()[i].equals(getCategoryID()[i])){
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "Categories may not be parents of themselves. Please review the parent categories."));
			    }
			}
		    }

		}
	    }
	}
	return errors;
    }
    
@Override
public void setProperties(HttpServletRequest request) {

	// The base setup runs first, so the product-link settings below are applied after whatever it
	// sets.
	super.setProperties(request);

// when attached to a product, categories are linked through product categories
if(getParentIDField() != null && getParentIDField().equals("productID")){
	setParentKey("productImplementer");
	setManyToManyKey("productCategoryImplementer");
	setManyToManyProp("productCategories");
	setManyToManyClass("com.dalsara.commerce.businessobjects.product.ProductCategory");
	setParentProperty("product");
    }


    }

}
