/*
 * Answers shipping method queries that return many rows, through named Hibernate queries run in a
 * session from the DAO factory. Paged listing and bulk edit or delete are delegated to
 * BaseAdminGatewayDAOHibernate. Each load copies the result into an ordered set, and Hibernate
 * failures are logged and rethrown as DataAccessException.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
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

//DAO for shipping method gateway operations
public class ShippingMethodGatewayDAOHibernate
     extends BaseAdminGatewayDAOHibernate
  implements ShippingMethodGatewayDAO {
	
	 /**
     * The logger.
     */
    static Log log = LogFactory.getLog(ShippingMethodGatewayDAOHibernate.class);


    public Map loadShippingMethodsAndCount(Map parameters) throws Exception {
        return loadItemsAndCount(parameters);
    }

    /**
     * Delegates straight to editDeleteItems, with no cache eviction afterwards.
     */
    public Map editDeleteShippingMethods(Map parameters,
                                     BusinessObjectFactory bof) throws Exception {
        return editDeleteItems(parameters, bof);
    }
    
    /**
     * The LinkedHashSet keeps the query's order and drops entries equal to an earlier one, so a
     * method returned on several rows appears once. The result is empty, not null, when nothing
     * matches.
     */
    public Collection loadActiveMethodsAndRates() throws Exception {

        if (log.isInfoEnabled()) {
            log.info("Loading active shipping methods and rates.");
        }

        Collection methods = null;
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "shippingMethod.selectActiveMethodsAndRates");
            methods = new LinkedHashSet(q.list());
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
        return methods;
    }
    
    /**
     * The code is bound as a string exactly as given, so a null code goes into the query as is.
     * Which rates count as active is set by the named query.
     */
    public Collection loadActiveRatesByMethodCode(String code) throws Exception {

        if (log.isInfoEnabled()) {
            log.info("Loading active rates by method code.");
        }

        Collection methods = null;
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "shippingMethod.selectActiveRatesByMethodCode");
            q.setString("code", code);
            methods = new LinkedHashSet(q.list());
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
        return methods;
    }
    
    /**
     * Same as loadActiveRatesByMethodCode but uses the query that has no active filter in its
     * name; what it selects is defined by that query.
     */
    public Collection loadRatesByMethodCode(String code) throws Exception {

        if (log.isInfoEnabled()) {
            log.info("Loading rates by method code.");
        }

        Collection methods = null;
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "shippingMethod.selectRatesByMethodCode");
            q.setString("code", code);
            methods = new LinkedHashSet(q.list());
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
        return methods;
    }

}
