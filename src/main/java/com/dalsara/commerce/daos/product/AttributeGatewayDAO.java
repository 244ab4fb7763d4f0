/*
 * Declares collection-level attribute operations: paged listing with a count, bulk edit or delete
 * driven by a value map, full and ID-range listings, the highest attribute ID, and inserting
 * ProductAttribute links.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ProductAttribute;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.Map;

public interface AttributeGatewayDAO extends DAOInterface {

	public Map loadAttributesAndCount(Map valueMap) throws Exception;
	public Map editDeleteAttributes(Map valueMap, BusinessObjectFactory bof) throws Exception;
	public Collection loadAllAttributes() throws Exception;
	public void insertProductAttribute(ProductAttribute pa) throws DataAccessException;
	/**
	 * The Hibernate implementation commits when this flag is true and passes false from the
	 * one-argument form.
	 */
	public void insertProductAttribute(ProductAttribute pa, boolean removeCache) throws DataAccessException;
	public int loadMaxAttributeID() throws Exception;
	public Collection loadAllAttributesInRange(int firstID, int lastID) throws Exception;

}
