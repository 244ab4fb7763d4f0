/*
 * Declares a DAO around one held CategorySetting, which the caller sets before calling load,
 * insert, update or delete. The boolean overloads choose whether the transaction is committed.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.CategorySetting;
import com.dalsara.commerce.daos.core.DAOInterface;

/**
 * DAO Interface for CategorySetting.
 */

public interface CategorySettingDAO extends DAOInterface {

	public CategorySetting getCategorySetting();
	public void setCategorySetting(CategorySetting categorySetting);
	public void loadCategorySettingFromID() throws Exception;
	public void insertCategorySetting() throws Exception;
	public void insertCategorySetting(boolean commit) throws Exception;
	public void updateCategorySetting() throws Exception;
	public void updateCategorySetting(boolean commit) throws Exception;
	public void deleteCategorySetting() throws Exception;
	public void deleteCategorySetting(boolean commit) throws Exception;
}
