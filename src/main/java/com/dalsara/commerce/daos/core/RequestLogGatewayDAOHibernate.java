/*
 * Runs request log queries through Hibernate. Listing, counting, editing and deleting go through
 * the inherited gateway methods. This class overrides processCommonCriteria, which narrows those
 * queries to request logs, and postChangingItemEvent, which hands change events to a
 * RequestLogProcessor. The other methods run named queries in the session started by the DAO
 * factory: distinct session IDs for a customer or an order, counts over rolling time windows, and
 * a bulk prune by age. Any HibernateException is logged and rethrown wrapped in
 * DataAccessException.
 */
package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.RequestLog;
import com.dalsara.commerce.businessobjects.core.RequestLogProcessor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * <code>RequestLogGatewayDAOHibernate</code> is an implementation of the <code>RequestLogGatewayDAO</code>
 * interface using Hibernate.
 *
 */
public class RequestLogGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements RequestLogGatewayDAO {

    static Log log = LogFactory.getLog(RequestLogGatewayDAOHibernate.class);

    /**
     * Returns whatever the inherited loadItemsAndCount builds; the filtering specific to request
     * logs reaches it through the processCommonCriteria override below.
     */
    public Map loadRequestLogsAndCount (Map parameters) throws Exception {
        return loadItemsAndCount(parameters);
    }

    public Map editDeleteRequestLogs (Map parameters, BusinessObjectFactory bof) throws Exception {
        return editDeleteItems(parameters, bof);
    }

    /**
     * Binds the customer ID to a named query and returns its rows as a list; which columns the
     * rows hold is set by the query mapping, not here.
     */
    public Collection loadDistinctSessionIDsFromCustomerID (int parentCustomerID) throws DataAccessException {
        Collection results = null;
        Session session = getDaoFactory().startSession();

        try {
            Query q = getNamedQuery(session, "requestLog.distinctSessionIDsFromCustomerID");
            q.setInteger("customerID", parentCustomerID);

            results = q.list();

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }

        return results;
    }

    /**
     * Works like the customer variant, but binds the order ID to its own named query.
     */
    public Collection loadDistinctSessionIDsFromOrderID (int parentOrderID) throws DataAccessException {
        Collection results = null;
        Session session = getDaoFactory().startSession();

        try {
            Query q = getNamedQuery(session, "requestLog.distinctSessionIDsFromOrderID");
            q.setInteger("orderID", parentOrderID);

            results = q.list();

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }

        return results;
    }

    /**
     * Rules: "Administrator" keeps only admin requests, optionally narrowed by parentOrderID and
     * parentCustomerID; null or "Customer" keeps only non-admin requests, optionally limited to
     * sessionIDs; any other value adds no filter of its own.
     */
    public Criteria processCommonCriteria (Criteria crit, Map parameters) {
        // This writes into the caller's map, so a parentID the caller supplied is dropped before
        // the inherited criteria processing sees it.
        parameters.put("parentID", null);
        crit = super.processCommonCriteria(crit, parameters);

        String workWithRequests = (String)parameters.get("workWithRequests");

        // Traced: "Administrator" takes the inner branch; null or "Customer" takes the else
        // branch; "Guest" enters the outer branch, fails the inner test, and adds nothing.
        if (!(workWithRequests == null) && !workWithRequests.equals("Customer")) {
            if (workWithRequests.equals("Administrator")) {
                crit.add(Restrictions.eq("isAdminRequest", Boolean.TRUE));

                String parentOrderID = (String) parameters.get("parentOrderID");

                if (!(parentOrderID == null) && parentOrderID.length() > 0) {
                    // IDs arrive as strings. An empty string is skipped, and a non-numeric value
                    // makes new Integer throw NumberFormatException.
                    crit.add(Restrictions.eq("orderID", new Integer(parentOrderID)));
                }

                String parentCustomerID = (String) parameters.get("parentCustomerID");

                if (!(parentCustomerID == null) && parentCustomerID.length() > 0) {
                    crit.add(Restrictions.eq("customerID", new Integer(parentCustomerID)));
                }
            }

        } else {
            crit.add(Restrictions.eq("isAdminRequest", Boolean.FALSE));

            // When no collection is given, every non-admin request matches; otherwise
            // Restrictions.in keeps only rows whose sessionID is in it.
            Collection sessionIDs = (Collection)parameters.get("sessionIDs");

            if (!(sessionIDs == null)) {
                crit.add(Restrictions.in("sessionID", sessionIDs));
            }
        }

        return crit;
    }

    /**
     * The returned list always holds five counts in this order: the last 24 hours, 7 days, 30
     * days, 90 days, and all rows. Each start time is computed from a fresh Calendar set to now.
     */
    public Collection loadRequestLogStatistics () throws DataAccessException {
        Collection stats = new ArrayList();
        Session session = getDaoFactory().startSession();

        try {
            Query q = null;
            Calendar start;

            // One Query object serves all four windows; startDate is rebound before each
            // uniqueResult call.
            q = getNamedQuery(session, "requestLog.selectRecentRequestLogCount");

            start = Calendar.getInstance();
            start.add(Calendar.HOUR_OF_DAY, -24);
            // The cutoff is bound as a formatted string, so the named query compares it as text in
            // the format formatDateTime produces.
            q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));

            stats.add(q.uniqueResult());

            start = Calendar.getInstance();
            start.add(Calendar.DATE, -7);
            q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));

            stats.add(q.uniqueResult());

            start = Calendar.getInstance();
            start.add(Calendar.DATE, -30);
            q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));

            stats.add(q.uniqueResult());

            start = Calendar.getInstance();
            start.add(Calendar.DATE, -90);
            q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));

            stats.add(q.uniqueResult());

            Query q2 = getNamedQuery(session, "requestLog.selectAllRequestLogCount");

            stats.add(q2.uniqueResult());

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }

        return stats;
    }

    /**
     * Binds the cutoff as startDate, runs the named update, and returns the number of affected
     * rows. The transaction is committed only when commit is true; otherwise the caller must
     * commit.
     */
    public int pruneRequestLog (boolean commit, Map parameters) throws DataAccessException {
        int updateCount = 0;

        Session session = getDaoFactory().startSession();

        try {
            Query q = getNamedQuery(session, "requestLog.pruneRequestLog");

            Calendar start = Calendar.getInstance();
            // Both olderThanDays and olderThanHours must be numeric strings, or parseInt throws.
            // For example, "7" and "12" give a cutoff 7 days and 12 hours before now.
            start.add(Calendar.DATE, ((-1) * Integer.parseInt((String)parameters.get("olderThanDays"))));
            start.add(Calendar.HOUR_OF_DAY, ((-1) * Integer.parseInt((String)parameters.get("olderThanHours"))));
            q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));

            updateCount = q.executeUpdate();

            if (commit) {
                getDaoFactory().commitTransaction();
            }

        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }

        return updateCount;
    }

    /**
     * The item must be a RequestLog, or the cast throws ClassCastException. The processor's result
     * map is returned unchanged.
     */
    public Map postChangingItemEvent (Object item, Map parameters, BusinessObjectFactory bof) throws Exception {
        RequestLogProcessor processor = bof.createObject(RequestLogProcessor.class);

        Map results = processor.postChangingRequestLogEvent((RequestLog)item, parameters);

        return results;
    }
}
