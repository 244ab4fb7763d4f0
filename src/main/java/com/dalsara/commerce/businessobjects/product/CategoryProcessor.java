/*
 * Declares the operations a category service offers. Most take their inputs as an untyped Map and
 * return either a Map of results, a single Category or a Collection. Every method declares throws
 * Exception, so each caller must catch or rethrow a checked Exception.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

public interface CategoryProcessor extends BusinessProcessor {
    
    public Collection loadAllCategories() throws Exception;
    public Map loadCategoriesAndCount(Map map) throws Exception;
    public Map addCategory(Map map) throws Exception;
    public Category loadCategoryFromID(Map map) throws Exception;
    public Category loadCategoryFromCode(Map map) throws Exception;
    public Map editCategory(Map map) throws Exception;
    public Map editDeleteCategories(Map map) throws Exception;
    public Map deleteCategory(Map map) throws Exception;
    public Collection loadSettings(Map map) throws Exception;
    public Collection processSettings(Map map) throws Exception;
	public Map sortCategoriesByName(Map inputMap) throws Exception;
	public Map sortCategoriesByCode(Map inputMap) throws Exception;
	/**
	 * Unlike most methods here, these two take no Map. One returns a plain int and the other takes
	 * an inclusive-or-exclusive ID range whose meaning is fixed only by the implementation.
	 */
	public int loadMaxCategoryID() throws Exception;
	public Collection loadCategoriesForIndexing(int firstCategoryID, int lastCategoryID)  throws Exception;
  
}
