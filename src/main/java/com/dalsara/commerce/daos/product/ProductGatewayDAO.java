/*
 * Declares the gateway operations that act on many products or on the catalogue as a whole. They
 * cover the category tree and product list loading, reads by id range or by category, counts and
 * maximum ids, settings and SKU lookups, bulk active-flag and ordering updates, and category
 * associations. Extending DAOInterface means an implementation also serves the generic object
 * methods. Most methods declare Exception, while the count and three reordering methods declare
 * only DataAccessException.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ProductList;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.Map;

public interface ProductGatewayDAO extends DAOInterface
{

    public Collection loadCategoryTree() throws Exception;

    public ProductList loadProductList(ProductList productList) throws Exception;

    public Map loadProductsAndCount(Map params) throws Exception;

    public Map editDeleteProducts(Map params, BusinessObjectFactory bof) throws Exception;

    public Collection loadAllProducts() throws Exception;

    public int loadMaxProductID() throws Exception;

    public Collection loadProductsForIndexing(int productID, int rows) throws Exception;

    public Collection loadAllProductsSortedByName() throws Exception;

    public Collection loadAllProductsSortedByCode() throws Exception;

    /**
     * Returns a boxed Long and lets callers catch only DataAccessException.
     */
    public Long loadProductCount() throws DataAccessException;

    public Collection loadAllProductNamesCodesIDs() throws Exception;

    public Collection loadActiveProductNamesCodesIDs() throws Exception;

    public Collection processSettings(Map params) throws Exception;

    /**
     * processSettings and processCategorySettings each come in two forms, one with a leading
     * boolean; both forms are separate declarations, so an implementation must supply both.
     */
    public Collection processSettings(boolean isInventory, Map params) throws Exception;

    public Collection processCategorySettings(Map params) throws Exception;

    public Collection processCategorySettings(boolean isAdmin, Map params) throws Exception;

    public Collection loadProductSettings(Collection params) throws Exception;

    public Collection loadSkus(Collection params, Collection parameters) throws Exception;

    public void updateProductsActive(Collection products, boolean active) throws Exception;

    public void updateProductsActive(boolean isInventory, Collection products, boolean active) throws Exception;

    public Collection loadAttributeSKUs() throws Exception;

    /**
     * The three reorder methods take no arguments, so what they update is decided entirely by the
     * implementation.
     */
    public void updateProductCategoryOrders() throws DataAccessException;

    public void updateProductAttributeOrders() throws DataAccessException;

    public void updateRelatedProductOrders() throws DataAccessException;

    public Collection loadAllProductsInRange(int startID, int endID) throws Exception;

    public Collection loadProductsForCategories(Collection categoryCodes, int startID, int endID) throws Exception;

    public int loadMaxProductSettingID() throws Exception;

    public Collection loadAllProductSettingsInRange(int startID, int endID) throws Exception;

    public int removeCategoryAssociations(String categoryCode) throws Exception;

    public int addCategoryAssociation(String categoryCode, String productCode) throws Exception;
}
