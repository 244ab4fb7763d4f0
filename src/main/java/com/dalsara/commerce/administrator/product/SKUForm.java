/*
 * Struts form bean that backs the SKU admin screens: it holds the list settings that drive a
 * generic listing page and the submitted SKU rows, and it validates those rows. Each row-level
 * property is a String array, and index i of every array belongs to the same SKU row, so the
 * arrays are read together by position. When the form is validated, setProperties runs first so
 * that the base class and the parent-link settings are filled from the request. The SKU-number
 * checks that follow then walk the submitted rows.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.SKU;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SKUForm extends BaseSerializableForm {
	
	private static final long serialVersionUID = -3896881647606278411L;
	/**
	 * Shared by every instance; it is used only to emit the debug line at the start of validate.
	 */
	static Log log = LogFactory.getLog(SKUForm.class);
 
    //LIST SETTINGS
    /*Name of the fields in the entity and whether they are sortable fields*/
	private String idField = "skuID";
	/**
	 * Stays null unless set; setProperties compares it with "discountID" and "shippingRuleID" to
	 * choose which many-to-many link to configure.
	 */
	private String parentIDField = null;
	private String nameField = "skuNumber";
	private String childName = "Discounts";
	
	/*Class name for database operations*/
	private boolean m2mChild = true;
	private String entityProperty = "sku";
	private Class entity = SKU.class;
	
	/*fields that need to be searched*/
	private String[] searchableIntFields = {"skuID", "productID"};
	/**
	 * Unlike searchableIntFields, these are text columns.
	 */
	private String[] searchableFields = {"skuNumber", "skuName", "skuMessage", "extra1",  "extra2", "extra3"};

	//add referred object ID here eg customerID
	private String[] fields = {"skuID", "productID", "attributeOption1", "attributeOption2", "attributeOption3", "attributeOption4", "attributeOption5", "skuNumber", "skuName", "skuMessage", "trackInventory", "inventoryLevel", "extra1", "extra2", "extra3", "notes"};
	/**
	 * Parallel to fields: both hold 16 entries, and the label at position i names the column at
	 * position i ("skuNumber" at index 7 pairs with "SKU No./Code"), so adding or removing an
	 * entry in one array means doing the same in the other at the same index.
	 */
	private String[] fieldLables = {"SKU ID", "Product", "Attr/Opt 1", "Attr/Opt 2", "Attr/Opt 3", "Attr/Opt 4", "Attr/Opt 5", "SKU No./Code", "SKU Name", "SKU Message","Track?", "Level", "Extra 1", "Extra 2", "Extra 3", "Notes"};
	/**
	 * Only these columns are shown in the list; validate also reads this array to decide whether
	 * SKU numbers are required, so dropping "skuNumber" here turns off the SKU-number checks.
	 */
	private String[] displayFields = {"productID", "attributeOption1", "skuNumber", "trackInventory", "inventoryLevel"};  
	private String sortByString = "productID";
	/**
	 * Every entry here also appears in fields.
	 */
	private String[] cantSortByFields = {"attributeOption1", "attributeOption2", "attributeOption3", "attributeOption4", "attributeOption5", "notes"};
	
	
	//action links
	private String sortAscOrDesc = "ASC";
	private String formAction = "/SKU.do";
	private String addFormAction = "/SKUAddForm.do";
	private String editFormAction = "/SKUEditForm.do";
	private String editDeleteFormAction = "/SKUEditDelete.do";
	private String childEditAction = "/Discount.do";

	/**Attributes */
	private String productID = "";
	/**
	 * Each of these three parent IDs starts as an empty string rather than null.
	 */
	private String discountID = "";
	private String shippingRuleID = "";
	/**
	 * Per-row arrays: null until the request binds them; validate uses the length of skuID as the
	 * number of rows to check.
	 */
	private String[] skuID = null;
	private String[] attributeOption1 = null;
	private String[] attributeOption2 = null;
	private String[] attributeOption3 = null;
	private String[] attributeOption4 = null;
	private String[] attributeOption5 = null;
	private String[] attributeID1 = null;
	private String[] attributeID2 = null;
	private String[] attributeID3 = null;
	private String[] attributeID4 = null;
	private String[] attributeID5 = null;
	private String[] optionID1 = null;
	private String[] optionID2 = null;
	private String[] optionID3 = null;
	private String[] optionID4 = null;
	private String[] optionID5 = null;
	private String[] skuNumber = null;
	private String[] trackInventory = null;
	private String[] inventoryLevel = null;
	private String[] skuName = null;
	private String[] skuMessage = null;
	private String[] extra1 = null;
	private String[] extra2 = null;
	private String[] extra3 = null;
	private String[] notes = null;
	  
	public String getChildName() {
		return this.childName;
	}
	public void setChildName(String childName) {this.childName = childName;}
	
	public Class getEntity() {return this.entity;}
	public void setEntity(Class entity) {this.entity = entity;}
	
	public String getEntityProperty() {
		return this.entityProperty;
	}

	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}
	
	public boolean isM2mChild() {
		return this.m2mChild;
	}

	public void setM2mChild(boolean child) {
		this.m2mChild = child;
	}
 
    public String getNameField() {
        return this.nameField;
    }
  
    public void setNameField(String nameField) {
        this.nameField = nameField;
    }
    
    public String[] getSearchableFields() {
        return this.searchableFields;
    }
  
    public void setSearchableFields(String[] searchableFields) {
        this.searchableFields = searchableFields;
    }
    
    public String[] getSearchableIntFields() {
        return this.searchableIntFields;
    }
  
    public void setSearchableIntFields(String[] searchableIntFields) {
        this.searchableIntFields = searchableIntFields;
    }
    public String[] getAttributeOption1() {
		return attributeOption1;
	}
	public void setAttributeOption1(String[] attributeOption1) {
		this.attributeOption1 = attributeOption1;
	}
	public String[] getAttributeOption2() {
		return attributeOption2;
	}
	public void setAttributeOption2(String[] attributeOption2) {
		this.attributeOption2 = attributeOption2;
	}
	public String[] getAttributeOption3() {
		return attributeOption3;
	}
	public void setAttributeOption3(String[] attributeOption3) {
		this.attributeOption3 = attributeOption3;
	}
	public String[] getAttributeOption4() {
		return attributeOption4;
	}
	public void setAttributeOption4(String[] attributeOption4) {
		this.attributeOption4 = attributeOption4;
	}
	public String[] getAttributeOption5() {
		return attributeOption5;
	}
	public void setAttributeOption5(String[] attributeOption5) {
		this.attributeOption5 = attributeOption5;
	}
	public String[] getAttributeID1() {
		return attributeID1;
	}
	public void setAttributeID1(String[] attributeID1) {
		this.attributeID1 = attributeID1;
	}
	public String[] getAttributeID2() {
		return attributeID2;
	}
	public void setAttributeID2(String[] attributeID2) {
		this.attributeID2 = attributeID2;
	}
	public String[] getAttributeID3() {
		return attributeID3;
	}
	public void setAttributeID3(String[] attributeID3) {
		this.attributeID3 = attributeID3;
	}
	public String[] getAttributeID4() {
		return attributeID4;
	}
	public void setAttributeID4(String[] attributeID4) {
		this.attributeID4 = attributeID4;
	}
	public String[] getAttributeID5() {
		return attributeID5;
	}
	public void setAttributeID5(String[] attributeID5) {
		this.attributeID5 = attributeID5;
	}
	public String[] getInventoryLevel() {
		return inventoryLevel;
	}
	public void setInventoryLevel(String[] inventoryLevel) {
		this.inventoryLevel = inventoryLevel;
	}
	public String[] getExtra1() {
		return extra1;
	}
	public void setExtra1(String[] extra1) {
		this.extra1 = extra1;
	}
	public String[] getExtra2() {
		return extra2;
	}
	public void setExtra2(String[] extra2) {
		this.extra2 = extra2;
	}
	public String[] getExtra3() {
		return extra3;
	}
	public void setExtra3(String[] extra3) {
		this.extra3 = extra3;
	}
	public String[] getSkuMessage() {
		return skuMessage;
	}
	public void setSkuMessage(String[] skuMessage) {
		this.skuMessage = skuMessage;
	}
	public String[] getSkuName() {
		return skuName;
	}
	public void setSkuName(String[] skuName) {
		this.skuName = skuName;
	}
	public String[] getNotes() {
		return notes;
	}
	public void setNotes(String[] notes) {
		this.notes = notes;
	}
	public String[] getOptionID1() {
		return optionID1;
	}
	public void setOptionID1(String[] optionID1) {
		this.optionID1 = optionID1;
	}
	public String[] getOptionID2() {
		return optionID2;
	}
	public void setOptionID2(String[] optionID2) {
		this.optionID2 = optionID2;
	}
	public String[] getOptionID3() {
		return optionID3;
	}
	public void setOptionID3(String[] optionID3) {
		this.optionID3 = optionID3;
	}
	public String[] getOptionID4() {
		return optionID4;
	}
	public void setOptionID4(String[] optionID4) {
		this.optionID4 = optionID4;
	}
	public String[] getOptionID5() {
		return optionID5;
	}
	public void setOptionID5(String[] optionID5) {
		this.optionID5 = optionID5;
	}
	public String[] getSkuID() {
		return skuID;
	}
	public void setSkuID(String[] skuID) {
		this.skuID = skuID;
	}
	public String[] getSkuNumber() {
		return skuNumber;
	}
	public void setSkuNumber(String[] skuNumber) {
		this.skuNumber = skuNumber;
	}
	public String[] getTrackInventory() {
		return trackInventory;
	}
	public void setTrackInventory(String[] trackInventory) {
		this.trackInventory = trackInventory;
	}
	public String getIdField() {
		return idField;
	}
	public void setIdField(String idField) {
		this.idField = idField;
	}
	public String getParentIDField() {
		return parentIDField;
	}
	public void setParentIDField(String parentIDField) {
		this.parentIDField = parentIDField;
	}
	public String[] getFields() {
		return fields;
	}
	public void setFields(String[] fields) {
		this.fields = fields;
	}
	
	public String[] getFieldLables() {
		return this.fieldLables;
	}
  
	public void setFieldLables(String[] fieldLables) {
		this.fieldLables = fieldLables;
	}
  
	public String[] getDisplayFields() {
		return displayFields;
	}
	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}
	public String[] getCantSortByFields() { return this.cantSortByFields; }
  
	public void setCantSortByFields(String[] cantSortByFields) {
		this.cantSortByFields = cantSortByFields;
	}
	
	public String getSortAscOrDesc() {
		return this.sortAscOrDesc;
	}
	  
	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}
	  
	@Override
	public String getSortByString() {
		return this.sortByString;
	}

	@Override
	public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	}
  
	public String getFormAction() {
		return this.formAction;
	}
	  
	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}
	  
	public String getAddFormAction() {
		return this.addFormAction;
	}
	  
	public void setAddFormAction(String addFormAction) {
		this.addFormAction = addFormAction;
	}
	  
	public String getEditFormAction() {
		return this.editFormAction;
	}
	  
	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}
	  
	public String getEditDeleteFormAction() {
		return this.editDeleteFormAction;
	}
	  
	public void setEditDeleteFormAction(String editDeleteFormAction) {
		this.editDeleteFormAction = editDeleteFormAction;
	}
	  
	public String getProductID() {
		return this.productID;
	}
	  
	public void setProductID(String productID) {
		this.productID = productID;
	}
  
	public String getDiscountID() {
		return this.discountID;
	}
  	
	public void setDiscountID(String discountID) {
		this.discountID = discountID;
	}
  	
	public String getShippingRuleID() {
		return this.shippingRuleID;
	}
  	
	public void setShippingRuleID(String shippingRuleID) {
		this.shippingRuleID = shippingRuleID;
	}
  	
	/**
	 * Upper-case alias that reads and writes the same skuID array as getSkuID/setSkuID; validate
	 * goes through this pair.
	 */
	public String[] getSKUID() {
		return this.skuID;
	}
  
	public void setSKUID(String[] skuID) {
		this.skuID = skuID;
	}
    
	@Override
	public String getChildEditAction() {
		return this.childEditAction;
	}
	
	@Override
	public void setChildEditAction(String childEditAction) {
		this.childEditAction = childEditAction;
	}
    
    
    /**
     * The base class call has to come first, because the checks below read the parent ID field,
     * parent ID and assignments that it may have filled from the request. Each branch sets five
     * names at once: the parent key, the join key, the join property, the join class, and the
     * parent property. A mismatch among them would link the SKU to the wrong association.
     */
    public void setProperties(HttpServletRequest request) {
    	super.setProperties(request);
    	//for child objects related to discount
		if (getParentIDField() != null && getParentIDField().equals("discountID")) {
			setParentKey("discountImplementer");
			setManyToManyKey("skuDiscountImplementer");
			setManyToManyProp("skuDiscounts");
			setManyToManyClass("com.dalsara.commerce.businessobjects.product.SKUDiscount");
			setParentProperty("discount");
		}
		//for child objects related to shipping Rule
		if (getParentIDField() != null && getParentIDField().equals("shippingRuleID")) {
			setParentKey("shippingRuleImplementer");
			setManyToManyKey("skuShippingRuleImplementer");
			setManyToManyProp("skuShippingRules");
			setManyToManyClass("com.dalsara.commerce.businessobjects.shipping.SKUShippingRule");
			setParentProperty("shippingRule");
		}
		// For example, with a join class set, parentID "5" and assignments null or "", assignments
		// becomes "all". A non-empty assignments value is left as it is, and nothing changes when
		// there is no parent ID or join class.
		if (getManyToManyClass() != null && getParentID() != null && getParentID().length() > 0 && (getAssignments() == null || getAssignments().length() == 0)) setAssignments("all");
    }
    
  	@Override
  	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
  		if (log.isDebugEnabled()){
  			log.debug("Starting validation.");
  		}
  		ActionErrors errors = new ActionErrors();
  		// Runs here as well, so the parent-link settings are in place before the errors are
  		// returned, whether or not any errors are found.
  		setProperties(request);
  		if (getSKUID() != null) {
  			// One pass per submitted SKU ID, each checking the SKU number at the same index. With
  			// three SKU IDs and two SKU numbers, rows 0 and 1 are checked normally and row 2 falls
  			// to the required error below.
  			for (int i = 0; i < getSKUID().length; i++) {
  				// Re-evaluated on every row; it gives the same answer each time, because
  				// displayFields is not changed inside the loop.
  				if (Arrays.asList(getDisplayFields()).contains("skuNumber")){
  	  				// The length test keeps the index inside the array when fewer SKU numbers than
  	  				// SKU IDs arrive.
  	  				if (getSkuNumber() != null && getSkuNumber().length >= i + 1) {
  	  					if (getSkuNumber()[i] == null || getSkuNumber()[i].equals("")) {
  	  						// Every failing row adds its own copy of this message, so two blank
  	  						// rows produce two identical global errors.
  	  						errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", "SKU Number"));
  	  					}
  	  					else {
  	  						// The pipe and equals characters are stripped before the
  	  						// unsafe-character check, so they never cause a rejection on their
  	  						// own. For example, "AB|C=1" is checked as "ABC1".
  	  						String input = getSkuNumber()[i].replaceAll("\\|","");
  	  						input = input.replaceAll("=","");
  	  						// The inherited check returns null when the text passes; otherwise its
  	  						// result is passed on as the second message argument. It runs a second
  	  						// time to build that argument.
  	  						if (containsUnsafeCharacter(input, request) != null) {
  	  					    	// The message shows the SKU number exactly as submitted, pipes and
  	  					    	// equals signs included, escaped for XML so the value is rendered
  	  					    	// as text.
  	  					    	errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.unsafeCharacter", "The SKU number " + StringEscapeUtils.escapeXml11(getSkuNumber()[i]) ,containsUnsafeCharacter(input, request)));
  	  					    }
  	  					}
  	  				}
  	  				else {
  	  					// Reached when the SKU-number array is null or shorter than the SKU-ID
  	  					// array; a row with no submitted SKU number counts as a missing one.
  	  					errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", "SKU Number"));
  	  				}
  	  			}
  			}
  		} 
  		return errors;
  	}
}
