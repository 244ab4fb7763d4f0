/*
 * Declares the stateful contract for one SKU. Callers set it, then load it by id, by SKU number or
 * through loadProductSKU, or insert, update or delete it with or without a commit flag. It also
 * edits a SKU's assignments from a parameter map with a BusinessObjectFactory. Every method that
 * does work declares Exception.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface SKUDAO extends DAOInterface
{

    SKU getSKU();

    void setSKU(SKU sku);

    void loadSKUFromID() throws Exception;

    void loadSKUFromSKUNumber() throws Exception;

    void loadProductSKU() throws Exception;

    void insertSKU() throws Exception;

    void insertSKU(boolean commit) throws Exception;

    void updateSKU() throws Exception;

    void updateSKU(boolean commit) throws Exception;

    void deleteSKU() throws Exception;

    void deleteSKU(boolean commit) throws Exception;

    Map editSKUAssignment(SKU sku, Map params, BusinessObjectFactory bof) throws Exception;
}
