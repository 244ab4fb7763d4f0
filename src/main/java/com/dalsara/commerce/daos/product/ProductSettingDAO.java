/*
 * Declares the stateful contract for one ProductSetting: set it, load it by id or by code, or
 * insert, update or delete it, with each write offered both with and without a commit flag.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface ProductSettingDAO extends DAOInterface
{

    ProductSetting getProductSetting();

    void setProductSetting(ProductSetting productSetting);

    void loadProductSettingFromID() throws Exception;

    void loadProductSettingFromCode() throws Exception;

    void insertProductSetting() throws Exception;

    void insertProductSetting(boolean commit) throws Exception;

    void updateProductSetting() throws Exception;

    void updateProductSetting(boolean commit) throws Exception;

    void deleteProductSetting() throws Exception;

    void deleteProductSetting(boolean commit) throws Exception;
}
