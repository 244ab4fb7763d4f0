package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This class is used to form bean to communicate between the SKUAddFormAction/SKUEditFormAction and SKUAddAction/SKUEditAction classes.
 */

public class SKUAddEditForm extends BaseAdministratorForm
{
	private static final long serialVersionUID = -425016532952968682L;

	static Log log = LogFactory.getLog(SKUAddEditForm.class);

	private String parentName = null;
	private String skuID = null;
	
	private String parentIDField = null;
	private String productID = null;

    /**
     * The attribute/option pairs start as empty strings rather than null, so splitAttributeOptions
     * always splits them; an empty string splits to a single empty element and sets the attribute
     * ID to "".
     */
    private String attributeOption1 = "";
	private String attributeOption2 = "";
	private String attributeOption3 = "";
	private String attributeOption4 = "";
	private String attributeOption5 = "";
	
	/**
	 * Attribute and option IDs are filled by splitAttributeOptions from the matching
	 * attributeOptionN value and joined back by mergeAttributeOptions.
	 */
	private String attributeID1 = null;
	private String attributeID2 = null;
	private String attributeID3 = null;
	private String attributeID4 = null;
	private String attributeID5 = null;
	
	private String optionID1 = null;
	private String optionID2 = null;
	private String optionID3 = null;
	private String optionID4 = null;
	private String optionID5 = null;
	
	private String skuNumber = null;
	private String skuName = null;
	private String skuMessage = null;
	/**
	 * New SKUs default to tracking inventory with a level of zero, so the "Track Inventory?" check
	 * passes unless the field is submitted blank.
	 */
	private String trackInventory = "true";
	private String inventoryLevel = "0";
	private String extra1 = null;
	private String extra2 = null;
	private String extra3 = null;
	private String notes = null;

	/**
	 @return Returns the attributeOption1.
	 */
	public String getAttributeOption1()
	{
		return attributeOption1;
	}
	/**
	 @param attributeOption1 The attributeOption1 to set.
	 */
	public void setAttributeOption1(String attributeOption1)
	{
		this.attributeOption1 = attributeOption1;
	}
	/**
	 @return Returns the attributeOption2.
	 */
	public String getAttributeOption2()
	{
		return attributeOption2;
	}
	/**
	 @param attributeOption2 The attributeOption2 to set.
	 */
	public void setAttributeOption2(String attributeOption2)
	{
		this.attributeOption2 = attributeOption2;
	}
	/**
	 @return Returns the attributeOption3.
	 */
	public String getAttributeOption3()
	{
		return attributeOption3;
	}
	/**
	 @param attributeOption3 The attributeOption3 to set.
	 */
	public void setAttributeOption3(String attributeOption3)
	{
		this.attributeOption3 = attributeOption3;
	}
	/**
	 @return Returns the attributeOption4.
	 */
	public String getAttributeOption4()
	{
		return attributeOption4;
	}
	/**
	 @param attributeOption4 The attributeOption4 to set.
	 */
	public void setAttributeOption4(String attributeOption4)
	{
		this.attributeOption4 = attributeOption4;
	}
	/**
	 @return Returns the attributeOption5.
	 */
	public String getAttributeOption5()
	{
		return attributeOption5;
	}
	/**
	 @param attributeOption5 The attributeOption5 to set.
	 */
	public void setAttributeOption5(String attributeOption5)
	{
		this.attributeOption5 = attributeOption5;
	}
	
	/**
	 @return Returns the attributeID1.
	 */
	public String getAttributeID1()
	{
		return attributeID1;
	}
	/**
	 @param attributeID1 The attributeID1 to set.
	 */
	public void setAttributeID1(String attributeID1)
	{
		this.attributeID1 = attributeID1;
	}
	/**
	 @return Returns the attributeID2.
	 */
	public String getAttributeID2()
	{
		return attributeID2;
	}
	/**
	 @param attributeID2 The attributeID2 to set.
	 */
	public void setAttributeID2(String attributeID2)
	{
		this.attributeID2 = attributeID2;
	}
	/**
	 @return Returns the attributeID3.
	 */
	public String getAttributeID3()
	{
		return attributeID3;
	}
	/**
	 @param attributeID3 The attributeID3 to set.
	 */
	public void setAttributeID3(String attributeID3)
	{
		this.attributeID3 = attributeID3;
	}
	/**
	 @return Returns the attributeID4.
	 */
	public String getAttributeID4()
	{
		return attributeID4;
	}
	/**
	 @param attributeID4 The attributeID4 to set.
	 */
	public void setAttributeID4(String attributeID4)
	{
		this.attributeID4 = attributeID4;
	}
	/**
	 @return Returns the attributeID5.
	 */
	public String getAttributeID5()
	{
		return attributeID5;
	}
	/**
	 @param attributeID5 The attributeID5 to set.
	 */
	public void setAttributeID5(String attributeID5)
	{
		this.attributeID5 = attributeID5;
	}
	
	
	
