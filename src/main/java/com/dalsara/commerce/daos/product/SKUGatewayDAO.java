/*
 * Declares SKU operations that act on many rows or on stock counts by ID rather than on one held
 * SKU: paged listing with a count, bulk edit and delete, stock increment and decrement by a
 * quantity, removal of orphaned SKUs, the highest SKU ID, and loading by ID range. The commit flag
 * decides whether the call commits on its own.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

//DAO for product sku gateway operations
public interface SKUGatewayDAO extends  DAOInterface {

    public Map loadSKUsAndCount(Map parameters) throws Exception;

    public Map editDeleteSKUs(Map parameters,
                                     BusinessObjectFactory bof) throws Exception;
    
    public void decrementSKU(int skuID, int quantity) throws Exception;

    public void decrementSKU(boolean commit, int skuID, int quantity)
        throws Exception;

    public void incrementSKU(int skuID, int quantity) throws Exception;

    public void incrementSKU(boolean commit, int skuID, int quantity)
        throws Exception;

    public void deleteOrphanedSKUs(boolean commit) throws Exception;
    
    public int loadMaxSKUID() throws Exception;

    public Collection loadAllSKUsInRange(int firstID, int lastID)
        throws Exception;
}
