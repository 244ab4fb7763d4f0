package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.Discount;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * ActionForm for searching for Discounts. 
 */
public class DiscountForm extends BaseSerializableForm
{
  private static final long serialVersionUID = -637289191556735166L;

  static Log log = LogFactory.getLog(DiscountForm.class);
  
  /**
   * idField names the form property holding the row IDs; DiscountEditDeleteAction reads it by this
   * name.
   */
  private String idField = "discountID";
  private String nameField = "code";
  private String childName = "Ranges";
  private boolean m2mChild = false;
  private String parentIDField = null;  
  private String entityProperty = "discount";

  private Class entity = Discount.class;

  /**
   * fields and fieldLables are parallel: each label sits at the same index as its field, and
   * setProperties prepends to both together to keep them aligned.
   */
  private String[] fields = {
      "discountID",
      "code",
      "name",
      "description",
      "usersAppliesType",
      "usersAppliesValue",
      "itemsAppliesValue",
      "itemsAppliesType",
      "cartItemsValue",
      "cartItemsType",
      "rewardType",
      "reward",
      "couponCode",
      "startDate",
      "expirationDate",
      "timesUsed",
      "maxTimesUsed",
      "isTimesPerCustomer",
      "orderItemID",
      "isActive",
      "discountOrder",
      "extra1",
      "extra2",
      "extra3"};

  /**
   * Must stay the same length and order as fields.
   */
  private String[] fieldLables = {
      "Discount ID",
      "Code",
      "Name",
      "Description",
      "Users Type",
      "Users Value",
      "Items Value",
      "Items Type",
      "Cart Items",
      "Cart Items Type",
      "Reward Type",
      "Reward Amount",
      "Coupon Code",
      "Start Date",
      "Expiration Date",
      "Times Used",
      "Max Times Allowed",
      "Times Per Cust?",
      "Orig Order Item",
      "Active?",
      "Order",
      "Extra 1",
      "Extra 2",
      "Extra 3"};
  
  /** Properties to include. **/
  private String[] displayFields = {"code","name","rewardType","reward"};

	/** Searchable integer fields. **/
  private String[] searchableIntFields = {"discountID","orderItemID"};

  /** Searchable string fields. **/
  private String[] searchableFields = {"code","name","usersAppliesType","usersAppliesValue","itemsAppliesValue","itemsAppliesType","cartItemsValue","cartItemsType","rewardType","couponCode","extra1","extra2","extra3"};

  /** String sort by of fields. **/
	private String sortByString = "discountOrder";

  /** Specifies the fields that cannot be sorted by. **/
  private String[] cantSortByFields = {"description"};		

  /** Default sort direction. **/
  private String sortAscOrDesc = "ASC";
  
  /**
   * These paths tie this form to its Struts actions, so they must match the action mappings.
   */
  private String formAction = "/Discount.do";
  private String addFormAction = "/DiscountAddForm.do";
  private String editFormAction = "/DiscountEditForm.do";
  private String editDeleteFormAction = "/DiscountEditDelete.do";
  private String childEditAction = "/DiscountRange.do";

  /** Product ID for associating Discounts with Products. **/
  private String productID = "";
  
  /** SKU ID for associating Discounts with SKUs. **/
  private String skuID = "";

  //******** Parallel Arrays to store List of objects ********
  
   /** Store SKU IDs for associating Discounts with SKUs. **/
   private String[] skuIDs = null;

	/** Unique Discount ID. **/
	private String[] discountID = null;

	/** Discount code. **/
	private String[] code = null;

	/** Discount name. **/
	private String[] name = null;
	
	/** Discount description. **/
	private String[] description = null;
	
	/** Whether the discount is active. **/
	private String[] isActive = null;
	
	/** Used with usersAppliesValue to determine what user the discount applies to. **/
	private String[] usersAppliesType = null;

	/** Used with userAppliesType to determine what user the discount applies to. **/
	private String[] usersAppliesValue = null;

	/** Used with itemsAppliesType to determine which items the discount applies to. **/
	private String[] itemsAppliesValue = null;

	/**  Used to determine which items the discount applies to. **/
	private String[] itemsAppliesType = null;

	/** Restricts the cart value that is needed to use the discount. **/
	private String[] cartItemsValue = null;

	/** Restricts the cart value that is needed to use the discount. **/
	private String[] cartItemsType = null;

	/** Used with reward to determine what the discount is. **/
	private String[] rewardType = null;

	/** Used with rewardType to determine what the discount is. **/
	private String[] reward = null;

	/** A discount code that may be needed to use the discount. **/
	private String[] couponCode = null;

	/** Start of the discount. **/
	private String[] startDate = null;
	
