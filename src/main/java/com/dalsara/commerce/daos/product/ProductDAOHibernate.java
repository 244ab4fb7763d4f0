/*
 * Reads and writes Product rows through Hibernate, working on one Product held in an instance
 * field rather than on method arguments. Callers set that product with a key filled in (code, SEO
 * code or productID), call a load or write method, then read the field back, because each lookup
 * replaces the field with the query result or null. The query and write methods open their session
 * through getDaoFactory().startSession(), log any HibernateException and rethrow it as a
 * DataAccessException. The save, update and delete methods commit only when passed true. The
 * generic loadObject, insertObject, updateObject and deleteObject methods store their argument in
 * the field and route to the typed methods.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Data access class for {@link Product}. Performs the database operations on {@link Product}.
 */
public class ProductDAOHibernate extends BaseDAO implements ProductDAO
{

    static Log log = LogFactory.getLog(ProductDAOHibernate.class);

    /**
     * The one product that every method reads its key from and that most methods write back to. It
     * is null until set, and it becomes null again when a lookup finds no row, so a caller must
     * set a new product before the next call that reads a key from it.
     */
    private Product product = null;

    /**
     * Gets {@link Product}.
     */
    @Override
    public Product getProduct()
    {
        return product;
    }

    /**
     * Sets {@link Product}.
     * @param product
     */
    @Override
    public void setProduct(Product product)
    {
        this.product = product;
    }

