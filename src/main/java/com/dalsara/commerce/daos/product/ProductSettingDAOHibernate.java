/*
 * Reads and writes ProductSetting rows through Hibernate around one setting held in a field,
 * following the same pattern as the product DAO. Callers set the setting with its key, call a load
 * or write method and read the field back, because the lookups replace the field with the result
 * or null. Writes commit only when passed true, and any HibernateException is logged and rethrown
 * as a DataAccessException. The generic object methods check the argument's type, store it, and
 * route to the typed methods; loadObject picks its lookup according to which keys are filled.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Data access class for {@link ProductSetting}. Performs the database operations on ProductSetting.
 */
public class ProductSettingDAOHibernate extends BaseDAO implements DAOInterface, ProductSettingDAO
{

    static Log log = LogFactory.getLog(ProductSettingDAOHibernate.class);

    /**
     * Null until set. The load methods set it to null when nothing matches, and the other methods
     * dereference it, so a fresh setting must be set after a failed lookup.
     */
    private ProductSetting productSetting = null;

    @Override
    public ProductSetting getProductSetting()
    {
        return productSetting;
    }

    @Override
    public void setProductSetting(ProductSetting productSetting)
    {
        this.productSetting = productSetting;
    }

    @Override
    public void loadProductSettingFromID() throws Exception
    {
        Session session = getDaoFactory().startSession();

        try
        {
            // The int id is boxed for session.get, which returns null for an unknown id rather
            // than throwing.
            ProductSetting item = (ProductSetting) session.get(ProductSetting.class, new Integer(getProductSetting().getProductSettingID()));
            // A missing setting leaves the field null, as the code lookup does.
            if (null != item)
            {
                // Copies the stored values into the caller's own setting object, so that reference
                // is filled even after the field switches to the session's instance.
                PropertyUtils.copyProperties(getProductSetting(), item);
            }
            setProductSetting(item);
        }
        catch (HibernateException he)
        {
            if (log.isErrorEnabled())
            {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    /**
     * Also reached through loadObject when no productSettingID is set.
     */
    public void loadProductSettingFromCode() throws Exception
    {
        Session session = getDaoFactory().startSession();

        try
        {
            // The named query is bound to both the code and the owning productID, so the setting
            // needs its productID set as well as its code; uniqueResult throws a
            // HibernateException, wrapped below, if that pair matches more than one row.
            Query q = getNamedQuery(session, "productSetting.selectFromCodeAndProductID");
            q.setString("code", getProductSetting().getCode());
            q.setInteger("productID", getProductSetting().getProductID());
            // Marked cacheable, like the product code lookup, so repeated lookups of one pair can
            // be served from Hibernate's query cache when that cache is enabled.
            q.setCacheable(true);
            ProductSetting item = (ProductSetting) q.uniqueResult();
            setProductSetting(item);
        }
        catch (HibernateException he)
        {
            if (log.isErrorEnabled())
            {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    @Override
    public void insertProductSetting() throws DataAccessException
    {
        // Passing false means no commitTransaction call is made here.
        this.insertProductSetting(false);
    }

    @Override
    public void insertProductSetting(boolean commit) throws DataAccessException
    {
        Session session = getDaoFactory().startSession();
        try
        {
            session.save(getProductSetting());
            if (commit)
            {
                getDaoFactory().commitTransaction();
            }
            // evictCache follows the save, and the commit when one is asked for; it runs whether
            // commit is true or false.
            evictCache();
        }
        catch (HibernateException he)
        {
            if (log.isErrorEnabled())
            {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    @Override
    public void updateProductSetting() throws DataAccessException
    {
        this.updateProductSetting(false);
    }

    @Override
    public void updateProductSetting(boolean commit) throws DataAccessException
    {
        Session session = getDaoFactory().startSession();
        try
        {
            // session.update reattaches the held setting by its id, so productSettingID must name
            // an existing row.
            session.update(getProductSetting());
            if (commit)
            {
                getDaoFactory().commitTransaction();
            }
        }
        catch (HibernateException he)
        {
            if (log.isErrorEnabled())
            {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    @Override
    public void deleteProductSetting() throws DataAccessException
    {
        this.deleteProductSetting(false);
    }

    @Override
    public void deleteProductSetting(boolean commit) throws DataAccessException
    {
        Session session = getDaoFactory().startSession();
        try
        {
            // session.load may hand back a proxy for the id without reading the row; a missing row
            // surfaces as a HibernateException, which the catch below wraps.
            setProductSetting((ProductSetting) session.load(ProductSetting.class, new Integer(getProductSetting().getProductSettingID())));
            session.delete(getProductSetting());
            if (commit)
            {
                getDaoFactory().commitTransaction();
            }
            evictCache();
        }
        catch (HibernateException he)
        {
            if (log.isErrorEnabled())
            {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    /**
     * @param object object to load
     * @return loaded object
     * @throws Exception
     */
    @Override
    public Object loadObject(Object object) throws Exception
    {
        if (null != object && object instanceof ProductSetting)
        {
            setProductSetting((ProductSetting) object);
            // The id takes precedence. productSettingID 5 loads by id; id 0 with code "color" and
            // productID 12 loads by code and product; id 0 with either of those keys missing
            // returns the argument unloaded.
            if (0 != getProductSetting().getProductSettingID())
            {
                loadProductSettingFromID();
            }
            else if (null != getProductSetting().getCode() && 0 != getProductSetting().getProductID())
            {
                loadProductSettingFromCode();
            }
            // Null when the chosen lookup found no row.
            return getProductSetting();
        }
        return null;
    }

    /**
     * @param object object to delete
     * @return true for successful delete or false for unsuccessful delete
     * @throws Exception
     */
    @Override
    public boolean deleteObject(Object object, boolean commit) throws Exception
    {
        if (null != object && object instanceof ProductSetting)
        {
            setProductSetting((ProductSetting) object);
            deleteProductSetting(commit);

            // True for any ProductSetting once the delete returns; failures come as exceptions,
            // not as false.
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * @param object object to insert
     * @return inserted object
     * @throws Exception
     */
    @Override
    public Object insertObject(Object object, boolean commit) throws Exception
    {
        if (null != object && object instanceof ProductSetting)
        {
            setProductSetting((ProductSetting) object);
            insertProductSetting(commit);

            // This is the argument itself, because the insert does not replace the field.
            return getProductSetting();
        }
        return null;
    }

    /**
     * @param object object to update
     * @return updated object
     * @throws Exception
     */
    @Override
    public Object updateObject(Object object, boolean commit) throws Exception
    {
        if (null != object && object instanceof ProductSetting)
        {
            setProductSetting((ProductSetting) object);
            updateProductSetting(commit);

            return getProductSetting();
        }
        return null;
    }
}
