/*
 * Implements ProductReviewDAO through Hibernate around one ProductReview held in a field. The
 * caller sets the review with its id or data, then calls a load or write method; both load and
 * delete replace the field. Each method opens its session through getDaoFactory().startSession(),
 * commits only when asked, and logs any HibernateException before rethrowing it as a
 * DataAccessException.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.ProductReview;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class ProductReviewDAOHibernate extends BaseDAO implements ProductReviewDAO
{

    static Log log = LogFactory.getLog(ProductReviewDAOHibernate.class);

    /**
     * Null until set, and set back to null by loadReviewFromID when no row has the id.
     */
    private ProductReview productReview = null;

    @Override
    public ProductReview getProductReview()
    {
        return productReview;
    }

    @Override
    public void setProductReview(ProductReview productReview)
    {
        this.productReview = productReview;
    }

    @Override
    public void loadReviewFromID() throws Exception
    {
        Session session = getDaoFactory().startSession();
        try
        {
            // The id comes from the held review, so a review must be set before this call;
            // session.get returns null for an unknown id instead of throwing.
            ProductReview pr = (ProductReview) session.get(ProductReview.class, getProductReview().getProductReviewID());
            // A missing review leaves the field null.
            if (null != pr)
            {
                // Copies the stored values into the caller's own review object before the field
                // switches to the session's instance.
                PropertyUtils.copyProperties(getProductReview(), pr);
            }
            setProductReview(pr);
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
    public void insertProductReview(boolean commit) throws DataAccessException
    {
        Session session = getDaoFactory().startSession();
        try
        {
            // The creation stamp is set inside the try, before the save, so it becomes part of the
            // inserted row.
            getProductReview().setCreated(formatDateTime(new Date()));
            session.save(getProductReview());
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
    public void updateProductReview(boolean commit) throws DataAccessException
    {
        Session session = getDaoFactory().startSession();
        try
        {
            // session.update reattaches the held review by its id, so that id must name an
            // existing row.
            session.update(getProductReview());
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
    public void deleteProductReview(boolean commit) throws DataAccessException
    {
        Session session = getDaoFactory().startSession();
        try
        {
            // Replaces the field with the instance Hibernate gives for the id, which may be a
            // proxy; after this the caller's object is no longer held.
            setProductReview((ProductReview) session.load(ProductReview.class, getProductReview().getProductReviewID()));
            session.delete(getProductReview());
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
}
