package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.SKU;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/** 
 * Form backing the administrator's SKU list screen.
 */
public class SKUForm extends BaseSerializableForm {
	
	/**
	 * Fixed id so serialized forms stay readable while the class is unchanged.
	 */
	private static final long serialVersionUID = -3896881647606278411L;
	static Log log = LogFactory.getLog(SKUForm.class);
	
    /**
     * idField and nameField are property names of this form, read by reflection;
     * SKUEditDeleteAction sends the id property's values on every save.
     */
    private String idField         = "skuID";
    private String parentIDField   = null;
    private String nameField       = "skuNumber";
    private String childName       = "Discounts";
    private boolean m2mChild       = true;
    private String entityProperty  = "sku";
    private Class entity           = SKU.class;
	
    /**
     * Searches treat these columns as integers and the next list as text.
     */
    private String[] searchableIntFields = new String[]{"skuID", "productID"};
    private String[] searchableFields = new String[]{"skuNumber", "skuName", "skuMessage", "extra1", "extra2", "extra3"};
    /**
     * fields and fieldLables are matched by position, so both arrays must keep the same length and
     * order.
     */
    private String[] fields = new String[]{"skuID", "productID", "attributeOption1", "attributeOption2", "attributeOption3", "attributeOption4", "attributeOption5", "skuNumber", "skuName", "skuMessage", "trackInventory", "inventoryLevel", "extra1", "extra2", "extra3", "notes"};
    private String[] fieldLables = new String[]{"SKU ID", "Product", "Attr/Opt 1", "Attr/Opt 2", "Attr/Opt 3", "Attr/Opt 4", "Attr/Opt 5", "SKU No./Code", "SKU Name", "SKU Message", "Track?", "Level", "Extra 1", "Extra 2", "Extra 3", "Notes"};
    /**
     * Default list columns; productID and the attribute option columns are shown but never passed
     * on by SKUEditDeleteAction.
     */
    private String[] displayFields = new String[]{"productID", "attributeOption1", "skuNumber", "trackInventory", "inventoryLevel"};
    private String sortByString = "productID";
    /**
     * Attribute option columns and notes cannot be chosen as the sort column.
     */
    private String[] cantSortByFields = new String[]{"attributeOption1", "attributeOption2", "attributeOption3", "attributeOption4", "attributeOption5", "notes"};
    private String sortAscOrDesc = "ASC";
    private String formAction = "/SKU.do";
    private String addFormAction = "/SKUAddForm.do";
    private String editFormAction = "/SKUEditForm.do";
    private String editDeleteFormAction = "/SKUEditDelete.do";
    private String childEditAction = "/Discount.do";
    
    /**
     * Single-valued parent ids default to empty strings, while the per-row list columns below
     * default to null until a request fills them.
     */
    private String productID = "";
    private String discountID = "";
    private String shippingRuleID = "";
	/**
	 * One array slot per listed row; the other String[] properties are read at the same index as
	 * this one.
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

    /**
	 * @return the childName
	 */
	public String getChildName() {
		return childName;
	}

	/**
	 * @param childName the childName to set
	 */
	public void setChildName(String childName) {
		this.childName = childName;
	}

    /**
	 * @return the entity
	 */
	public Class getEntity() {
		return entity;
	}

	/**
	 * @param entity the entity to set
	 */
	public void setEntity(Class entity) {
		this.entity = entity;
	}

    /**
	 * @return the entityProperty
	 */
	public String getEntityProperty() {
		return entityProperty;
	}

