/*
 * Declares the product-attribute operations a business processor must supply: load all, load
 * attributes together with a count, load by ID or by code, add, edit, bulk edit-delete, delete,
 * and read the highest ID. Most take their input as a raw Map, and each may throw Exception.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

/***
 * AttributeProcessor is the interface which loads, adds, edits and deletes product attributes.
 *
 */

public abstract interface AttributeProcessor extends BusinessProcessor {
	
	public abstract Collection loadAllAttributes()
		throws Exception;
	
	public abstract Map loadAttributesAndCount(Map map)
	throws Exception;
	
	public abstract Map addAttribute(Map map)
	throws Exception;
	
  	public abstract Attribute loadAttributeFromID(Map map)
  	throws Exception;
  
	public abstract Map editAttribute(Map map)
	throws Exception;
	
	public abstract Map editDeleteAttributes(Map map)
	throws Exception;
	
	public abstract void deleteAttribute(Map map)
	throws Exception;
	
	public abstract int loadMaxAttributeID()
	throws Exception;
	
	public abstract Attribute loadAttributeFromCode(Map map)
	throws Exception;
}
