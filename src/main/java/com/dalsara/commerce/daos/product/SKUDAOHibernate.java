/*
 * Loads, inserts, updates and deletes one SKU at a time through a Hibernate session from the DAO
 * factory, always working on the SKU held in the sku field. Callers set that target, either
 * directly or through loadObject, insertObject or updateObject, then run one operation and read
 * the outcome back with getSKU, because the load methods replace the field with the database
 * instance or with null. Insert, update and delete commit only when passed true, and the forms
 * without a flag leave committing to the caller. Inside those methods Hibernate failures are
 * logged and rethrown as DataAccessException, and inserts, deletes and assignment edits also clear
 * the cache.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

//DAO for interfacing with product skus in the product store
public class SKUDAOHibernate
     extends BaseDAO
  implements DAOInterface, SKUDAO {

    /**
     * The logger.
     */
    static Log log = LogFactory.getLog(SKUDAOHibernate.class);

    /**
     * The target sku to be retrieved from or saved to the database;
     */
    private SKU sku = null;

    public SKU getSKU() {
        return this.sku;
    }

    public void setSKU(SKU sku) {
        this.sku = sku;
    }

    /**
     * Needs a non-null target whose SKU ID is set. On a hit, the loaded values are copied into the
     * caller's object, filling it in place, and the field then points to the session's instance.
     * On a miss, the field becomes null and the caller's object is left untouched.
     */
    public void loadSKUFromID() throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            // session.get returns null when no row has this ID rather than throwing, which is why
            // the null check follows.
            SKU sku = (SKU) session.get(SKU.class, new Integer(getSKU().getSKUID()));
            if (sku != null) {
                PropertyUtils.copyProperties(getSKU(), sku);
            }
            setSKU(sku);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            // Only HibernateException is wrapped here; an exception from the property copy
            // propagates unchanged.
            throw new DataAccessException(he);
        }
    }

    /**
     * The field becomes the matching instance, or null when no row matches. Unlike loadSKUFromID,
     * the caller's object is not filled in. More than one match makes uniqueResult throw a
     * HibernateException, which surfaces as DataAccessException.
     */
    public void loadSKUFromSKUNumber() throws Exception {

        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "sku.selectSKUFromSKUNumber");
            q.setString("skuNumber", getSKU().getSkuNumber());
            SKU loadedSKU = (SKU) q.uniqueResult();
            setSKU(loadedSKU);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    /**
     * Same pattern keyed on the product ID, so the named query must yield at most one SKU per
     * product or uniqueResult fails.
     */
    public void loadProductSKU() throws Exception {

        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "sku.selectProductSKU");
            q.setInteger("productID", getSKU().getProductID());
            SKU loadedSKU = (SKU) q.uniqueResult();
            setSKU(loadedSKU);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    /**
     * Returns null for null or non-SKU input. A non-zero ID takes priority over the SKU number: ID
     * 0 with a number set goes to the number lookup, and ID 0 with a null number runs no query and
     * returns the same object. Otherwise the result is whatever the load left in the field, which
     * is null when nothing matched.
     */
    public Object loadObject(Object object) throws Exception {
        if (null != object &&
            object instanceof SKU) {
            setSKU((SKU)object);
            if (0 != getSKU().getSkuID()) {
                loadSKUFromID();
            } else if (null != getSKU().getSkuNumber()) {
                loadSKUFromSKUNumber();
            }
            return getSKU();
        }
        return null;
    }

    /**
     * Saves without committing, so the row becomes permanent only when the surrounding transaction
     * is committed elsewhere.
     */
    public void insertSKU() throws DataAccessException {
        insertSKU(false);
    }

    public void insertSKU(boolean commit) throws DataAccessException {

        Session session = getDaoFactory().startSession();
        try {
            session.save(getSKU());
            if (commit) {
                getDaoFactory().commitTransaction();
            }
            // Reached only when save and the optional commit did not throw, so the cache is
            // cleared only after a successful insert.
            evictCache();

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    /**
     * Returns the very object passed in, after it has been saved; input that is null or not a SKU
     * is ignored and yields null.
     */
    public Object insertObject(Object object, boolean commit) throws Exception {
        if (null != object &&
            object instanceof SKU) {
            setSKU((SKU)object);
            insertSKU(commit);
            return getSKU();
        }
        return null;
    }

    public void updateSKU() throws DataAccessException {
        updateSKU(false);
    }

    /**
     * Reattaches the target to the session for update. This path does no cache eviction, unlike
     * insert and delete.
     */
    public void updateSKU(boolean commit) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.update(getSKU());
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
     * Returns the passed object after the update; input that is null or not a SKU yields null.
     */
    public Object updateObject(Object object, boolean commit) throws Exception {
        if (null != object &&
            object instanceof SKU) {
            setSKU((SKU)object);
            updateSKU(commit);
            return getSKU();
        }
        return null;
    }

    public void deleteSKU() throws DataAccessException {
        deleteSKU(false);
    }

    /**
     * Only the target's ID is read. The field is replaced with the instance session.load returns
     * for that ID, and that instance is deleted, so afterwards getSKU refers to it rather than to
     * the caller's object.
     */
    public void deleteSKU(boolean commit) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            setSKU((SKU) session.load(SKU.class, new Integer(getSKU().getSKUID())));
            session.delete(getSKU());
            if (commit) {
                getDaoFactory().commitTransaction();
            }
            evictCache();

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }


    /**
     * Delegates to BaseDAO.editAssignment with the given SKU, independent of the sku field. The
     * cache is cleared only if that call returns normally.
     */
    public Map editSKUAssignment(SKU sku, Map parameters,
                                 BusinessObjectFactory bof) throws Exception {
        Map result = editAssignment(sku, parameters, bof);
        // evict cache after this operation
        evictCache();
        return result;
    }
}
