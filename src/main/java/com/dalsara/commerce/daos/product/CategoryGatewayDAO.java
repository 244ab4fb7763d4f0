/*
 * Declares collection-level category operations: paged listing with a count, bulk edit or delete
 * from a value map, and full, ranged and indexing listings. It also covers name- or code-sorted
 * listings of all categories or of one category's subcategories, and the highest category ID.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

public interface CategoryGatewayDAO extends DAOInterface {

	public Map loadCategoriesAndCount(Map valueMap) throws Exception;
	public Map editDeleteCategories(Map valueMap, BusinessObjectFactory bof) throws Exception;
	public Collection loadAllCategories() throws Exception;
	public Collection loadAllCategoriesSortedByName(boolean shopAreaOnly) throws Exception;
	public Collection loadSubcategoriesSortedByName(boolean shopAreaOnly, int categoryID) throws Exception;
	public Collection loadAllCategoriesSortedByCode(boolean shopAreaOnly) throws Exception;
	public Collection loadSubcategoriesSortedByCode(boolean shopAreaOnly, int categoryID) throws Exception;
	public int loadMaxCategoryID() throws Exception;
	public Collection loadCategoriesForIndexing(int firstID, int lastID) throws Exception;
	/**
	 * CategoryDAOHibernate.deleteCategory calls this with a one-element array holding the deleted
	 * category's ID as a string.
	 */
	public void updateNullifyParentIDs(String[] deletedIDs) throws Exception;
	public Collection loadAllCategoriesInRange(int firstID, int lastID) throws Exception;

}
