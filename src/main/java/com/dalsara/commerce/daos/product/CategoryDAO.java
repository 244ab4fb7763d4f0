/*
 * Declares the single-category data access contract. The caller sets a Category, then calls load,
 * parent and subcategory loading, write, ordering or settings operations that act on, and may
 * refill, that held category.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;

public interface CategoryDAO extends DAOInterface {

	// accessors and mutators
	public Category getCategory();
	public void setCategory(Category cat);

  // General Operations
  public void loadCategory() throws Exception;
  /**
   * The Hibernate implementation fills the held category's parent collection, farthest ancestor
   * first, along with its parent string.
   */
  public void loadParents() throws Exception;
  public void loadSubcategories() throws Exception;

	// DB Operations
	public void loadCategoryFromID() throws Exception;
	public void insertCategory() throws Exception;
	public void insertCategory(boolean removeCache) throws Exception;
	public void updateCategory() throws Exception;
	public void updateCategory(boolean removeCache) throws Exception;
  public void updateCategoryOrderByID(int categoryID, int categoryOrder) throws Exception;
	public void deleteCategory() throws Exception;
	public void deleteCategory(boolean removeCache) throws Exception;
  public Collection loadSettings() throws Exception;
	public void loadCategoryFromCode() throws Exception;

}