	/**
	 @return Returns the inventoryLevel.
	 */
	public String getInventoryLevel()
	{
		return inventoryLevel;
	}
	/**
	 @param inventoryLevel The inventoryLevel to set.
	 */
	public void setInventoryLevel(String inventoryLevel)
	{
		this.inventoryLevel = inventoryLevel;
	}
	/**
	 @return Returns the notes.
	 */
	public String getNotes()
	{
		return notes;
	}
	/**
	 @param notes The notes to set.
	 */
	public void setNotes(String notes)
	{
		this.notes = notes;
	}
	/**
	 @return Returns the optionID1.
	 */
	public String getOptionID1()
	{
		return optionID1;
	}
	/**
	 @param optionID1 The optionID1 to set.
	 */
	public void setOptionID1(String optionID1)
	{
		this.optionID1 = optionID1;
	}
	/**
	 @return Returns the optionID2.
	 */
	public String getOptionID2()
	{
		return optionID2;
	}
	/**
	 @param optionID2 The optionID2 to set.
	 */
	public void setOptionID2(String optionID2)
	{
		this.optionID2 = optionID2;
	}
	/**
	 @return Returns the optionID3.
	 */
	public String getOptionID3()
	{
		return optionID3;
	}
	/**
	 @param optionID3 The optionID3 to set.
	 */
	public void setOptionID3(String optionID3)
	{
		this.optionID3 = optionID3;
	}
	/**
	 @return Returns the optionID4.
	 */
	public String getOptionID4()
	{
		return optionID4;
	}
	/**
	 @param optionID4 The optionID4 to set.
	 */
	public void setOptionID4(String optionID4)
	{
		this.optionID4 = optionID4;
	}
	/**
	 @return Returns the optionID5.
	 */
	public String getOptionID5()
	{
		return optionID5;
	}
	/**
	 @param optionID5 The optionID5 to set.
	 */
	public void setOptionID5(String optionID5)
	{
		this.optionID5 = optionID5;
	}
	/**
	 @return Returns the skuID.
	 */
	public String getSkuID()
	{
		return skuID;
	}
	/**
	 @param skuID The skuID to set.
	 */
	public void setSkuID(String skuID)
	{
		this.skuID = skuID;
	}
	
	/**
	 @return Returns the skuNumber.
	 */
	public String getSkuNumber()
	{
		return skuNumber;
	}
	/**
	 @param skuNumber The skuNumber to set.
	 */
	public void setSkuNumber(String skuNumber)
	{
		this.skuNumber = skuNumber;
	}
	/**
	 @return Returns the trackInventory.
	 */
	public String getTrackInventory()
	{
		return trackInventory;
	}
	/**
	 @param trackInventory The trackInventory to set.
	 */
	public void setTrackInventory(String trackInventory)
	{
		this.trackInventory = trackInventory;
	}
	/**
	 @return Returns the parentName.
	 */
	public String getParentName()
	{
		return parentName;
	}
	/**
	 @param parentName The parentName to set.
	 */
	public void setParentName(String parentName)
	{
		this.parentName = parentName;
	}
	
	/**
	 * Upper-case alias for skuID; both accessor pairs read and write the same field, so a request
	 * parameter under either name sets it.
	 */
	public String getSKUID()
	{
		return skuID;
	}
	public void setSKUID(String skuID)
	{
		this.skuID = skuID;
	}
	/**
	 @return Returns the productID.
	 */
	public String getProductID()
	{
		return productID;
	}
	/**
	 @param productID The productID to set.
	 */
	public void setProductID(String productID)
	{
		this.productID = productID;
	}
	/**
	 @return Returns the extra1.
	 */
	public String getExtra1()
	{
		return extra1;
	}
	/**
	 @param extra1 The extra1 to set.
	 */
	public void setExtra1(String extra1)
	{
		this.extra1 = extra1;
	}
	/**
	 @return Returns the extra2.
	 */
	public String getExtra2()
	{
		return extra2;
	}
	/**
	 @param extra2 The extra2 to set.
	 */
	public void setExtra2(String extra2)
	{
		this.extra2 = extra2;
	}
	/**
	 @return Returns the extra3.
	 */
	public String getExtra3()
	{
		return extra3;
	}
	/**
	 @param extra3 The extra3 to set.
	 */
	public void setExtra3(String extra3)
	{
		this.extra3 = extra3;
	}
	
	
	
