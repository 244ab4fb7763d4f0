/*
 * Runs SKU operations over sets of rows and stock quantities, each through a named Hibernate query
 * in a session from the DAO factory. Paged listing and bulk edit or delete come from
 * BaseAdminGatewayDAOHibernate. postChangingItemEvent supplies the SKU-specific hook for those
 * edits by handing the item to a SKUProcessor. Bulk edits also clear the cache. The update-style
 * methods commit only when passed true, and Hibernate failures are logged and rethrown as
 * DataAccessException.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

//DAO for product sku gateway operations
public class SKUGatewayDAOHibernate
     extends BaseAdminGatewayDAOHibernate
  implements SKUGatewayDAO {

    /**
     * The logger.
     */
    static Log log = LogFactory.getLog(SKUGatewayDAOHibernate.class);


    public Map loadSKUsAndCount(Map parameters) throws Exception {
        return loadItemsAndCount(parameters);
    }

    /**
     * The cache is evicted only after editDeleteItems returns normally; an exception skips the
     * eviction.
     */
    public Map editDeleteSKUs(Map parameters,
                                     BusinessObjectFactory bof) throws Exception {
        Map result = editDeleteItems(parameters, bof);
        evictCache();
        return result;

    }

    /**
     * Creates a fresh SKUProcessor through the given factory on each call and returns its result
     * map as is. The item must be a SKU, or the cast throws ClassCastException.
     */
    public Map postChangingItemEvent(Object item, Map parameters,
                                        BusinessObjectFactory bof) throws Exception {
        SKUProcessor processor =
        (SKUProcessor) bof.createObject(SKUProcessor.class);
        Map results = processor.postChangingSKUEvent((SKU) item,parameters);
        return results;
    }


    public void decrementSKU(int skuID, int quantity) throws Exception {
        decrementSKU(false, skuID, quantity);
    }

    /**
     * Runs a bulk update with skuID and quantity bound as integers, so the change goes straight to
     * the database without loading the SKU. SKU objects already held in the session are not
     * refreshed, and no cache eviction happens here. Any limit on quantity, such as keeping stock
     * from going below zero, rests entirely with the named query.
     */
    public void decrementSKU(boolean commit, int skuID, int quantity)
        throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "sku.decrementSKU");
            q.setInteger("skuID", skuID);
            q.setInteger("quantity", quantity);
            q.executeUpdate();
            if (commit) {
                getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    public void incrementSKU(int skuID, int quantity) throws Exception {
        incrementSKU(false, skuID, quantity);
    }

    /**
     * Mirror of decrementSKU using the increment query. The same rules hold: a direct bulk update,
     * no refresh of loaded SKUs, and no cache eviction.
     */
    public void incrementSKU(boolean commit, int skuID, int quantity)
        throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "sku.incrementSKU");
            q.setInteger("skuID", skuID);
            q.setInteger("quantity", quantity);
            q.executeUpdate();
            if (commit) {
                getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    /**
     * Runs a bulk delete with no parameters; which rows count as orphaned is defined entirely by
     * the named query.
     */
    public void deleteOrphanedSKUs(boolean commit)
        throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "sku.deleteOrphanedSKUs");
            q.executeUpdate();
            if (commit) {
                getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    /**
     * A null query result is mapped to 0, so callers get 0 rather than an exception when no value
     * comes back. A non-null result must be an Integer, or the cast throws.
     */
    public int loadMaxSKUID() throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "product.maxSKUID");
            Integer maxNum = (Integer) q.uniqueResult();
            if (maxNum == null) {
                return 0;
            } else {
                return maxNum.intValue();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }
    
    /**
     * Copying the list into a LinkedHashSet keeps the query's order and drops any entry equal to
     * an earlier one. The result is an empty set, not null, when nothing lies in the range.
     * Whether the bounds are inclusive is decided by the named query.
     */
    public Collection loadAllSKUsInRange(int firstID, int lastID)
            throws Exception {

            if (log.isInfoEnabled()) {
                log.info("Loading skus within an id range: " + firstID + "-" + lastID);
            }

            Collection items = null;
            Session session = getDaoFactory().startSession();
            try {
                Query q = getNamedQuery(session, "sku.selectAllInRange");
                q.setInteger("firstID", firstID);
                q.setInteger("lastID", lastID);
                items = new LinkedHashSet(q.list());
            } catch (HibernateException he) {
                if (log.isErrorEnabled()) {
                    log.error("Hibernate error: " + he.toString());
                }
                throw new DataAccessException(he);
            }
            return items;
        }

}