	/** End of the discount. **/
	private String[] expirationDate = null;
	
	/** The discount times used. **/
	private String[] timesUsed = null;
	
	/** The maximum total times the discount can be used. **/
	private String[] maxTimesUsed = null;
	
	/** True/false. **/
	private String[] isTimesPerCustomer = null;

	/** Original order item ID. **/
	private String[] orderItemID = null;

	/** Order by.**/
  private String[] discountOrder = null;
	
  private String[] extra1 = null;
  private String[] extra2 = null;
  private String[] extra3 = null;  

	

  
  /**
   * @return the childName
   */
  public String getChildName()
  {
  	return childName;
  }

  /**
	 * @param childName the childName to set
	 */
	public void setChildName(String childName)
	{
	  this.childName = childName;
	}

  /**
   * @return the entity
   */
  public Class getEntity()
  {
    return entity;
  }

  /**
	 * @param entity the entity to set
	 */
	public void setEntity(Class entity)
	{
		this.entity = entity;
	}

  /**
   * @return the entityProperty
   */
  public String getEntityProperty()
  {
  	return entityProperty;
  }

  /**
	 * @param entityProperty the entityProperty to set
	 */
	public void setEntityProperty(String entityProperty)
	{
		this.entityProperty = entityProperty;
	}

  /**
   * @return the m2mChild
   */
  public boolean isM2mChild()
  {
  	return m2mChild;
  }

  /**
	 * @param child the m2mChild to set
	 */
	public void setM2mChild(boolean child)
	{
	  m2mChild = child;
	}

  /**
   * @return the nameField
   */
  public String getNameField()
  {
  	return nameField;
  }

  /**
	 * @param nameField the nameField to set
	 */
	public void setNameField(String nameField)
	{
	  this.nameField = nameField;	  
  }

  /**
   * @return the searchableFields
   */
  public String[] getSearchableFields()
  {
  	return searchableFields;
  }

  /**
	 * @param searchableFields the searchableFields to set
	 */
	public void setSearchableFields(String[] searchableFields)
	{
		this.searchableFields = searchableFields;
	}

  /**
   * @return the searchableIntFields
   */
  public String[] getSearchableIntFields()
  {
  	return searchableIntFields;
  }

  /**
	 * @param searchableIntFields the searchableIntFields to set
	 */
	public void setSearchableIntFields(String[] searchableIntFields)
	{
		this.searchableIntFields = searchableIntFields;
	}

  /**
	 * @return the couponCode
	 */
	public String[] getCouponCode()
	{
		return couponCode;
	}

	/**
	 * @param couponCode the couponCode to set
	 */
	public void setCouponCode(String[] couponCode)
	{
		this.couponCode = couponCode;
	}

	/**
	 * @return the description
	 */
	public String[] getDescription()
	{
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String[] description)
	{
		this.description = description;
	}

	/**
	 * @return the discountOrder
	 */
	public String[] getDiscountOrder()
	{
		return discountOrder;
	}

	/**
	 * @param discountOrder the discountOrder to set
	 */
	public void setDiscountOrder(String[] discountOrder)
	{
		this.discountOrder = discountOrder;
	}

	/**
	 * @return the expirationDate
	 */
	public String[] getExpirationDate()
	{
		return expirationDate;
	}

