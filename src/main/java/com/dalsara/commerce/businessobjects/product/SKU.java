/*
 * Declares the property contract for a stock-keeping unit. It covers its own ID, an optional
 * owning product ID and Product reference, five attribute and five option ID slots, and inventory
 * settings. It also has name, number, message, notes and three extra text fields, plus raw
 * collections of discounts and shipping rules. Implementations are read and written only through
 * these getter and setter pairs, and Hibernate Envers auditing names the AudSKU table.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>SKU</p>
 *
 *
 */
@Audited
@AuditTable("AudSKU")
public interface SKU extends BusinessObject {

	/**
	 * Two accessor pairs for the SKU ID are declared, this one and getSkuID/setSkuID further down;
	 * SKUBean backs both with one field.
	 */
	public int getSKUID();

	public void setSKUID(int skuID);

	
	/**
	 * Attribute and option IDs are Integer rather than int, so null can mark an empty slot;
	 * unboxing a null into an int throws NullPointerException.
	 */
	public Integer getAttributeID1();

	
	public void setAttributeID1(Integer attributeID1);

	
	public Integer getAttributeID2();

	
	public void setAttributeID2(Integer attributeID2) ;

	
	public Integer getAttributeID3();

	
	public void setAttributeID3(Integer attributeID3);

	
	public Integer getAttributeID4();

	
	public void setAttributeID4(Integer attributeID4);

	
	public Integer getAttributeID5();

	
	public void setAttributeID5(Integer attributeID5);

	
	public int getInventoryLevel();

	
	public void setInventoryLevel(int inventoryLevel);

	
	public String getNotes();

	
	public void setNotes(String notes);

	
	public Integer getOptionID1();

	
	public void setOptionID1(Integer optionID1);

	
	public Integer getOptionID2() ;

	
	public void setOptionID2(Integer optionID2);

	
	public Integer getOptionID3() ;

	
	public void setOptionID3(Integer optionID3);

	
	public Integer getOptionID4();

	
	public void setOptionID4(Integer optionID4);

	
	public Integer getOptionID5();

	
	public void setOptionID5(Integer optionID5);

	
	public Integer getProductID();

	
	public void setProductID(Integer productID);

	
	public int getSkuID();

	
	public void setSkuID(int skuID);

	
	public String getSkuNumber();

	
	public void setSkuNumber(String skuNumber);

	
	public boolean getTrackInventory();

	
	public void setTrackInventory(boolean trackInventory);

	
	public Product getProduct();

	
	public void setProduct(Product product);

	
	public String getExtra1();

	
	public void setExtra1(String extra1);

	
	public String getExtra2();

	
	public void setExtra2(String extra2);

	
	public String getExtra3();

	
	public void setExtra3(String extra3);

	
	public String getSkuName();

	
	public void setSkuName(String skuName);

	
	public String getSkuMessage();

	
	public void setSkuMessage(String skuMessage);

	
	public Collection getSkuDiscounts();

	
	public void setSkuDiscounts(Collection skuDiscounts);

	
	public Collection getSkuShippingRules();

	
	public void setSkuShippingRules(Collection skuShippingRules);
}