    /**
     * Loads {@link Product} based on <code>Code</code>.
     * @exception DataAccessException
     */
    @Override
    public void loadProduct() throws DataAccessException
    {
        if (log.isInfoEnabled())
        {
            log.info("Loading product: " + getProduct().getCode());
        }
        Session session = getDaoFactory().startSession();

        try
        {
            Query q = getNamedQuery(session, "product.selectFromCode");
            // getProduct() must be non-null here; with a null field this throws a
            // NullPointerException, which the HibernateException catch below does not wrap.
            q.setString("code", getProduct().getCode());
            // Marks the result for Hibernate's query cache, so repeated lookups of the same code
            // can be answered without a new select when that cache is enabled.
            q.setCacheable(true);
            // uniqueResult returns null when no row matches, and throws a HibernateException
            // subclass when more than one row does, which the catch turns into a
            // DataAccessException.
            Product loadedProduct = (Product) q.uniqueResult();
            // Replaces the held product, so the object the caller set is no longer referenced
            // here; with no match the field becomes null.
            setProduct(loadedProduct);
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
     * Loads {@link Product} based on <code>SeoCode</code>.
     * @exception DataAccessException
     */
    @Override
    public void loadProductFromSeoCode() throws DataAccessException
    {
        if (log.isInfoEnabled())
        {
            log.info("Loading product from SEO code: " + getProduct().getSeoCode());
        }
        Session session = getDaoFactory().startSession();

        try
        {
            // Same flow as loadProduct but keyed on the SEO code; the admin variant further down
            // differs only in its named query.
            Query q = getNamedQuery(session, "product.selectFromSeoCode");
            q.setString("seoCode", getProduct().getSeoCode());
            q.setCacheable(true);
            Product loadedProduct = (Product) q.uniqueResult();
            setProduct(loadedProduct);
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
     * Loads {@link Product} based on <code>code</code>.
     * @exception DataAccessException
     */
    @Override
    public void loadProductFromCode() throws DataAccessException
    {
        if (log.isInfoEnabled())
        {
            log.info("Loading product: " + getProduct().getCode());
        }
        Session session = getDaoFactory().startSession();

        try
        {
            // This lookup is not marked cacheable, so each call runs the select; both
            // updateProductByCode and loadObject use it.
            Query q = getNamedQuery(session, "product.selectProductFromCode");
            q.setString("code", getProduct().getCode());
            Product loadedProduct = (Product) q.uniqueResult();
            setProduct(loadedProduct);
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
     * Loads {@link Product} based on <code>SeoCode</code>, using the admin query.
     * @throws DataAccessException
     */
    @Override
    public void loadProductFromSeoCodeAdmin() throws DataAccessException
    {
        if (log.isInfoEnabled())
        {
            log.info("Loading product from SEO code: " + getProduct().getSeoCode());
        }
        Session session = getDaoFactory().startSession();

        try
        {
            Query q = getNamedQuery(session, "product.selectFromSeoCodeAdmin");
            q.setString("seoCode", getProduct().getSeoCode());
            q.setCacheable(true);
            Product loadedProduct = (Product) q.uniqueResult();
            setProduct(loadedProduct);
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
     * Loads {@link Product} based on <code>productID</code>.
     * @throws DataAccessException
     */
    @Override
    public void loadProductFromID() throws Exception
    {
        Session session = getDaoFactory().startSession();

        try
        {
            // session.get returns null rather than throwing when no row has this id; the int
            // productID is boxed because Hibernate takes the identifier as an object.
            Product product = (Product) session.get(Product.class, new Integer(getProduct().getProductID()));

            if (product != null)
            {
                // copyProperties(dest, orig) writes the loaded row's values into the caller's own
                // Product, so a caller holding that reference sees the data even though the field
                // switches to the session's instance on the next line.
                PropertyUtils.copyProperties(getProduct(), product);
            }
            // With no row the field becomes null, and the caller's object keeps whatever values it
            // had.
            setProduct(product);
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
     * Loads the attributes and options for {@link Product}. Attached to {@link Product}.
     * @exception DataAccessException
     */
    @Override
    public void loadAttributesAndOptions() throws Exception
    {

        Session session = getDaoFactory().startSession();
        Collection results = null;
        try
        {
            Query q = getNamedQuery(session, "product.loadAttributes");
            q.setInteger("productID", getProduct().getProductID());
            // LinkedHashSet keeps the query's row order and drops rows equal to earlier ones, so
            // each attribute/option appears once, in the order the query returns them.
            results = new LinkedHashSet(q.list());
            // The result is attached to the held product instead of being returned, so the product
            // needs its productID set first, for example by a prior load.
            getProduct().setAttributesAndOptions(results);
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
     * Insert a record in {@link Product}
     */
    @Override
    public void insertProduct() throws DataAccessException
    {
        // Passing false means no commitTransaction call is made here.
        this.insertProduct(false);
    }

    /**
     * Insert a record in {@link Product}
     */
    @Override
    public void insertProduct(boolean commit) throws DataAccessException
    {
        Session session = getDaoFactory().startSession();
        // The creation stamp is set before the save so that it goes into the inserted row. It sits
        // outside the try, so a null product fails with a NullPointerException rather than a
        // DataAccessException.
        getProduct().setCreated(formatDateTime(new Date()));

        try
        {
            session.save(getProduct());
            if (commit)
            {
                // The commit comes before evictCache, so with true the cache call follows a
                // committed insert; with false, evictCache still runs.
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
     * Update a record in {@link Product}
     */
    @Override
    public void updateProduct() throws DataAccessException
    {
        this.updateProduct(false);
    }

    /**
     * Update a record in {@link Product}
     */
    @Override
    public void updateProduct(boolean commit) throws DataAccessException
    {
        Session session = getDaoFactory().startSession();
        try
        {
            // session.update reattaches the held product by its id, so productID must name an
            // existing row.
            session.update(getProduct());
            if (commit)
            {
                getDaoFactory().commitTransaction();
            }
        }
        catch (HibernateException he)
        {
            log.error("Hibernate error: " + he.toString(), he);
            throw new DataAccessException(he);
        }
    }

    @Override
    public void updateProductOrderByID(int productID, int productOrder) throws Exception
    {
        Session session = getDaoFactory().startSession();
        try
        {
            // A named bulk update run with executeUpdate, so it works on the given ids directly
            // and neither reads nor changes the held product; there is no commit flag, so nothing
            // is committed here.
            Query q = getNamedQuery(session, "product.updateProductOrderByID");
            q.setInteger("productID", productID);
            q.setInteger("productOrder", productOrder);
            q.executeUpdate();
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
    public void updateProductByCode() throws Exception
    {
        this.updateProductByCode(false);
    }

    /**
     * Loads the stored {@link Product} by its code, copies the current properties onto it and updates it.
     */
    @Override
    public void updateProductByCode(boolean commit) throws Exception
    {
        // Snapshots every readable property of the caller's product into a map before the load
        // below replaces the field, because after that load the caller's values are no longer
        // reachable through getProduct().
        Map product = PropertyUtils.describe(getProduct());
        // Fetches the stored row with the same code. If there is none, the field becomes null and
        // the copy on the next line throws, because copyProperties rejects a null destination.
        loadProductFromCode();
        // Writes the snapshot onto the stored entity. A product with code "X" and a changed name
        // ends as the stored entity carrying that new name, which updateProduct then saves in the
        // same session.
        PropertyUtils.copyProperties(getProduct(), product);
        updateProduct(commit);
    }

    /**
     * Delete records in {@link Product} based on <code>productID</code>.
     */
    @Override
    public void deleteProduct() throws DataAccessException
    {
        this.deleteProduct(false);
    }

    /**
     * Delete records in {@link Product} based on <code>productID</code>.
     */
    @Override
    public void deleteProduct(boolean commit) throws DataAccessException
    {
        Session session = getDaoFactory().startSession();
        try
        {
            // session.load may hand back an uninitialised proxy for the id without reading the
            // row; a missing row surfaces as a HibernateException once Hibernate needs the data,
            // and the catch below wraps it.
            setProduct((Product) session.load(Product.class, new Integer(getProduct().getProductID())));
            session.delete(getProduct());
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

    @Override
    public Collection loadSettings() throws DataAccessException
    {
        Session session = getDaoFactory().startSession();
        Collection results = null;
        try
        {
            // Settings are read for the held product's productID and returned rather than
            // attached, as a LinkedHashSet in query order; a successful call never returns null,
            // because failures throw.
            Query q = getNamedQuery(session, "productSetting.selectAll");
            q.setInteger("productID", getProduct().getProductID());
            results = new LinkedHashSet(q.list());
        }
        catch (HibernateException he)
        {
            if (log.isErrorEnabled())
            {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }

        return results;
    }

    /**
     * @param object object to load
     * @return loaded object
     * @throws Exception
     */
    @Override
    public Object loadObject(Object object) throws Exception
    {
        // A null or non-Product argument returns null without touching the held product.
        if (null != object && object instanceof Product)
        {
            setProduct((Product) object);
            // The id takes precedence. productID 7 with code "ABC" loads by id 7; productID 0 with
            // code "ABC" loads by code; productID 0 with no code returns the argument unloaded.
            if (0 != getProduct().getProductID())
            {
                loadProductFromID();
            }
            else if (null != getProduct().getCode())
            {
                loadProductFromCode();
            }
            // May be null when the chosen lookup found no row, even though the argument was
            // non-null.
            return getProduct();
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
        if (null != object && object instanceof Product)
        {
            setProduct((Product) object);
            // True is returned for any Product once deleteProduct returns; failures arrive as
            // exceptions rather than as false.
            deleteProduct(commit);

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
        if (null != object && object instanceof Product)
        {
            setProduct((Product) object);
            insertProduct(commit);

            // This is the argument itself, because insertProduct does not replace the field.
            return getProduct();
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
        if (null != object && object instanceof Product)
        {
            setProduct((Product) object);
            updateProduct(commit);

            // This is the same object that was passed in, because updateProduct keeps the field as
            // it is.
            return getProduct();
        }
        return null;
    }

    @Override
    public Map editProductAssignment(Product product, Map parameters, BusinessObjectFactory bof) throws Exception
    {
        // editAssignment is inherited and used unchanged; evictCache runs only when it returns
        // without throwing.
        Map result = editAssignment(product, parameters, bof);
        evictCache();
        return result;
    }
}