	/**
	 * @param expirationDate the expirationDate to set
	 */
	public void setExpirationDate(String[] expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	/**
	 * @return the isActive
	 */
	public String[] getIsActive()
	{
		return isActive;
	}

	/**
	 * @param isActive the isActive to set
	 */
	public void setIsActive(String[] isActive)
	{
		this.isActive = isActive;
	}

	/**
	 * @return the isTimesPerCustomer
	 */
	public String[] getIsTimesPerCustomer()
	{
		return isTimesPerCustomer;
	}

	/**
	 * @param isTimesPerCustomer the isTimesPerCustomer to set
	 */
	public void setIsTimesPerCustomer(String[] isTimesPerCustomer)
	{
		this.isTimesPerCustomer = isTimesPerCustomer;
	}

	/**
	 * @return the maxTimesUsed
	 */
	public String[] getMaxTimesUsed()
	{
		return maxTimesUsed;
	}

	/**
	 * @param maxTimesUsed the maxTimesUsed to set
	 */
	public void setMaxTimesUsed(String[] maxTimesUsed)
	{
		this.maxTimesUsed = maxTimesUsed;
	}

	/**
	 * @return the cartItemsValue
	 */
	public String[] getCartItemsValue()
	{
		return cartItemsValue;
	}

	/**
	 * @param cartItemsValue the cartItemsValue to set
	 */
	public void setCartItemsValue(String[] cartItemsValue)
	{
		this.cartItemsValue = cartItemsValue;
	}

	/**
	 * @return the cartItemsType
	 */
	public String[] getCartItemsType()
	{
		return cartItemsType;
	}

	/**
	 * @param cartItemsType the cartItemsType to set
	 */
	public void setCartItemsType(String[] cartItemsType)
	{
		this.cartItemsType = cartItemsType;
	}

	/**
	 * @return the reward
	 */
	public String[] getReward()
	{
		return reward;
	}

	/**
	 * @param reward the reward to set
	 */
	public void setReward(String[] reward)
	{
		this.reward = reward;
	}

	/**
	 * @return the rewardType
	 */
	public String[] getRewardType()
	{
		return rewardType;
	}

	/**
	 * @param rewardType the rewardType to set
	 */
	public void setRewardType(String[] rewardType)
	{
		this.rewardType = rewardType;
	}

	/**
	 * @return the startDate
	 */
	public String[] getStartDate()
	{
		return startDate;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(String[] startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * @return the timesUsed
	 */
	public String[] getTimesUsed()
	{
		return timesUsed;
	}

	/**
	 * @param timesUsed the timesUsed to set
	 */
	public void setTimesUsed(String[] timesUsed)
	{
		this.timesUsed = timesUsed;
	}

	/**
	 * @return the itemsAppliesType
	 */
	public String[] getItemsAppliesType()
	{
		return itemsAppliesType;
	}

	/**
	 * @param itemsAppliesType the itemsAppliesType to set
	 */
	public void setItemsAppliesType(String[] itemsAppliesType)
	{
		this.itemsAppliesType = itemsAppliesType;
	}

	/**
	 * @return the itemsAppliesValue
	 */
	public String[] getItemsAppliesValue()
	{
		return itemsAppliesValue;
	}

	/**
	 * @param itemsAppliesValue the itemsAppliesValue to set
	 */
	public void setItemsAppliesValue(String[] itemsAppliesValue)
	{
		this.itemsAppliesValue = itemsAppliesValue;
	}

	/**
	 * @return the usersAppliesType
	 */
	public String[] getUsersAppliesType()
	{
		return usersAppliesType;
	}

	/**
	 * @param usersAppliesType the usersAppliesType to set
	 */
	public void setUsersAppliesType(String[] usersAppliesType)
	{
		this.usersAppliesType = usersAppliesType;
	}

	/**
	 * @return the usersAppliesValue
	 */
	public String[] getUsersAppliesValue()
	{
		return usersAppliesValue;
	}

	/**
	 * @param usersAppliesValue the usersAppliesValue to set
	 */
	public void setUsersAppliesValue(String[] usersAppliesValue)
	{
		this.usersAppliesValue = usersAppliesValue;
	}

	/**
	 * @return the extra1
	 */
	public String[] getExtra1()
	{
		return extra1;
	}

	/**
	 * @param extra1 the extra1 to set
	 */
	public void setExtra1(String[] extra1)
	{
		this.extra1 = extra1;
	}

	/**
	 * @return the extra2
	 */
	public String[] getExtra2()
	{
		return extra2;
	}

	/**
	 * @param extra2 the extra2 to set
	 */
	public void setExtra2(String[] extra2)
	{
		this.extra2 = extra2;
	}

	/**
	 * @return the extra3
	 */
	public String[] getExtra3()
	{
		return extra3;
	}

	/**
	 * @param extra3 the extra3 to set
	 */
	public void setExtra3(String[] extra3)
	{
		this.extra3 = extra3;
	}
	



  
  /**
	 * @return the idField
	 */
	public String getIdField()
	{
		return idField;
	}

	/**
	 * @param idField the idField to set
	 */
	public void setIdField(String idField)
	{
		this.idField = idField;
	}

  /**
	 * @return the parentIDField
	 */
	public String getParentIDField()
	{
		return parentIDField;
	}

	/**
	 * @param parentIDField the parentIDField to set
	 */
	public void setParentIDField(String parentIDField)
	{
		this.parentIDField = parentIDField;
	}

	/**
	 * @return the fields
	 */
	public String[] getFields()
	{
		return fields;
	}

	/**
	 * @param fields the fields to set
	 */
	public void setFields(String[] fields)
	{
		this.fields = fields;
	}

	/**
	 * @return the fieldLables
	 */
	public String[] getFieldLables()
	{
		return fieldLables;
	}

	/**
	 * @param fieldLables the fieldLables to set
	 */
	public void setFieldLables(String[] fieldLables)
	{
		this.fieldLables = fieldLables;
	}

	/**
	 * @return the displayFields
	 */
	public String[] getDisplayFields()
	{
		return displayFields;
	}

	/**
	 * @param displayFields the displayFields to set
	 */
	public void setDisplayFields(String[] displayFields)
	{
		this.displayFields = displayFields;
	}

	/**
	 * @return the cantSortByFields
	 */
	public String[] getCantSortByFields()
	{
		return cantSortByFields;
	}

	/**
	 * @param cantSortByFields the cantSortByFields to set
	 */
	public void setCantSortByFields(String[] cantSortByFields)
	{
		this.cantSortByFields = cantSortByFields;
	}

	/**
	 * @return the sortAscOrDesc
	 */
	public String getSortAscOrDesc()
	{
		return sortAscOrDesc;
	}

	/**
	 * @param sortAscOrDesc the sortAscOrDesc to set
	 */
	public void setSortAscOrDesc(String sortAscOrDesc)
	{
		this.sortAscOrDesc = sortAscOrDesc;
	}

	/**
	 * @return the sortByString
	 */
	public String getSortByString()
	{
		return sortByString;
	}

	/**
	 * @param sortByString the sortByString to set
	 */
	public void setSortByString(String sortByString)
	{
		this.sortByString = sortByString;
	}

	/**
	 * @return the formAction
	 */
	public String getFormAction()
	{
		return formAction;
	}

	/**
	 * @param formAction the formAction to set
	 */
	public void setFormAction(String formAction)
	{
		this.formAction = formAction;
	}

	/**
	 * @return the addFormAction
	 */
	public String getAddFormAction()
	{
		return addFormAction;
	}

	/**
	 * @param addFormAction the addFormAction to set
	 */
	public void setAddFormAction(String addFormAction)
	{
		this.addFormAction = addFormAction;
	}

	/**
	 * @return the editFormAction
	 */
	public String getEditFormAction()
	{
		return editFormAction;
	}

	/**
	 * @param editFormAction the editFormAction to set
	 */
	public void setEditFormAction(String editFormAction)
	{
		this.editFormAction = editFormAction;
	}

	/**
	 * @return the editDeleteFormAction
	 */
	public String getEditDeleteFormAction()
	{
		return editDeleteFormAction;
	}

	/**
	 * @param editDeleteFormAction the editDeleteFormAction to set
	 */
	public void setEditDeleteFormAction(String editDeleteFormAction)
	{
		this.editDeleteFormAction = editDeleteFormAction;
	}

	/**
	 * @return the skuID
	 */
	public String getSKUID()
	{
		// getSKUID and getSkuID share one field, so setting either name changes both.
		return skuID;
	}

	/**
	 * @param skuID the skuID to set
	 */
	public void setSKUID(String skuID)
	{
		this.skuID = skuID;
	}

	/**
   * @return the discountID
   */
  public String[] getDiscountID()
  {
  	return discountID;
  }
  
  /**
	 * @param discountID the discountID to set
	 */
	public void setDiscountID(String[] discountID)
	{
		this.discountID = discountID;
	}

	/**
	 * @return the code
	 */
	public String[] getCode()
	{
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String[] code)
	{
		this.code = code;
	}

	/**
	 * @return the name
	 */
	public String[] getName()
	{
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String[] name)
	{
		this.name = name;
	}

	/**
   * @return the productID
   */
  public String getProductID()
  {
  	return productID;
  }

  /**
	 * @param productID the productID to set
	 */
	public void setProductID(String productID)
	{
		this.productID = productID;
	}

	/**
	 * @return the skuID
	 */
	public String getSkuID()
	{
		return skuID;
	}

	/**
	 * @param skuID the skuID to set
	 */
	public void setSkuID(String skuID)
	{
		this.skuID = skuID;
	}

	/**
   * @return the childEditAction
   */
  public String getChildEditAction()
  {
  	return childEditAction;
  }

  /**
	 * @param childEditAction the childEditAction to set
	 */
	public void setChildEditAction(String childEditAction)
	{
	  this.childEditAction = childEditAction;	  
	}

	/**
	 * @return the skuIDs
	 */
	public String[] getSkuIDs()
	{
		return skuIDs;
	}

	/**
	 * @param skuIDs the skuIDs to set
	 */
	public void setSkuIDs(String[] skuIDs)
	{
		this.skuIDs = skuIDs;
	}

	/**
	 * @return the orderItemID
	 */
	public String[] getOrderItemID()
	{
		return orderItemID;
	}

	/**
	 * @param orderItemID the orderItemID to set
	 */
	public void setOrderItemID(String[] orderItemID)
	{
		this.orderItemID = orderItemID;
	}

	/**
	 * Runs super.setProperties first, then adds the many-to-many settings that link discounts to
	 * SKUs.
	 */
	public void setProperties(HttpServletRequest request)
  {
  	super.setProperties(request);

  	//We need to attach the SKU information if it is appropriate
  	if(getParentIDField() != null && (getParentIDField().equals("skuID") || getParentIDField().equals("productID")))
  	{
  	  setParentKey("skuImplementer");
  	  setManyToManyKey("skuDiscountImplementer");
  	  setManyToManyProp("skuDiscounts");
  	  setManyToManyClass("com.dalsara.commerce.businessobjects.product.SKUDiscount");
  	  setParentProperty("sku");
  	}
  	
  	//When searching off of products, also display the SKUs.
  	if(getParentIDField() != null && getParentIDField().equals("productID"))
  	{
  	  // The arrayPrepend calls are not idempotent; each call of this method adds one more "skus"
  	  // to every array.
  	  setJoinManyToManyParent("true");
  	  setFields(arrayPrepend(getFields(),"skus"));
  	  setFieldLables(arrayPrepend(getFieldLables(),"SKUs"));
  	  // DiscountEditDeleteAction drops "skus" again before saving, since it is only a display
  	  // column.
  	  setDisplayFields(arrayPrepend(getDisplayFields(),"skus"));
  	  setCantSortByFields(arrayPrepend(getCantSortByFields(),"skus"));
  	}
  }
	
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
  {
  	if(log.isDebugEnabled())
  		log.debug("Starting validation.");

  	//Return obj.
  	ActionErrors errors = new ActionErrors();

  	// setProperties runs before the checks because it can change displayFields, which decides
  	// which fields are checked.
  	setProperties(request);
  	
  	//Want to make sure that users that are setting properties aren't injecting XSS scripts into the form...
  	if(getDiscountID() != null)
  	{
			// Row count comes from the discountID array; the other arrays are indexed by the same
			// i and may be shorter.
			for(int i=0; i<getDiscountID().length;i++)
			{
				//********* Handle XSS Security stuff **********  
				//Validate code.
				if(Arrays.asList(getDisplayFields()).contains("code"))
				{
					// The length test keeps a short code array from throwing; a missing, null or
					// empty code is reported as required.
					if(getCode() != null && getCode().length >= (i+1) && getCode()[i] != null && !getCode()[i].equals(""))
					{
						// The unsafe value is XML-escaped before being put into the error message
						// so it is not rendered as markup.
						if(containsUnsafeCharacter(getCode()[i], request)!=null)
							errors.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.unsafeCharacter","The code "+StringEscapeUtils.escapeXml11(getCode()[i]),containsUnsafeCharacter(getCode()[i],request)));
					}
					else
					{
						errors.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.required","Code"));
					}
				}
				
				//Validate couponCode.
				if(Arrays.asList(getDisplayFields()).contains("couponCode"))
				{
					// couponCode is optional: only non-empty values are checked, and a missing one
					// adds no error.
					if(getCouponCode() != null && getCouponCode().length >= (i+1) && getCouponCode()[i] != null && !getCouponCode()[i].equals(""))
					{
						if(containsUnsafeCharacter(getCouponCode()[i], request)!=null)
							errors.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.unsafeCharacter","The coupon code "+StringEscapeUtils.escapeXml11(getCouponCode()[i]),containsUnsafeCharacter(getCouponCode()[i],request)));
					}
				}
	
				//Is active is required. 
				if(Arrays.asList(getDisplayFields()).contains("isActive"))
				{
					// Missing, null or empty all count as absent, and an error is added for each
					// such row.
					if(getIsActive() == null || getIsActive().length < (i+1) || getIsActive()[i] == null || getIsActive()[i].equals(""))
					{
						errors.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.required","Active?"));
					}
				}
	
				//Times per cust is required. 
				if(Arrays.asList(getDisplayFields()).contains("isTimesPerCustomer"))
				{
					if(getIsTimesPerCustomer() == null || getIsTimesPerCustomer().length < (i+1) || getIsTimesPerCustomer()[i] == null || getIsTimesPerCustomer()[i].equals(""))
					{
						errors.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.required","Times Per Customer?"));
					}
				}
				
				//DiscountOrder is required. 
				if(Arrays.asList(getDisplayFields()).contains("discountOrder"))
				{
					if(getDiscountOrder() == null || getDiscountOrder().length < (i+1) || getDiscountOrder()[i] == null || getDiscountOrder()[i].equals(""))
					{
						errors.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.required","Discount Order"));
					}
				}		
			}
	  }
  	return errors;
  }
}