	/**
	 @return Returns the skuMessage.
	 */
	public String getSkuMessage()
	{
		return skuMessage;
	}
	/**
	 @param skuMessage The skuMessage to set.
	 */
	public void setSkuMessage(String skuMessage)
	{
		this.skuMessage = skuMessage;
	}
	/**
	 @return Returns the skuName.
	 */
	public String getSkuName()
	{
		return skuName;
	}
	/**
	 @param skuName The skuName to set.
	 */
	public void setSkuName(String skuName)
	{
		this.skuName = skuName;
	}
	/**
	 @return Returns the parentIDField.
	 */
	public String getParentIDField()
	{
		return parentIDField;
	}
	/**
	 @param parentIDField The parentIDField to set.
	 */
	public void setParentIDField(String parentIDField)
	{
		this.parentIDField = parentIDField;
	}
	
	
	/**
	 * Collects every problem into the shared error list instead of stopping at the first, so the
	 * form can show them all at once.
	 */
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting validation.");
		}
		
		// Must run first, since addingNewRecord() and getErrors() depend on the state it sets up.
		initializeProperties(mapping,request);

		// When adding, a missing SKU Number is an error; when editing, only an explicitly blank
		// one is, so a partial edit may leave the field out.
		if ((addingNewRecord() && getSkuNumber() == null) || (getSkuNumber() != null && getSkuNumber().equals("")))
		{
			getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.required","SKU Number"));
		}
		// If we're editing, a SKU Number or a SKU ID must be present.
		if ((!addingNewRecord() && (getSkuNumber() == null || getSkuNumber().equals(""))) && (getSkuID() == null || getSkuID().equals("")))
		{
			getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.required","SKU Number or SKU ID"));
		}		
		
		// SKU Number must not contain formatting characters
		if (getSkuNumber() != null && !getSkuNumber().equals(""))
		{
			String offendingCharacter = null;
			// The "|" and "=" characters are removed before the check so they are never reported;
			// only the remaining characters are tested.
			if ((offendingCharacter = containsUnsafeCharacter(getSkuNumber().replaceAll("\\|","").replaceAll("=",""),request)) != null)
			{
				getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.unsafeCharacter","The SKU number " + getSkuNumber(),offendingCharacter));
			}
		}
		
		
		// Same rule as the SKU Number: required on add, and never allowed to be blank on edit.
		if ((addingNewRecord() && getSkuName() == null) || (getSkuName() != null && getSkuName().equals("")))
		{
			getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.required","SKU Name"));
		}
		
		/*
		Need to check for:
		Attribute 1 not same as attribute 2 ... 3 ... 4 ... 5
		Attribute 2 not same as attribute 3 ... 4 ... 5
		Attribute 3 not same as attribute 4 ... 5
		Attribute 4 not same as attribute 5
		*/
		
		// From here on, the attribute IDs reflect the split "attribute|option" values, so the
		// checks for every slot use the parsed IDs.
		splitAttributeOptions();
		
		if (getAttributeID1() != null && getAttributeID1().length() > 0)
		{
			if (getAttributeID1().equals(getAttributeID2()) || getAttributeID1().equals(getAttributeID3())
					|| getAttributeID1().equals(getAttributeID4()) || getAttributeID1().equals(getAttributeID5()))
			{
				getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.skuAttribute","1"));
			}
		}

		// Each slot is compared only with the higher slots, so every pair is checked exactly once;
		// an empty or null slot is skipped.
		if (getAttributeID2() != null && getAttributeID2().length() > 0)
		{
			if (getAttributeID2().equals(getAttributeID3()) || getAttributeID2().equals(getAttributeID4())
					|| getAttributeID2().equals(getAttributeID5()))
			{
				getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.skuAttribute","2"));
			}
		}
		
		if (getAttributeID3() != null && getAttributeID3().length() > 0)
		{
			if (getAttributeID3().equals(getAttributeID4()) || getAttributeID3().equals(getAttributeID5()))
			{
				getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.skuAttribute","3"));
			}
		}
		
		if (getAttributeID4() != null && getAttributeID4().length() > 0)
		{
			if (getAttributeID4().equals(getAttributeID5()))
			{
				getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.skuAttribute","4"));
			}
		}
		if ((addingNewRecord() && getTrackInventory() == null) || (getTrackInventory() != null && getTrackInventory().equals("")))
		{
			getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.required","Track Inventory?"));
		}
		return getErrors();
	}
	
	/**
	 * Splits each "attributeID|optionID" value on the pipe, for example "7|42" sets attributeID 7
	 * and optionID 42. Any other number of parts, such as "7|42|9", leaves both IDs unchanged.
	 */
	public void splitAttributeOptions()
	{
		// Break apart the incoming attribute/options into their separate IDs.
		//
		if (getAttributeOption1() != null)
		{
			String [] attributeOption1 = getAttributeOption1().split("\\|");
			if (attributeOption1.length == 2)
			{
				setAttributeID1(attributeOption1[0]);
				setOptionID1(attributeOption1[1]);
			}
			// Only the attribute part is present.
			else if (attributeOption1.length == 1)
			{
				setAttributeID1(attributeOption1[0]);
			}
		}
		
		if (getAttributeOption2() != null)
		{
			String [] attributeOption2 = getAttributeOption2().split("\\|");
			if (attributeOption2.length == 2)
			{
				setAttributeID2(attributeOption2[0]);
				setOptionID2(attributeOption2[1]);
			}
			// Only the attribute part is present.
			else if (attributeOption2.length == 1)
			{
				setAttributeID2(attributeOption2[0]);
			}
		}
		
		if (getAttributeOption3() != null)
		{
			String [] attributeOption3 = getAttributeOption3().split("\\|");
			if (attributeOption3.length == 2)
			{
				setAttributeID3(attributeOption3[0]);
				setOptionID3(attributeOption3[1]);
			}
			// Only the attribute part is present.
			else if (attributeOption3.length == 1)
			{
				setAttributeID3(attributeOption3[0]);
			}
		}
		
		if (getAttributeOption4() != null)
		{
			String [] attributeOption4 = getAttributeOption4().split("\\|");
			if (attributeOption4.length == 2)
			{
				setAttributeID4(attributeOption4[0]);
				setOptionID4(attributeOption4[1]);
			}
			// Only the attribute part is present.
			else if (attributeOption4.length == 1)
			{
				setAttributeID4(attributeOption4[0]);
			}
		}
		
		if (getAttributeOption5() != null)
		{
			String [] attributeOption5 = getAttributeOption5().split("\\|");
			if (attributeOption5.length == 2)
			{
				setAttributeID5(attributeOption5[0]);
				setOptionID5(attributeOption5[1]);
			}
			// Only the attribute part is present.
			else if (attributeOption5.length == 1)
			{
				setAttributeID5(attributeOption5[0]);
			}
		}
	}
	
	
	/**
	 * Inverse of splitAttributeOptions. Attribute 7 with option 42 becomes "7|42", and attribute 7
	 * with no option becomes "7|".
	 */
	public void mergeAttributeOptions()
	{
		// Put the attribute/option referrals back together
		if (getAttributeID1() != null)
		{
			setAttributeOption1((getAttributeID1() + "|"));
		}
		// When the attribute ID is null but the option ID is set, the option is appended to
		// whatever value the field already holds.
		if (getOptionID1() != null)
		{
			setAttributeOption1((getAttributeOption1() + getOptionID1()));
		}
		
		if (getAttributeID2() != null)
		{
			setAttributeOption2((getAttributeID2() + "|"));
		}
		if (getOptionID2() != null)
		{
			setAttributeOption2((getAttributeOption2() + getOptionID2()));
		}
		
		if (getAttributeID3() != null)
		{
			setAttributeOption3((getAttributeID3() + "|"));
		}
		if (getOptionID3() != null)
		{
			setAttributeOption3((getAttributeOption3() + getOptionID3()));
		}
		
		if (getAttributeID4() != null)
		{
			setAttributeOption4((getAttributeID4() + "|"));
		}
		if (getOptionID4() != null)
		{
			setAttributeOption4((getAttributeOption4() + getOptionID4()));
		}
		
		if (getAttributeID5() != null)
		{
			setAttributeOption5((getAttributeID5() + "|"));
		}
		if (getOptionID5() != null)
		{
			setAttributeOption5((getAttributeOption5() + getOptionID5()));
		}
		
	}
	
}