	/**
	 * @param entityProperty the entityProperty to set
	 */
	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}

    /**
	 * @return the m2mChild
	 */
	public boolean isM2mChild() {
		return m2mChild;
	}

	/**
	 * @param child the m2mChild to set
	 */
	public void setM2mChild(boolean child) {
		this.m2mChild = child;
	}

    /**
	 * @return the nameField
	 */
	public String getNameField() {
		return nameField;
	}

	/**
	 * @param nameField the nameField to set
	 */
	public void setNameField(String nameField) {
		this.nameField = nameField;
	}
	
    /**
	 * @return the searchableFields
	 */
	public String[] getSearchableFields() {
		return searchableFields;
	}

	/**
	 * @param searchableFields the searchableFields to set
	 */
	public void setSearchableFields(String[] searchableFields) {
		this.searchableFields = searchableFields;
	}

    /**
	 * @return the searchableIntFields
	 */
	public String[] getSearchableIntFields() {
		return searchableIntFields;
	}

	/**
	 * @param searchableIntFields the searchableIntFields to set
	 */
	public void setSearchableIntFields(String[] searchableIntFields) {
		this.searchableIntFields = searchableIntFields;
	}

    /**
	 * @return the attributeOption1
	 */
	public String[] getAttributeOption1() {
		return attributeOption1;
	}

	/**
	 * @param attributeOption1 the attributeOption1 to set
	 */
	public void setAttributeOption1(String[] attributeOption1) {
		this.attributeOption1 = attributeOption1;
	}

    /**
	 * @return the attributeOption2
	 */
	public String[] getAttributeOption2() {
		return attributeOption2;
	}

	/**
	 * @param attributeOption2 the attributeOption2 to set
	 */
	public void setAttributeOption2(String[] attributeOption2) {
		this.attributeOption2 = attributeOption2;
	}

    /**
	 * @return the attributeOption3
	 */
	public String[] getAttributeOption3() {
		return attributeOption3;
	}

	/**
	 * @param attributeOption3 the attributeOption3 to set
	 */
	public void setAttributeOption3(String[] attributeOption3) {
		this.attributeOption3 = attributeOption3;
	}	

    /**
	 * @return the attributeOption4
	 */
	public String[] getAttributeOption4() {
		return attributeOption4;
	}

	/**
	 * @param attributeOption4 the attributeOption4 to set
	 */
	public void setAttributeOption4(String[] attributeOption4) {
		this.attributeOption4 = attributeOption4;
	}	

    /**
	 * @return the attributeOption5
	 */
	public String[] getAttributeOption5() {
		return attributeOption5;
	}

	/**
	 * @param attributeOption5 the attributeOption5 to set
	 */
	public void setAttributeOption5(String[] attributeOption5) {
		this.attributeOption5 = attributeOption5;
	}	

    /**
	 * @return the attributeID1
	 */
	public String[] getAttributeID1() {
		return attributeID1;
	}

	/**
	 * @param attributeID1 the attributeID1 to set
	 */
	public void setAttributeID1(String[] attributeID1) {
		this.attributeID1 = attributeID1;
	}

    /**
	 * @return the attributeID2
	 */
	public String[] getAttributeID2() {
		return attributeID2;
	}

	/**
	 * @param attributeID2 the attributeID2 to set
	 */
	public void setAttributeID2(String[] attributeID2) {
		this.attributeID2 = attributeID2;
	}

    /**
	 * @return the attributeID3
	 */
	public String[] getAttributeID3() {
		return attributeID3;
	}

	/**
	 * @param attributeID3 the attributeID3 to set
	 */
	public void setAttributeID3(String[] attributeID3) {
		this.attributeID3 = attributeID3;
	}	

    /**
	 * @return the attributeID4
	 */
	public String[] getAttributeID4() {
		return attributeID4;
	}

	/**
	 * @param attributeID4 the attributeID4 to set
	 */
	public void setAttributeID4(String[] attributeID4) {
		this.attributeID4 = attributeID4;
	}	

    /**
	 * @return the attributeID5
	 */
	public String[] getAttributeID5() {
		return attributeID5;
	}

	/**
	 * @param attributeID5 the attributeID5 to set
	 */
	public void setAttributeID5(String[] attributeID5) {
		this.attributeID5 = attributeID5;
	}	

    /**
	 * @return the inventoryLevel
	 */
	public String[] getInventoryLevel() {
		return inventoryLevel;
	}

	/**
	 * @param inventoryLevel the inventoryLevel to set
	 */
	public void setInventoryLevel(String[] inventoryLevel) {
		this.inventoryLevel = inventoryLevel;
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
	 * @return the skuMessage
	 */
	public String[] getSkuMessage() {
		return skuMessage;
	}

	/**
	 * @param skuMessage the skuMessage to set
	 */
	public void setSkuMessage(String[] skuMessage) {
		this.skuMessage = skuMessage;
	}
	
    /**
	 * @return the skuName
	 */
	public String[] getSkuName() {
		return skuName;
	}

	/**
	 * @param skuName the skuName to set
	 */
	public void setSkuName(String[] skuName) {
		this.skuName = skuName;
	}
	
    /**
	 * @return the notes
	 */
	public String[] getNotes() {
		return notes;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String[] notes) {
		this.notes = notes;
	}
	
    /**
	 * @return the optionID1
	 */
	public String[] getOptionID1() {
		return optionID1;
	}

	/**
	 * @param optionID1 the optionID1 to set
	 */
	public void setOptionID1(String[] optionID1) {
		this.optionID1 = optionID1;
	}
	
    /**
	 * @return the optionID2
	 */
	public String[] getOptionID2() {
		return optionID2;
	}

	/**
	 * @param optionID2 the optionID2 to set
	 */
	public void setOptionID2(String[] optionID2) {
		this.optionID2 = optionID2;
	}
	
    /**
	 * @return the optionID3
	 */
	public String[] getOptionID3() {
		return optionID3;
	}

	/**
	 * @param optionID3 the optionID3 to set
	 */
	public void setOptionID3(String[] optionID3) {
		this.optionID3 = optionID3;
	}
	
    /**
	 * @return the optionID4
	 */
	public String[] getOptionID4() {
		return optionID4;
	}

	/**
	 * @param optionID4 the optionID4 to set
	 */
	public void setOptionID4(String[] optionID4) {
		this.optionID4 = optionID4;
	}
	
    /**
	 * @return the optionID5
	 */
	public String[] getOptionID5() {
		return optionID5;
	}

	/**
	 * @param optionID5 the optionID5 to set
	 */
	public void setOptionID5(String[] optionID5) {
		this.optionID5 = optionID5;
	}
	
    /**
     * @return Returns the skuID.
     */
    public String[] getSkuID() {
        return skuID;
    }

	/**
     * @param skuID The skuID to set.
     */
    public void setSkuID(String[] skuID) {
        this.skuID = skuID;
    }	
	
    /**
     * @return the skuNumber
     */
    public String[] getSkuNumber() {
        return skuNumber;
    }

    /**
     * @param skuNumber the skuNumber to set
     */
    public void setSkuNumber(String[] skuNumber) {
        this.skuNumber = skuNumber;
    }

    /**
     * @return the trackInventory
     */
    public String[] getTrackInventory() {
        return trackInventory;
    }

    /**
     * @param trackInventory the trackInventory to set
     */
    public void setTrackInventory(String[] trackInventory) {
        this.trackInventory = trackInventory;
    }

    /**
	 * @return the idField
	 */
	public String getIdField() {
		return idField;
	}

	/**
	 * @param idField the idField to set
	 */
	public void setIdField(String idField) {
		this.idField = idField;
	}

    /**
	 * @return the parentIDField
	 */
	public String getParentIDField() {
		return parentIDField;
	}

	/**
	 * @param parentIDField the parentIDField to set
	 */
	public void setParentIDField(String parentIDField) {
		this.parentIDField = parentIDField;
	}

    /**
	 * @return the fields
	 */
	public String[] getFields() {
		return fields;
	}

	/**
	 * @param fields the fields to set
	 */
	public void setFields(String[] fields) {
		this.fields = fields;
	}

	/**
	 * @return the fieldLables
	 */
	public String[] getFieldLables() {
		return fieldLables;
	}

	/**
	 * @param fieldLables the fieldLables to set
	 */
	public void setFieldLables(String[] fieldLables) {
		this.fieldLables = fieldLables;
	}

	/**
	 * @return the displayFields
	 */
	public String[] getDisplayFields() {
		return displayFields;
	}

	/**
	 * @param displayFields the displayFields to set
	 */
	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}

	/**
	 * @return the cantSortByFields
	 */
	public String[] getCantSortByFields() {
		return cantSortByFields;
	}

	/**
	 * @param cantSortByFields the cantSortByFields to set
	 */
	public void setCantSortByFields(String[] cantSortByFields) {
		this.cantSortByFields = cantSortByFields;
	}

	/**
	 * @return the sortAscOrDesc
	 */
	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}

	/**
	 * @param sortAscOrDesc the sortAscOrDesc to set
	 */
	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}

	/**
	 * @return the sortByString
	 */
	public String getSortByString() {
		return sortByString;
	}

	/**
	 * @param sortByString the sortByString to set
	 */
	public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	}

	/**
	 * @return the formAction
	 */
	public String getFormAction() {
		return formAction;
	}

	/**
	 * @param formAction the formAction to set
	 */
	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	/**
	 * @return the addFormAction
	 */
	public String getAddFormAction() {
		return addFormAction;
	}

	/**
	 * @param addFormAction the addFormAction to set
	 */
	public void setAddFormAction(String addFormAction) {
		this.addFormAction = addFormAction;
	}

	/**
	 * @return the editFormAction
	 */
	public String getEditFormAction() {
		return editFormAction;
	}

	/**
	 * @param editFormAction the editFormAction to set
	 */
	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}

	/**
	 * @return the editDeleteFormAction
	 */
	public String getEditDeleteFormAction() {
		return editDeleteFormAction;
	}

	/**
	 * @param editDeleteFormAction the editDeleteFormAction to set
	 */
	public void setEditDeleteFormAction(String editDeleteFormAction) {
		this.editDeleteFormAction = editDeleteFormAction;
	}
	

    /**
     * @return Returns the productID.
     */
    public String getProductID() {
        return productID;
    }

	/**
     * @param productID The productID to set.
     */
    public void setProductID(String productID) {
        this.productID = productID;
    }	
    
    /**
     * @return Returns the discountID.
     */
    public String getDiscountID() {
        return discountID;
    }

    /**
     * @param discountID The discountID to set.
     */
    public void setDiscountID(String discountID) {
        this.discountID = discountID;
    }	
    
    /**
     * @return Returns the shippingRuleID.
     */
    public String getShippingRuleID() {
        return shippingRuleID;
    }

    /**
     * @param shippingRuleID The shippingRuleID to set.
     */
    public void setShippingRuleID(String shippingRuleID) {
        this.shippingRuleID = shippingRuleID;
    }	

	/**
	 * @return the skuID
	 */
	public String[] getSKUID() {
		return skuID;
	}

	/**
	 * @param skuID the skuID to set
	 */
	public void setSKUID(String[] skuID) {
		this.skuID = skuID;
	}
    
	/**
	 * @return the childEditAction
	 */
	public String getChildEditAction() {
		return childEditAction;
	}

	/**
	 * @param childEditAction the childEditAction to set
	 */
	public void setChildEditAction(String childEditAction) {
		this.childEditAction = childEditAction;
	}

	/**
	 * Sets up the parent and many-to-many link settings when the list is shown as a child of a
	 * discount or a shipping rule.
	 */
	public void setProperties(HttpServletRequest request) {
		super.setProperties(request);
    	// Handle childOf Discount
    	if(getParentIDField() != null && getParentIDField().equals("discountID")) {
    		this.setParentKey("discountImplementer");
	        this.setManyToManyKey("skuDiscountImplementer");
	        this.setManyToManyProp("skuDiscounts");
	        this.setManyToManyClass("com.dalsara.commerce.businessobjects.product.SKUDiscount");
	        this.setParentProperty("discount");
    	}
    	// Handle childOf ShippingRule
    	if(getParentIDField() != null && getParentIDField().equals("shippingRuleID")) {
    		this.setParentKey("shippingRuleImplementer");
	        this.setManyToManyKey("skuShippingRuleImplementer");
	        this.setManyToManyProp("skuShippingRules");
	        this.setManyToManyClass("com.dalsara.commerce.businessobjects.shipping.SKUShippingRule");
	        this.setParentProperty("shippingRule");
    	}    	
	}

    /**
     * Checks the SKU numbers submitted from the list for presence and unsafe characters.
     * 
     * @param mapping The mapping used to select this instance
     * @param request The servlet request we are processing
     * @return errors
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }
        ActionErrors errors = new ActionErrors();
        
        // Parent settings are refreshed from the request before checking, as the checks depend on
        // the current display fields.
        setProperties(request);
      
        // With no submitted rows nothing is checked and no errors are returned.
        if (getSKUID() != null) {
            for (int i = 0; i < getSKUID().length; i++) {

                // Only when the SKU number column is displayed; otherwise its values are not
                // submitted and are not required.
                if (Arrays.asList(getDisplayFields()).contains("skuNumber")) {
                    // Rows with skuNumber displayed but never submitted fail as missing, and a
                    // shorter array than the id array makes the extra rows fail as missing.
                    if (getSkuNumber() != null && getSkuNumber().length >= i+1 && getSkuNumber()[i] != null && !getSkuNumber()[i].equals("")) {
                        // "|" and "=" are removed before the character check, so those two are
                        // always accepted in a SKU number; the stored value keeps them.
                        String stripped = getSkuNumber()[i].replaceAll("\\|","").replaceAll("=", "");
                        // The check runs a second time to build the message; both calls must
                        // return the same result for the same input.
                        if (containsUnsafeCharacter(stripped, request) != null)
                            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter", "The SKU number " + getSkuNumber()[i], containsUnsafeCharacter(stripped, request)));
                    } else {
                        // One error is added per row with an empty or missing number, so several
                        // blank rows give several identical messages.
                        errors.add(ActionErrors.GLOBAL_MESSAGE, new org.apache.struts.action.ActionMessage("errors.required", "Code"));
                    }
                }
            }
        }

        return errors;
    }
}
