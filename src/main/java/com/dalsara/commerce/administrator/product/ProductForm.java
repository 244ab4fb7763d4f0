/*
 * Holds the state of the product admin screens: the columns, labels, sort and action paths a
 * shared list and edit page work from, plus one String array per product column with one entry per
 * row being edited. Struts fills the arrays from the request. validate then calls setProperties,
 * which runs the base setup, picks relationship keys from parentIDField, and adds or removes the
 * relationship order columns. After that, validate checks every row of the displayed columns. The
 * arrays fields and fieldLables are matched by position (27 entries each by default), and every
 * change setProperties makes edits both together to keep that pairing.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.Product;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ProductForm extends BaseSerializableForm {

	/** Serial Version UID. */
	private static final long serialVersionUID = 1571534730516598703L;
	static Log log = LogFactory.getLog(ProductForm.class);

	/**
	 * The bulk action picked from the list; ProductProcessSelectedAction fails when it is empty
	 * and sends "runSalesReport" to its own forward.
	 */
	private String withSelected = null;
	private String processSelectedAction = "/ProductProcessSelected.do";
	/**
	 * IDs of the rows ticked in the list; ProductProcessSelectedAction rejects a null or
	 * zero-length array.
	 */
	private String[] selectedID = null;
	private String idField = "productID";
	private String nameField = "name";
	private String childName = "Details";
	/**
	 * True by default; setProperties sets it to false in the manufacturer branch, the one
	 * many-to-one parent.
	 */
	private boolean m2mChild = true;
	/**
	 * The default "categoryID" selects the category branch of setProperties, which sets the
	 * product-category relationship keys.
	 */
	private String parentIDField = "categoryID";
	@Override public boolean isM2mChild() { return m2mChild; }
	@Override public void setM2mChild(boolean child) { m2mChild = child; }
	private String entityProperty = "product";
	/**
	 * Together with entityProperty, these name the business object and property the shared base
	 * code works on.
	 */
	@Override public Class getEntity() { return entity; }
	@Override public void setEntity(Class entity) { this.entity = entity; }
	private Class entity = Product.class;
	@Override public String getEntityProperty() { return entityProperty; }
	@Override public void setEntityProperty(String property) { this.entityProperty = property; }
			/**
			 * Each of these five holds the parent record's ID when the list is opened under that
			 * parent; categoryID and parentProductID also decide in setProperties whether the
			 * order columns appear.
			 */
			private String categoryID = ""; // many to many
			private String attributeID = ""; // many to many
			private String parentProductID = ""; // many to many
			private String parentManufacturerID = ""; // many to _one_
			private String customerWishListID = "";

	/**
	 * Column property names in display order; fields[i] is labelled by fieldLables[i], so add or
	 * remove entries from both arrays at the same position.
	 */
	private String[] fields = {"productID","code","seoCode","name","keywords","shortDescription","description","isActive","unitCost","unitPrice","altPrice","weight","header","footer","isTaxed","smallImage","mediumImage","largeImage","extra1","extra2","extra3","extra4","extra5","primaryCategoryID","manufacturerID","productOrder","created"};
	private String[] fieldLables = {"Product ID","Code","SEO Code","Name","Keywords","Short Desc","Description","Active","Cost","Price","Alt Price","Weight","Header","Footer","Taxed","Small Image","Medium Image","Large Image","Extra 1","Extra 2","Extra 3","Extra 4","Extra 5","Pri Category","Manufacturer","Order","Created"};
	/**
	 * Besides choosing the list columns, this list decides what validate checks: by default code,
	 * name, isActive, unitPrice and productOrder, while the seoCode and isTaxed checks run only if
	 * those names are added.
	 */
	private String[] displayFields = {"code","name","isActive","unitPrice","productOrder"};
	private String[] searchableFields = {"code","seoCode","name","keywords","shortDescription","extra1","extra2","extra3","extra4","extra5","created"};
	/**
	 * The default sort is productOrder ascending; sortAscOrDesc holds "ASC".
	 */
	private String sortByString = "productOrder";
	private String sortAscOrDesc = "ASC";
	/**
	 * Covers the long text columns and all three relationship columns that setProperties may
	 * append.
	 */
	private String[] cantSortByFields = {"description","header","footer","productCategoryOrder","relatedProductOrder","relatedType"};
	private String formAction = "/Product.do";
	private String addFormAction = "/ProductAddForm.do";
	private String editFormAction = "/ProductOverview.do";
	private String editDeleteFormAction = "/ProductEditDelete.do";
	private String childEditAction = "/ProductEditForm.do";
	
	/**
	 * The trailing [] after the parameter list is the older array-return syntax and is the same as
	 * String[] getAltPrice(); every per-column getter of this form returns an array indexed by
	 * row.
	 */
	public String getAltPrice()[] { return altPrice; }
	public void setAltPrice(String[] altPrice) { this.altPrice = altPrice; }
	
	@Override public String[] getCantSortByFields() { return cantSortByFields; }
	@Override public void setCantSortByFields(String[] cantSortByFields) { this.cantSortByFields = cantSortByFields; }
	public String getCode() [] { return code; }
	public void setCode(String[] code) { this.code = code; }
	public String getSeoCode() [] { return seoCode; }
	public void setSeoCode(String[] seoCode) { this.seoCode = seoCode; }
	public String getDescription() [] { return description; }
	public void setDescription(String[] description) { this.description = description; }
	public String getCreated()[] { return created; }
	public void setCreated(String[] created) { this.created = created; }
	public String getExtra1()[] { return extra1; }
	public void setExtra1(String[] extra1) { this.extra1 = extra1; }
	public String getExtra2()[] { return extra2; }
	public void setExtra2(String[] extra2) { this.extra2 = extra2; }
	public String getExtra3()[] { return extra3; }
	public void setExtra3(String[] extra3) { this.extra3 = extra3; }
	public String getExtra4()[] { return extra4; }
	public void setExtra4(String[] extra4) { this.extra4 = extra4; }
	public String getExtra5()[] { return extra5; }
	public void setExtra5(String[] extra5) { this.extra5 = extra5; }
	public String getKeywords()[] { return keywords; }
	public void setKeywords(String[] keywords) { this.keywords = keywords; }
	public String getFooter()[] { return footer; }
	public void setFooter(String[] footer) { this.footer = footer; }
	public String getHeader()[] { return header; }
	public void setHeader(String[] header) { this.header = header; }
	public String getIsActive()[] { return isActive; }
	public void setIsActive(String[] isActive) { this.isActive = isActive; }
	public String getIsTaxed()[] { return isTaxed; }
	public void setIsTaxed(String[] isTaxed) { this.isTaxed = isTaxed; }
	public String getLargeImage()[] { return largeImage; }
	public void setLargeImage(String[] largeImage) { this.largeImage = largeImage; }
	public String getMediumImage()[] { return mediumImage; }
	public void setMediumImage(String[] mediumImage) { this.mediumImage = mediumImage; }
	public String getName()[] { return name; }
	public void setName(String[] name) { this.name = name; }
	public String getPrimaryCategoryID()[] { return primaryCategoryID; }
	public void setPrimaryCategoryID(String[] primaryCategoryID) { this.primaryCategoryID = primaryCategoryID; }
	public String getProductOrder()[] { return productOrder; }
	public void setProductOrder(String[] productOrder) { this.productOrder = productOrder; }
	public String getShortDescription()[] { return shortDescription; }
	public void setShortDescription(String[] shortDescription) { this.shortDescription = shortDescription; }
	public String getSmallImage()[] { return smallImage; }
	public void setSmallImage(String[] smallImage) { this.smallImage = smallImage; }
	public String getUnitCost()[] { return unitCost; }
	public void setUnitCost(String[] unitCost) { this.unitCost = unitCost; }
	public String getUnitPrice()[] { return unitPrice; }
	public void setUnitPrice(String[] unitPrice) { this.unitPrice = unitPrice; }
	public String getWeight()[] { return weight; }
	public void setWeight(String[] weight) { this.weight = weight; }
	public String getManufacturerID()[] { return manufacturerID; }
	public void setManufacturerID(String[] manufacturerID) { this.manufacturerID = manufacturerID; }
	
	@Override public String getIdField() { return idField; }
	@Override public void setIdField(String idField) { this.idField = idField; }
	@Override public String getParentIDField() { return parentIDField; }
	@Override public void setParentIDField(String parentIDField) { this.parentIDField = parentIDField; }

	@Override public String[] getFields() { return fields; }
	@Override public void setFields(String[] fields) { this.fields = fields; }
	@Override public String[] getFieldLables() { return fieldLables; }
	@Override public void setFieldLables(String[] fieldLables) { this.fieldLables = fieldLables; }
	@Override public String[] getDisplayFields() { return displayFields; }
	@Override public void setDisplayFields(String[] displayFields) { this.displayFields = displayFields; }
	@Override public String[] getSearchableFields() { return searchableFields; }
	@Override public void setSearchableFields(String[] searchableFields) { this.searchableFields = searchableFields; }
	
	@Override public String getSortByString() { return sortByString; }
	@Override public void setSortByString(String sortBy) { this.sortByString = sortBy; }
	@Override public String getFormAction() { return formAction; }
	@Override public void setFormAction(String formAction) { this.formAction = formAction; }
	@Override public String getAddFormAction() { return addFormAction; }
	@Override public void setAddFormAction(String addFormAction) { this.addFormAction = addFormAction; }
	@Override public String getEditFormAction() { return editFormAction; }
	@Override
	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}
	@Override public String getEditDeleteFormAction() { return editDeleteFormAction; }
	@Override public void setEditDeleteFormAction(String editDeleteFormAction) { this.editDeleteFormAction = editDeleteFormAction; }
	@Override public String getChildEditAction() { return childEditAction; }
	@Override public void setChildEditAction(String childEditAction) { this.childEditAction = childEditAction; }
	
	public String getCategoryID() { return categoryID; }
	public void setCategoryID(String categoryID) { this.categoryID = categoryID; }
	public String getAttributeID() { return attributeID; }
	public void setAttributeID(String attributeID) { this.attributeID = attributeID; }
	public String getParentManufacturerID() { return parentManufacturerID; }
	public void setParentManufacturerID(String parentManufacturerID) { this.parentManufacturerID = parentManufacturerID; }
	
	/**
	 * One ID per row being edited; its length sets how many rows validate checks.
	 */
	private String[] productID = null;
	public String[] getProductID() { return productID; }
	public void setProductID(String[] productID) { this.productID = productID; }

	@Override
	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}
	@Override
	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}
	@Override public String getChildName() { return childName; }
	@Override public void setChildName(String childName) { this.childName = childName; }
	@Override public String getNameField() { return nameField; }
	@Override public void setNameField(String nameField) { this.nameField = nameField; }

	/**
	 * Column arrays parallel to productID: index i of each holds the value for the product
	 * productID[i].
	 */
	private String[] code = null;
	private String[] seoCode = null;
	private String[] name = null;
	private String[] keywords = null;
	private String[] shortDescription = null;
	private String[] description = null;
	private String[] isActive = null;
	private String[] unitCost = null;
	private String[] unitPrice = null;
	private String[] altPrice = null;
	private String[] weight = null;
	private String[] header = null;
	private String[] footer = null;
	private String[] isTaxed = null;
	private String[] smallImage = null;
	private String[] mediumImage = null;
	private String[] largeImage = null;
	private String[] created = null;
	private String[] extra1 = null;
	private String[] extra2 = null;
	private String[] extra3 = null;
	private String[] extra4 = null;
	private String[] extra5 = null;
	private String[] primaryCategoryID = null;
	private String[] manufacturerID = null;
	private String[] productOrder = null;
	// fields for 'many to many' relationship 
	private String[] productCategoryOrder = null;
	private String[] relatedProductOrder = null;
	private String[] relatedType = null;
	
	public String getParentProductID() { return parentProductID; }
	public void setParentProductID(String parentProductID) { this.parentProductID = parentProductID; }
	public String[] getProductCategoryOrder() { return productCategoryOrder; }
	public void setProductCategoryOrder(String[] productCategoryOrder) { this.productCategoryOrder = productCategoryOrder; }
	public String[] getRelatedProductOrder() { return relatedProductOrder; }
	public void setRelatedProductOrder(String[] relatedProductOrder) { this.relatedProductOrder = relatedProductOrder; }
	public String[] getRelatedType() { return relatedType; }
	public void setRelatedType(String[] relatedType) { this.relatedType = relatedType; }

	public String getWithSelected() { return withSelected; }
	public void setWithSelected(String withSelected) { this.withSelected = withSelected; }
	public String getProcessSelectedAction() { return processSelectedAction; }
	public void setProcessSelectedAction(String processSelectedAction) { this.processSelectedAction = processSelectedAction; }
	public String[] getSelectedID() { return selectedID; }
	public void setSelectedID(String[] selectedID) { this.selectedID = selectedID; }
	
	public String getCustomerWishListID() {
		return customerWishListID;
	}
	public void setCustomerWishListID(String customerWishListID) {
		this.customerWishListID = customerWishListID;
	}
	
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		
		if (log.isDebugEnabled()) log.debug("Starting validation.");

		// Runs before the checks so the relationship settings and the field list reflect this
		// request's parent.
		setProperties(request);
		ActionErrors errors = new ActionErrors();
		if ("true".equals(getEditMode()) && getProductID() != null) {
			// Errors are global and carry no row number, so if two rows both lack a name, two
			// identical "Name" required entries are added.
			for (int iProductIndex = 0; iProductIndex < getProductID().length; iProductIndex++) {
				
				if (Arrays.asList(getDisplayFields()).contains("code")) {
					// The length guard turns a short array into a "required" error instead of an
					// exception; for example, 3 IDs but 2 codes reports row index 2 as missing.
					if (getCode() == null || getCode().length < iProductIndex+1 || getCode()[iProductIndex] == null || getCode()[iProductIndex].equals("")) {
						errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code") );
					} else {
						// A non-null result marks the value as failing and becomes the message's
						// second argument; the check is called a second time to build that
						// argument.
						if (containsUnsafeCharacter(getCode()[iProductIndex], request) != null) {
							// The rejected value is escaped for XML so its characters show as
							// text, not markup, when the message appears on the page.
							errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter", "The code " + StringEscapeUtils.escapeXml11(getCode()[iProductIndex]), containsUnsafeCharacter(getCode()[iProductIndex], request)) );
						}
					}
				}
				if (Arrays.asList(getDisplayFields()).contains("seoCode")) {
					// SEO code is optional: a null or empty entry skips the check, and only a
					// non-empty value is tested for unsafe characters.
					if (getSeoCode()[iProductIndex] != null && !getSeoCode()[iProductIndex].equals("")) {
						if (containsUnsafeCharacter(getSeoCode()[iProductIndex], request) != null) {
							errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter", "The SEO code " + StringEscapeUtils.escapeXml11(getSeoCode()[iProductIndex]), containsUnsafeCharacter(getSeoCode()[iProductIndex], request)) );
						}
					}
				}
				if (Arrays.asList(getDisplayFields()).contains("name")) {
					if (getName() == null || getName().length < iProductIndex+1 || getName()[iProductIndex] == null || getName()[iProductIndex].equals("")) {
						errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name") );
					}
				}
				if (Arrays.asList(getDisplayFields()).contains("isActive")) {
					if (getIsActive() == null || getIsActive().length < iProductIndex+1 || getIsActive()[iProductIndex] == null || getIsActive()[iProductIndex].equals("")) {
						errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Active") );
					}
				}
				if (Arrays.asList(getDisplayFields()).contains("unitPrice")) {
					if (getUnitPrice() == null || getUnitPrice().length < iProductIndex+1 || getUnitPrice()[iProductIndex] == null || getUnitPrice()[iProductIndex].equals("")) {
						errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Price") );
					}
				}
				// Not among the default displayFields, so this check stays off unless that list is
				// changed.
				if (Arrays.asList(getDisplayFields()).contains("isTaxed")) {
					if (getIsTaxed() == null || getIsTaxed().length < iProductIndex+1 || getIsTaxed()[iProductIndex] == null || getIsTaxed()[iProductIndex].equals("")) {
						errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Taxed") );
					}
				}
				// productOrder is displayed by default, so the order is required for each row.
				if (Arrays.asList(getDisplayFields()).contains("productOrder")) {
					if (getProductOrder() == null || getProductOrder().length < iProductIndex+1 || getProductOrder()[iProductIndex] == null || getProductOrder()[iProductIndex].equals("")) {
						errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Order") );
					}
				}
			}
		}		
		return errors;
	}
	
	@Override
	public void setProperties(HttpServletRequest request) {
		// Base setup runs first; the branches below then set the relationship keys for the parent
		// type.
		super.setProperties(request);
		// Each many-to-many branch sets five things: the parent's factory key, the join object's
		// factory key, the product property that holds join rows, the join class name, and the
		// join's property pointing to the parent. The manufacturer branch sets only the parent
		// key, and a parentIDField matching no branch sets nothing here.
		if (getParentIDField() != null && getParentIDField().equals("categoryID")) {
			setParentKey("categoryImplementer");
			setManyToManyKey("productCategoryImplementer");
			setManyToManyProp("productCategories");
			setManyToManyClass("com.dalsara.commerce.businessobjects.product.ProductCategory");
			setParentProperty("category");
		} else if (getParentIDField() != null && getParentIDField().equals("attributeID")) {
			setParentKey("attributeImplementer");
			setManyToManyKey("productAttributeImplementer");
			setManyToManyProp("productAttributes");
			setManyToManyClass("com.dalsara.commerce.businessobjects.product.ProductAttribute");
			setParentProperty("attribute");
		} else if (getParentIDField() != null && getParentIDField().equals("parentProductID")) {
			setParentKey("productImplementer");
			setManyToManyKey("relatedProductImplementer");
			setManyToManyProp("relatedProductsAdmin");
			setManyToManyClass("com.dalsara.commerce.businessobjects.product.RelatedProduct");
			setParentProperty("parentProduct");
		} else	if (getParentIDField() != null && getParentIDField().equals("parentManufacturerID")) {
			setParentKey("manufacturerImplementer");
			setM2mChild(false);
		} else if (getParentIDField() != null && getParentIDField().equals("customerWishListID")) {
			setParentKey("customerWishListImplementer");
			setManyToManyKey("customerWishListProductImplementer");
			setManyToManyProp("customerWishListProducts");
			setManyToManyClass("com.dalsara.commerce.businessobjects.customer.CustomerWishListProduct");
			setParentProperty("customerWishList");
		}
		// a many-to-many parent's list shows all items with their assignments, as its pages link it
		if (getManyToManyClass() != null && getParentID() != null && getParentID().length() > 0 && (getAssignments() == null || getAssignments().length() == 0)) setAssignments("all");
		// For example, parentIDField "categoryID" with categoryID "12" adds the
		// productCategoryOrder column labelled "Order w/in Cat". Any other case removes it, so the
		// column appears only in a category's own list.
		if (getParentIDField() != null && getParentIDField().equals("categoryID") &&
			getCategoryID() != null && getCategoryID().length() > 0) {
			setFields(arrayAppend(getFields(), "productCategoryOrder"));
			setFieldLables(arrayAppend(getFieldLables(), "Order w/in Cat"));
		} else {
			setFields(arrayRemove(getFields(), "productCategoryOrder"));
			setFieldLables(arrayRemove(getFieldLables(), "Order w/in Cat"));
		}
		// A related-products list gains two columns, order and type, both listed in
		// cantSortByFields; they are removed again in every other case, always as field and label
		// pairs.
		if (getParentIDField() != null && getParentIDField().equals("parentProductID") &&
				getParentProductID() != null && getParentProductID().length() > 0) {
			setFields(arrayAppend(getFields(), "relatedProductOrder"));
			setFieldLables(arrayAppend(getFieldLables(), "Order w/in Parent"));
			setFields(arrayAppend(getFields(), "relatedType"));
			setFieldLables(arrayAppend(getFieldLables(), "Related Type"));
		} else {
			setFields(arrayRemove(getFields(), "relatedProductOrder"));
			setFieldLables(arrayRemove(getFieldLables(), "Order w/in Parent"));
			setFields(arrayRemove(getFields(), "relatedType"));
			setFieldLables(arrayRemove(getFieldLables(), "Related Type"));
		}
	}
}
